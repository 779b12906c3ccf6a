/*
 * Decodes one received frame on its own thread and hands the result to a listener. The constructor
 * builds a fixed chain of decoders, and run passes a new protocol built from the frame through
 * them in order, each step reading fields set by earlier ones. A decoding failure is reported as
 * an error and ends the run; otherwise the type picks the callback: authorization acknowledgement,
 * incoming post, heartbeat reply, or error for type 3.
 */
package com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket;

import android.util.Log;

import com.tellenia.bupm.plugins.socket.atwork.im.sdk.ReceiveListener;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.body.GsonBodyDecode;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol.Protocol;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.BodyDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.DigestDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.QosDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.receive.TypeDecodeHandle;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ChatStatus;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PongMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.AckPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.CmdPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收消息处理类
 */
public class ReceiveThread extends Thread {

    /**
     * Raw bytes of the single frame this thread decodes.
     */
    private byte[] content;

    /**
     * May be null; every callback checks it first, so without a listener a run only logs.
     */
    private ReceiveListener receiveListener;

    private List<DecodeHandle> receiveHandleList = new ArrayList<>();

    public ReceiveThread(byte[] content, ReceiveListener receiveListener) {
        this.content = content;
        initReceiveHandle();
        this.receiveListener = receiveListener;
    }

    /**
     * Order matters: the body decoder reads the digest length and picks its message by the type,
     * so the type and digest decoders must come before it.
     */
    private void initReceiveHandle() {
        receiveHandleList.add(new TypeDecodeHandle());
        receiveHandleList.add(new QosDecodeHandle());
        receiveHandleList.add(new DigestDecodeHandle());
        receiveHandleList.add(new BodyDecodeHandle(new GsonBodyDecode()));
    }

    @Override
    public void run() {
        Log.d("IM_SOCKET:","收到消息2:"+content);
        Protocol protocol = Protocol.newReceiveProtocol(content);
        // Any decoder exception, such as an array copy running past the end of a short frame,
        // abandons the frame: its bytes are logged as UTF-8, the error callback fires and nothing
        // else is dispatched.
        try {
            for (DecodeHandle handle : receiveHandleList) {
                handle.decodeMessage(protocol);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Log.d("IM_SOCKET:","解析消息出错:"+new String(content,"UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            error();
            return;
        }
        Log.d("IM_SOCKET:","接收到一条消息类型:"+protocol.getType());
        Log.d("IM_SOCKET:","接收到一条消息:"+protocol.getMessage());
        /* 心跳回应消息类型 */
        int pongType = 5;
        /* 确认授权消息类型 */
        int connectAckType = 2;
        /* 发送接收消息的类型id */
        int receivePostType = 6;
        int errorType = 3;
        if (protocol.getType() == connectAckType) {
            confirmAuthorization((ConnectAckTypeMessage) protocol.getMessage());
        }
        // After the post is dispatched, the listener also gets receiveChatMessage(null), whatever
        // the post type.
        if (protocol.getType() == receivePostType) {
            received(protocol.getMessage());
            if (null != receiveListener) {
                receiveListener.receiveChatMessage(null);
            }
        }
        if (protocol.getType() == pongType) {
            pong((PongMessage) protocol.getMessage());
        }
        if (protocol.getType() == errorType) {
            error();
        }
    }

    /**
     * 异常回调
     * */
    private void error() {
        // Passes null, so decoding failures and type 3 frames reach the listener without any
        // detail.
        if (null != receiveListener) {
            receiveListener.receiveError(null);
        }
    }

    /** 确认授权回调
     * @param connectAckTypeMessage 确认授权消息实体 */
    private void confirmAuthorization(ConnectAckTypeMessage connectAckTypeMessage) {
        if (null != receiveListener) {
            receiveListener.confirmAuthorization(connectAckTypeMessage);
        }
    }

    /**
     * 发送接收消息回调
     */
    private void received(Message message) {
        // Returns without a callback when nothing was decoded, so such a type 6 frame is dropped
        // silently.
        if (null == message) {
            return;
        }
        if (null != receiveListener) {
            // Every type 6 message must be a PostTypeMessage; these casts sit outside the try in
            // run, so a mismatch escapes the thread instead of reaching the error callback.
            PostTypeMessage postTypeMessage = (PostTypeMessage) message;
            if(PostTypeMessage.PostType.ACK.equals(postTypeMessage.postType)){
                AckPostMessage ackPostMessage = (AckPostMessage)message;
                receiveListener.ack(ackPostMessage);
            }else if (PostTypeMessage.PostType.CHAT.equals(postTypeMessage.postType)) {
                // Incoming chats are stamped with the receiver side and sent status before
                // delivery.
                postTypeMessage.chatSendType= PostTypeMessage.ChatSendType.RECEIVER;
                postTypeMessage.chatStatus= ChatStatus.Sended;
                receiveListener.receiveChatMessage((ChatPostMessage) postTypeMessage);
            } else if (PostTypeMessage.PostType.CMD.equals(postTypeMessage.postType)) {
                receiveListener.receiveCmdMessage((CmdPostMessage) message);
            } else if (PostTypeMessage.PostType.SERVE_NO.equals(postTypeMessage.postType)) {
                postTypeMessage.chatSendType= PostTypeMessage.ChatSendType.RECEIVER;
                postTypeMessage.chatStatus= ChatStatus.Sended;
                receiveListener.receiveChatMessage((ChatPostMessage) postTypeMessage);
            } else if (PostTypeMessage.PostType.NOTICE.equals(postTypeMessage.postType)) {
                receiveListener.receiveNoticeMessage((NotifyPostMessage) postTypeMessage);
            }
        }
    }

    /**
     * 心跳回应回调
     * */
    private void pong(PongMessage pongMessage) {
        // Forwards the timestamped reply parsed from the type 5 body.
        if (null != receiveListener) {
            receiveListener.pong(pongMessage);
        }
    }
}
