package com.tellenia.bupm.plugins.socket.atwork.im.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.send.QosEncodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.send.TypeEncodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.ClientBuildParams;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.EncodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.ReceiveThread;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.HasBodyMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PingMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.support.AtworkConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * IM长连接客户端。connect 建立socket并发出连接授权消息，之后读线程逐帧读出数据交给 ReceiveThread 解码、
 * 回调 ReceiveListener；send 和 ping 把消息经 send 包的编码处理器编成一帧写出。
 * 每帧的验签信息是 MD5(消息体 + secret) 的16个字节。
 */
public class Client {

    private static final String TAG = "IM_SOCKET:";

    private ClientBuildParams params;

    private ReceiveListener receiveListener;

    private final List<EncodeHandle> sendHandleList = new ArrayList<EncodeHandle>();

    private final Gson gson = new Gson();

    private Socket socket;

    private OutputStream outputStream;

    /**
     * 由本端关闭后为 true，读线程据此区分主动关闭和连接中断
     */
    private volatile boolean closed;

    private Client() {
        sendHandleList.add(new TypeEncodeHandle());
        sendHandleList.add(new QosEncodeHandle());
    }

    public static Client build() {
        return new Client();
    }

    public Client clientBuild(ClientBuildParams params) {
        this.params = params;
        return this;
    }

    public Client setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
        return this;
    }

    /**
     * 连接服务端并发出连接授权消息；连不上时回调 receiveError 并抛出异常
     */
    public void connect() throws IOException {
        Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(params.getHost(), params.getPort()), AtworkConfig.CONNECTION_TIME_OUT);
            synchronized (this) {
                socket = newSocket;
                outputStream = newSocket.getOutputStream();
            }
            final DataInputStream inputStream = new DataInputStream(newSocket.getInputStream());
            Thread readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readFrames(inputStream);
                }
            }, "ImSocketRead");
            readThread.setDaemon(true);
            readThread.start();

            ConnectTypeMessage connectTypeMessage = new ConnectTypeMessage();
            connectTypeMessage.clientId = params.getClientId();
            connectTypeMessage.deviceId = params.getDeviceId();
            connectTypeMessage.tenantId = params.getTenantId();
            connectTypeMessage.heartBeat = params.getHeartBeat();
            write(connectTypeMessage);
        } catch (IOException e) {
            close();
            if (null != receiveListener) {
                receiveListener.receiveError(e.toString());
            }
            throw e;
        }
    }

    /**
     * 发送一条消息
     */
    public void send(Message message) throws IOException {
        write(message);
    }

    /**
     * 发送心跳，服务端以心跳回应（pong）答复
     */
    public void ping() throws IOException {
        write(new PingMessage());
    }

    /**
     * 关闭连接，读线程随之结束并回调 exit
     */
    public void close() {
        closed = true;
        Socket current;
        synchronized (this) {
            current = socket;
            socket = null;
            outputStream = null;
        }
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
        }
    }

    private void write(Message message) throws IOException {
        byte[] frame = encode(message);
        synchronized (this) {
            if (outputStream == null) {
                throw new IOException("socket not connected");
            }
            outputStream.write(frame);
            outputStream.flush();
        }
    }

    private byte[] encode(Message message) {
        Protocol protocol = Protocol.newSendProtocol(message);
        for (EncodeHandle handle : sendHandleList) {
            protocol = handle.encode(protocol);
        }
        byte[] body = new byte[0];
        if (message instanceof HasBodyMessage) {
            body = gson.toJson(((HasBodyMessage) message).getMessageBody()).getBytes(StandardCharsets.UTF_8);
        }
        protocol.setBody(body);
        protocol.setDigest(sign(body));
        return protocol.toBytes();
    }

    private byte[] sign(byte[] body) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            if (params != null && params.getSecret() != null) {
                md5.update(params.getSecret().getBytes(StandardCharsets.UTF_8));
            }
            return md5.digest();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * 逐帧读出：帧头、验签信息长度和验签信息、消息体长度和消息体，整帧交给 ReceiveThread
     */
    private void readFrames(DataInputStream inputStream) {
        try {
            while (true) {
                byte header = inputStream.readByte();
                byte digestLength = inputStream.readByte();
                byte[] digest = new byte[digestLength];
                inputStream.readFully(digest);
                short bodyLength = inputStream.readShort();
                byte[] body = new byte[bodyLength];
                inputStream.readFully(body);

                byte[] frame = new byte[4 + digest.length + body.length];
                frame[0] = header;
                frame[1] = digestLength;
                System.arraycopy(digest, 0, frame, 2, digest.length);
                frame[2 + digest.length] = (byte) (bodyLength >> 8);
                frame[3 + digest.length] = (byte) bodyLength;
                System.arraycopy(body, 0, frame, 4 + digest.length, body.length);
                new ReceiveThread(frame, receiveListener).run();
            }
        } catch (Exception e) {
            if (closed) {
                if (null != receiveListener) {
                    receiveListener.exit();
                }
            } else {
                Log.d(TAG, "read: " + e);
                close();
                if (null != receiveListener) {
                    receiveListener.receiveError(e.toString());
                }
            }
        }
    }
}
