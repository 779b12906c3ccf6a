package com.tellenia.bupm.plugins.socket.atwork.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.ClientBuildParams;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PongMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.AckPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.CmdPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat.EventChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM client against a server on this machine (loopback): what the client sends is encoded by
 * the send handles, and what comes back is cut into frames and decoded by the receive handles.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    /** Everything the listener is told, in arrival order. */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    private ServerSocket server;
    private Client client;

    private final ReceiveListener listener = new ReceiveListener() {
        public void receiveChatMessage(ChatPostMessage message) {
            if (message != null) {
                events.add(message);
            }
        }

        public void receiveNoticeMessage(NotifyPostMessage message) {
            events.add(message);
        }

        public void receiveCmdMessage(CmdPostMessage message) {
            events.add(message);
        }

        public void ack(AckPostMessage message) {
            events.add(message);
        }

        public void confirmAuthorization(ConnectAckTypeMessage message) {
            events.add(message);
        }

        public void receiveError(String error) {
            events.add("error");
        }

        public void exit() {
            events.add("exit");
        }

        public void pong(PongMessage message) {
            events.add(message);
        }
    };

    @After
    public void tearDown() throws IOException {
        if (client != null) {
            client.close();
        }
        server.close();
    }

    private Client connect() throws IOException {
        client = Client.build().clientBuild(ClientBuildParams.newInstance()
                .clientId("c1").deviceId("d1").secret("s1").tenantId("atwork")
                .host("127.0.0.1").port(server.getLocalPort()).heartBeat(60000L))
                .setReceiveListener(listener);
        client.connect();
        return client;
    }

    private Object next() throws InterruptedException {
        Object event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing received", event);
        return event;
    }

    /** A server that sends back every byte it gets. */
    private void startEchoServer() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /** A frame as a server sends it: type in the high four bits, an empty digest, the body. */
    private static byte[] frame(int type, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + bytes.length).put((byte) (type << 4)).put((byte) 0)
                .putShort((short) bytes.length).put(bytes).array();
    }

    @Test
    public void sentMessagesComeBackAsTheSameMessages() throws Exception {
        startEchoServer();
        connect();

        ChatPostMessage chat = new ChatPostMessage();
        chat.deliveryId = "m1";
        chat.deliveryTime = 1700000000123L;
        chat.from = "alice";
        chat.to = "bob";
        chat.postType = PostTypeMessage.PostType.CHAT;
        chat.chatBody.put("type", "Text");
        chat.chatBody.put("content", "你好 {\"menuCode\":\"A\"}");
        client.send(chat);
        ChatPostMessage chatBack = (ChatPostMessage) next();
        assertEquals(ChatPostMessage.class, chatBack.getClass());
        assertEquals("m1", chatBack.deliveryId);
        assertEquals(1700000000123L, chatBack.deliveryTime);
        assertEquals("alice", chatBack.from);
        assertEquals("bob", chatBack.to);
        assertEquals(PostTypeMessage.PostType.CHAT, chatBack.postType);
        assertEquals(chat.chatBody, chatBack.getChatBody());
        // marked on receipt by ReceiveThread
        assertEquals(PostTypeMessage.ChatSendType.RECEIVER, chatBack.chatSendType);

        client.send(EventChatMessage.newEventChatMessage("typing", "alice", "bob", PostTypeMessage.PostType.SERVE_NO));
        EventChatMessage eventBack = (EventChatMessage) next();
        assertEquals("typing", eventBack.eventTypeValue);
        assertEquals(PostTypeMessage.PostType.SERVE_NO, eventBack.postType);

        AckPostMessage ack = AckPostMessage.createRecvAckPostMessage("m1");
        ack.type = AckPostMessage.AckType.READ;
        ack.sessionIdentifier = "s-1";
        client.send(ack);
        AckPostMessage ackBack = (AckPostMessage) next();
        assertEquals(ack.deliveryId, ackBack.deliveryId);
        assertEquals(AckPostMessage.AckType.READ, ackBack.type);
        assertEquals(Arrays.asList("m1"), ackBack.ackIds);
        assertEquals("s-1", ackBack.sessionIdentifier);

        CmdPostMessage cmd = new CmdPostMessage();
        cmd.deliveryId = "k1";
        cmd.postType = PostTypeMessage.PostType.CMD;
        cmd.operation = CmdPostMessage.Operation.KICK;
        client.send(cmd);
        CmdPostMessage cmdBack = (CmdPostMessage) next();
        assertEquals("k1", cmdBack.deliveryId);
        assertSame(CmdPostMessage.Operation.KICK, cmdBack.operation);

        // connect and ping frames came back too, and were decoded without any callback
        client.ping();
        client.close();
        assertEquals("exit", next());
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void serverFramesReachTheListener() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final LinkedBlockingQueue<byte[]> firstFrame = new LinkedBlockingQueue<byte[]>();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte header = in.readByte();
                    byte[] digest = new byte[in.readByte()];
                    in.readFully(digest);
                    byte[] body = new byte[in.readShort()];
                    in.readFully(body);
                    firstFrame.add(new byte[]{header});
                    firstFrame.add(body);
                    OutputStream out = socket.getOutputStream();
                    out.write(frame(2, "{\"timestamp\":1000}"));
                    out.write(frame(5, "{\"timestamp\":2000}"));
                    out.flush();
                    Thread.sleep(300);
                    out.write(frame(3, ""));
                    out.flush();
                    Thread.sleep(300);
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }).start();
        connect();

        // the first frame is the connect message: type 1, qos 0, with the client's identity
        assertEquals(0x10, firstFrame.poll(5, TimeUnit.SECONDS)[0]);
        String connectBody = new String(firstFrame.poll(5, TimeUnit.SECONDS), StandardCharsets.UTF_8);
        assertTrue(connectBody, connectBody.contains("\"client_id\":\"c1\"") && connectBody.contains("\"device_id\":\"d1\""));

        Object first = next();
        Object second = next();
        PongMessage pong = (PongMessage) (first instanceof PongMessage ? first : second);
        assertEquals(2000L, pong.timestamp);
        ConnectAckTypeMessage ack = (ConnectAckTypeMessage) (first instanceof ConnectAckTypeMessage ? first : second);
        assertEquals(1000L, ack.timestamp);
        // a connect reset, then the server going away, are both errors
        assertEquals("error", next());
        assertEquals("error", next());
    }

    @Test
    public void aServerThatIsNotThereIsAnError() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        server.close();
        client = Client.build().clientBuild(ClientBuildParams.newInstance().clientId("c1").deviceId("d1")
                .secret("s1").host("127.0.0.1").port(port)).setReceiveListener(listener);
        try {
            client.connect();
        } catch (IOException expected) {
        }
        assertEquals("error", next());
        try {
            client.ping();
        } catch (IOException expected) {
            return;
        }
        throw new AssertionError("ping without a connection must fail");
    }
}
