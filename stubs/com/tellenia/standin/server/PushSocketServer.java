/*
 * Part of the stand-in for the app's server (see AppServer): the push platform's IM socket, which
 * cannot be had here. A socket server on the loopback address, at a port free when it starts
 * (PushService's registration answer tells the app where), started and stopped with AppServer. It
 * speaks the IM protocol as the app's Client (plugins.socket.atwork.im.sdk) sends and reads it,
 * each frame built and read with the app's own Protocol and its encode and decode handles:
 *
 *   connect (type 1, {"client_id":c,"device_id":d,...} signed with the client's secret): a client
 *       that PushService registered, on its device and with its secret, gets a connect ack (2,
 *       {"timestamp":now}) and then the notices that wait for its user; any other gets a connect
 *       reset (3) and is closed
 *   ping (4): pong (5, {"timestamp":now})
 *   a notice: a chat post message (6) to the device's user name, from "push", whose body content
 *       is the notice's JSON (AtworkReceiveListener hands it on to PushMsgReceiver)
 *
 * A frame's signature is MD5(body + secret); a frame from a client without it ends its connection.
 */
package com.tellenia.standin.server;

import com.google.gson.Gson;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.body.GsonBodyDecode;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.BodyDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.DigestDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.TypeDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.send.QosEncodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.send.TypeEncodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectRstTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.HasBodyMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PongMessage;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class PushSocketServer {

    private final PushService push;
    private final ServerSocket serverSocket;
    /** client id -> the socket it is connected on */
    private final Map<String, Socket> connections = new ConcurrentHashMap<String, Socket>();
    private final Gson gson = new Gson();

    PushSocketServer(PushService push) throws IOException {
        this.push = push;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept, "push-socket");
    }

    String host() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        close(serverSocket);
        for (Socket socket : connections.values()) {
            close(socket);
        }
    }

    /** Sends the message to the client if it is connected. */
    void send(PushService.Device device, Message message) {
        Socket socket = connections.get(device.clientId);
        try {
            if (socket != null) {
                write(socket, message, body(message), device.secret);
            }
        } catch (IOException e) {
            close(socket);
        }
    }

    /** Ends the connection of the client, if it has one. */
    void disconnect(String clientId) {
        close(connections.get(clientId));
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                daemon(() -> serve(socket), "push-connection");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        PushService.Device device = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Protocol frame = read(in);
                if (device == null) {
                    JSONObject connect = frame.getType() == 1 ? new JSONObject(new String(frame.getBody(), StandardCharsets.UTF_8)) : new JSONObject();
                    PushService.Device registered = push.device(connect.optString("client_id"));
                    if (registered == null || !registered.deviceId.equals(connect.optString("device_id")) || !signed(frame, registered.secret)) {
                        write(socket, new ConnectRstTypeMessage(), new byte[0], "");
                        return;
                    }
                    device = registered;
                    close(connections.put(device.clientId, socket));
                    write(socket, new ConnectAckTypeMessage(), timestamp(), device.secret);
                    push.connected(device);
                } else if (!signed(frame, device.secret)) {
                    return;
                } else if (frame.getType() == 4) {
                    write(socket, new PongMessage(), timestamp(), device.secret);
                }
            }
        } catch (Exception e) {
            // the client went away, or its frame was not one of the protocol's
        } finally {
            if (device != null) {
                connections.remove(device.clientId, socket);
            }
            close(socket);
        }
    }

    /** One frame as the client writes it, decoded by the app's receive handles. */
    private static Protocol read(DataInputStream in) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte header = in.readByte();
        byte[] digest = new byte[in.readByte()];
        in.readFully(digest);
        short length = in.readShort();
        byte[] body = new byte[length];
        in.readFully(body);
        frame.write(header);
        frame.write(digest.length);
        frame.write(digest);
        frame.write(length >> 8);
        frame.write(length);
        frame.write(body);
        Protocol protocol = Protocol.newReceiveProtocol(frame.toByteArray());
        new TypeDecodeHandle().decodeMessage(protocol);
        new DigestDecodeHandle().decodeMessage(protocol);
        new BodyDecodeHandle(new GsonBodyDecode()).decodeMessage(protocol);
        return protocol;
    }

    /** Writes the message as the app's send handles encode it, signed with the secret. */
    private static void write(Socket socket, Message message, byte[] body, String secret) throws IOException {
        Protocol protocol = new QosEncodeHandle().encode(new TypeEncodeHandle().encode(Protocol.newSendProtocol(message)));
        protocol.setBody(body);
        protocol.setDigest(sign(body, secret));
        OutputStream out = socket.getOutputStream();
        synchronized (socket) {
            out.write(protocol.toBytes());
            out.flush();
        }
    }

    private byte[] body(Message message) {
        return message instanceof HasBodyMessage
                ? gson.toJson(((HasBodyMessage) message).getMessageBody()).getBytes(StandardCharsets.UTF_8) : new byte[0];
    }

    private static byte[] timestamp() {
        return ("{\"timestamp\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static boolean signed(Protocol frame, String secret) throws Exception {
        return MessageDigest.isEqual(frame.getDigest(), sign(frame.getBody(), secret));
    }

    private static byte[] sign(byte[] body, String secret) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            md5.update(secret.getBytes(StandardCharsets.UTF_8));
            return md5.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void daemon(Runnable run, String name) {
        Thread thread = new Thread(run, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
