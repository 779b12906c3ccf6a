/*
 * Receives decoded IM socket events and answers them through ImSocketService. Chat messages become
 * a broadcast within the app, and notice and command messages are acknowledged by delivery id. A
 * KICK command also shows the kick-out dialog. A READ ack becomes per-message receipts plus a
 * receive ack. Confirmed authorization marks the connection usable, tells the UI and starts the
 * heartbeat, while errors trigger a reconnect. Pongs update the server clock offset and the static
 * heartbeat state shared by all instances.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.ActivityManager;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.ReceiveListener;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PongMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.ReceiptMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.AckPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.CmdPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.support.AtworkConstants;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class AtworkReceiveListener implements ReceiveListener {

    private ImSocketService imSocketService;
    private Context context;

    /**
     * Replaced with a new random UUID on every pong, even one whose message is null.
     */
    public static String pintPongUUID;
    /**
     * Set when the class loads, so before the first pong any age is measured from that moment;
     * each pong resets it.
     */
    public static long lastPongTimes = TimeUtil.getCurrentTimeInMillis();

    public AtworkReceiveListener(ImSocketService imSocketService, Context context) {
        this.imSocketService = imSocketService;
        this.context = context;
    }


    @Override
    public void receiveChatMessage(ChatPostMessage message) {
        if(message!=null){
            LogUtil.v("收到一条消息："+message);
                // The broadcast carries the sender as title, the chat body's content text and the
                // recipient as action.
                Intent intent = new Intent(AppConstants.RECEIVE_NOTICEMSG_ACTION);
                // Sent to this app's own PushMsgReceiver; since Android 8 a receiver declared in
                // the manifest gets no implicit broadcast.
                intent.setPackage(context.getPackageName());
                intent.putExtra("title", message.from);
                intent.putExtra("content", (String) message.getChatBody().get("content"));
                intent.putExtra("action",message.to);
                context.sendBroadcast(intent);
        }
    }

    @Override
    public void receiveNoticeMessage(NotifyPostMessage message) {
        // Notices get only a receive ack keyed by their delivery id; their content is not used
        // here.
        AckPostMessage message1
                = AckPostMessage.createRecvAckPostMessage(message.deliveryId);
        imSocketService.sendMessage(message1);
    }

    @Override
    public void receiveCmdMessage(CmdPostMessage message) {
        // The receive ack goes out before the operation is inspected, so a KICK is acknowledged
        // too.
        AckPostMessage message1
                = AckPostMessage.createRecvAckPostMessage(message.deliveryId);
        imSocketService.sendMessage(message1);
        if(CmdPostMessage.Operation.KICK == message.operation){
            // Nothing is posted when there is no live activity whose UI thread could run the
            // dialog.
            if (ActivityManager.getInstance().currentActivity() == null
                    || ActivityManager.getInstance().currentActivity().isFinishing()) {
                return;
            }
            ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the top activity can change or
                    // finish between posting and running.
                    if (BupmApplication.application.topActivity != null
                            && !BupmApplication.application.topActivity.isFinishing()) {
                        AuthenticationDialog.getInstance().showKickOutDialog(BupmApplication.application.topActivity);
                    }
                }
            });
        }


    }

    @Override
    public void ack(final AckPostMessage message1) {
        LogUtil.v("收到消息回执.....："+message1.ackIds);
        // The condition reduces to the type being READ; WRITE and every other type get no receipt
        // and no ack.
        if (!AckPostMessage.AckType.WRITE.equals(message1.type)
                && AckPostMessage.AckType.READ.equals(message1.type)) {
            toReceiptMessage(message1);
            // The receive ack answers the READ ack's own delivery id, not the message ids it
            // lists.
            AckPostMessage message2
                    = AckPostMessage.createRecvAckPostMessage(message1.deliveryId);
            imSocketService.sendMessage(message2);
        }
    }

    public void acks(List<AckPostMessage> list) {
        List<ReceiptMessage> receiptMessageList = new ArrayList<>();
        // Only READ acks contribute receipts; acks of any other type are skipped.
        for (AckPostMessage ackPostMessage : list) {
            if(AckPostMessage.AckType.READ.equals(ackPostMessage.type)) {
                receiptMessageList.addAll(toReceiptMessage(ackPostMessage));
            }
        }
    }

    @Override
    public void confirmAuthorization(ConnectAckTypeMessage message) {
        // Cleared before the heartbeat starts, so the connecting state ends as soon as the server
        // accepts authorization.
        imSocketService.connecting = false;
        //通知界面连接正常
        Intent intent = new Intent(AtworkConstants.IM_INFO_INTENT);
        intent.putExtra(AtworkConstants.IM_STATUS,AtworkConstants.IM_OK);
        LocalBroadcastManager.getInstance(imSocketService).sendBroadcast(intent);
        // The heartbeat is started here, after authorization is confirmed, so pings begin on an
        // accepted connection.
        imSocketService.startHeartBeat();
    }

    @Override
    public void receiveError(String error) {
        LogUtil.e("IMC--->receiveError");
        // Any receive error, whatever its text, leads to a reconnect through the service.
        imSocketService.endpointThenSocketConnect();
    }

    @Override
    public void exit() {
        LogUtil.i("SOCKET连接中断");
    }


    @Override
    //接收pong消息
    public void pong(PongMessage message) {
        // The offset is local minus server time: local 1,000,500 ms against server 1,000,000 ms
        // gives 500, so the device clock runs half a second ahead. A null message leaves the
        // offset unchanged.
        if (message != null) {
            long serverTime = message.timestamp;
            long localTime = System.currentTimeMillis();
            TimeUtil.timeToServer = localTime - serverTime;
        }
        // These run even for a null message, so any pong counts as a sign of life.
        pintPongUUID = UUID.randomUUID().toString();
        lastPongTimes = TimeUtil.getCurrentTimeInMillis();

    }


    /**
     * Returns null for a non-READ ack and an empty list when there are no ack ids. The type must
     * not be null, or equals throws. For ackIds [a, b] it yields two receipts that share the ack's
     * delivery time, sender and session.
     */
    public List<ReceiptMessage> toReceiptMessage(AckPostMessage message){
        if(!message.type.equals(AckPostMessage.AckType.READ)){
            return null;
        }

        List<ReceiptMessage> readMessageList = new ArrayList<>();
        if(message.ackIds == null){
            return readMessageList;
        }

        for(String messageId : message.ackIds){
            ReceiptMessage readMessage = new ReceiptMessage();
            readMessage.msgId = messageId;
            readMessage.timestamp = message.deliveryTime;
            readMessage.receiveFrom = message.from;
            readMessage.sessionIdentifier = message.sessionIdentifier;
            readMessageList.add(readMessage);
            LogUtil.v("已读回执:"+readMessage.msgId+":"+readMessage.sessionIdentifier+":"+readMessage.receiveFrom);
        }


        return readMessageList;
    }


}
