/*
 * Part of the stand-in for the app's server (see AppServer): the push platform, which cannot be
 * had here. Devices register for a user, connect to the push socket (PushSocketServer) and get the
 * notices sent to their user there; the app's receipts mark them received.
 *
 *   POST /push-api/device/register   the app's PushRegisterParam (JSON): its appInfoDto must be
 *       the appPushConfig.appInfoDto of app-config.json's entry of that appName. The device
 *       (deviceId) is registered for userName: the account whose dealer number (loginInfo's
 *       dealerInfo.dealerNo, or customerInfo.customerNo: the name that the app registers a
 *       logged-in user under) it is, otherwise the anonymous user. A new client id and secret
 *       replace the device's earlier ones (its connection ends):
 *       {"status":"0","result":{"client":{"clientId","secret","deviceId","socketUrl","socketPort"}}}
 *       with the push socket's loopback address and port; a refusal is {"status":"1","message":...}
 *   POST /push-api/message/receipt   {"deliveryIds":[...]}: those notices are received:
 *       {"status":"0"}, or {"status":"1","message":...} when none of them was delivered
 *
 * A notice (the JSON that PushMsgReceiver reads: title, content, extrasDto) goes to an account or
 * the anonymous user: AppServer.sendNotice, and the notices of push/notices.json ("account": its
 * user name, none for the anonymous user), queued when the server starts. Each gets a new
 * deliveryId and goes to every connected device of its user, and to each that connects later,
 * until its receipt comes; the device's user name is put in as userName.
 */
package com.tellenia.standin.server;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class PushService implements AppServer.Service {

    /** A device registered for a user, as it connects to the push socket. */
    static final class Device {
        final String clientId;
        final String secret;
        final String deviceId;
        final String userName;
        /** The account's user name, or null for the anonymous user. */
        final String account;

        Device(String clientId, String secret, String deviceId, String userName, String account) {
            this.clientId = clientId;
            this.secret = secret;
            this.deviceId = deviceId;
            this.userName = userName;
            this.account = account;
        }
    }

    /** A notice sent to a user (an account's user name, or null for the anonymous user). */
    private static final class Notice {
        final String deliveryId;
        final String account;
        final JSONObject body;
        volatile boolean received;

        Notice(String deliveryId, String account, JSONObject body) {
            this.deliveryId = deliveryId;
            this.account = account;
            this.body = body;
        }
    }

    private final AppServer server;
    final PushSocketServer socket;
    /** client id -> device */
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    /** the notices sent, in order */
    private final List<Notice> notices = new CopyOnWriteArrayList<Notice>();

    PushService(AppServer server) throws Exception {
        this.server = server;
        JSONArray queued = new JSONObject(server.read("push/notices.json")).getJSONArray("notices");
        for (int i = 0; i < queued.length(); i++) {
            JSONObject notice = queued.getJSONObject(i);
            send((String) notice.remove("account"), notice);
        }
        socket = new PushSocketServer(this);
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("POST", "/push-api/device/register")) {
            register(request, request.json());
        } else if (request.is("POST", "/push-api/message/receipt")) {
            receipt(request, request.json().optJSONArray("deliveryIds"));
        } else {
            return false;
        }
        return true;
    }

    private void register(Request request, JSONObject param) throws Exception {
        JSONObject app = param.optJSONObject("appInfoDto");
        JSONObject config = app == null ? null : new JSONObject(server.read("app-config.json")).optJSONObject(app.optString("appName"));
        JSONObject push = config == null ? null : config.optJSONObject("appPushConfig");
        JSONObject known = push == null ? null : push.optJSONObject("appInfoDto");
        String deviceId = param.optString("deviceId");
        String userName = param.optString("userName");
        if (known == null || !known.optString("secretAccessKey").equals(app.optString("secretAccessKey"))) {
            refuse(request, "unknown app");
            return;
        }
        if (deviceId.isEmpty() || userName.isEmpty()) {
            refuse(request, "deviceId and userName are needed");
            return;
        }
        for (Device old : devices.values()) {
            if (old.deviceId.equals(deviceId)) {
                devices.remove(old.clientId);
                socket.disconnect(old.clientId);
            }
        }
        Device device = new Device(server.newId(8), server.newId(16), deviceId, userName, account(userName));
        devices.put(device.clientId, device);
        JSONObject client = new JSONObject().put("clientId", device.clientId).put("secret", device.secret).put("deviceId", deviceId)
                .put("socketUrl", socket.host()).put("socketPort", socket.port());
        request.send(200, new JSONObject().put("status", "0").put("result", new JSONObject().put("client", client)).toString());
    }

    /** The account whose dealer number (or customer number) this is, or null. */
    private String account(String userName) throws Exception {
        JSONObject account = server.accountOfNumber(userName);
        return account == null ? null : account.getString("username");
    }

    private void receipt(Request request, JSONArray deliveryIds) throws Exception {
        boolean any = false;
        for (int i = 0; deliveryIds != null && i < deliveryIds.length(); i++) {
            Notice notice = notice(deliveryIds.optString(i));
            if (notice != null) {
                notice.received = true;
                any = true;
            }
        }
        if (!any) {
            refuse(request, "no such delivery");
            return;
        }
        request.send(200, new JSONObject().put("status", "0").toString());
    }

    private static void refuse(Request request, String message) throws Exception {
        request.send(200, new JSONObject().put("status", "1").put("message", message).toString());
    }

    /** The registered device of this client id, or null. */
    Device device(String clientId) {
        return devices.get(clientId);
    }

    /** Sends a notice to the account (null: the anonymous user); gives its delivery id. */
    String send(String account, JSONObject notice) {
        Notice sent = new Notice(server.newId(8), account, notice);
        notices.add(sent);
        for (Device device : devices.values()) {
            deliver(device, sent);
        }
        return sent.deliveryId;
    }

    /** The device has connected: the notices that wait for its user go to it. */
    void connected(Device device) {
        for (Notice notice : notices) {
            deliver(device, notice);
        }
    }

    /** Whether the receipt of this delivery has come. */
    boolean received(String deliveryId) {
        Notice notice = notice(deliveryId);
        return notice != null && notice.received;
    }

    private Notice notice(String deliveryId) {
        for (Notice notice : notices) {
            if (notice.deliveryId.equals(deliveryId)) {
                return notice;
            }
        }
        return null;
    }

    private void deliver(Device device, Notice notice) {
        if (notice.received || !Objects.equals(notice.account, device.account)) {
            return;
        }
        try {
            ChatPostMessage message = new ChatPostMessage();
            message.deliveryId = notice.deliveryId;
            message.deliveryTime = System.currentTimeMillis();
            message.from = "push";
            message.to = device.userName;
            message.postType = PostTypeMessage.PostType.CHAT;
            message.chatBody.put(ChatPostMessage.TYPE, "Text");
            message.chatBody.put(ChatPostMessage.CONTENT,
                    new JSONObject(notice.body.toString()).put("deliveryId", notice.deliveryId).put("userName", device.userName).toString());
            socket.send(device, message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
