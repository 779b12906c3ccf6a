/*
 * Part of the stand-in for the app's server (see AppServer): what the home screen and its 我的 tab
 * read of the account whose token the cookie access_token carries, from its login info in the
 * accounts and its entry in home.json; without a session, the answers of an account with no data.
 * Each answer is {"success":true,"returnObject":...}.
 *
 *   GET /gbss-mobile/user/info            {"result":{...,"dealerBase":{dealerNo,fullName,...}}}: the
 *       account's "result" of home.json, dealerNo and fullName from its login info (a customer's
 *       login info also gives "customerResult" with its mobile); without a session {"result":{"dealerBase":{}}}
 *   GET /gbss-mobile/order/statusCount?orderStatus=A,B   {"resultMap":{"A":n,"B":m}}: the
 *       account's orders in each status
 *   GET /gbss-mobile/index/meBackground   {"backGround":b,"logo":l}: the card of the account's
 *       dealer type (meBackgrounds of home.json), {} if none
 *   GET /gbss-mobile/study/recentUsed     {"recentUsed":[menu codes],"frequentlyUsed":[menu codes]}
 *   GET /gbss-mobile/index/storeMsgCount?poProcessCode=P   {"shoppingCartQty":n}: the quantities
 *       in the account's shopping cart of order process P
 *   GET /msg/message/unreadCount          the number of the account's unread messages
 *   GET /gbss-mobile/config/bizConfig     the bizConfig of home.json for the account's first group
 *       (groupIds of its login info), else the "anonymous" one
 */
package com.tellenia.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeService implements AppServer.Service {

    private final AppServer server;

    HomeService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (!request.method.equals("GET")) {
            return false;
        }
        String user = request.user();
        JSONObject login = user == null ? null : server.account(user).getJSONObject("loginInfo");
        JSONObject home = new JSONObject(server.read("home.json"));
        JSONObject data = user == null ? null : home.getJSONObject("accounts").optJSONObject(user);
        data = data == null ? new JSONObject() : data;
        switch (request.path) {
            case "/gbss-mobile/user/info":
                request.ok(new JSONObject().put("result", userInfo(user, login, data)));
                break;
            case "/gbss-mobile/order/statusCount":
                request.ok(new JSONObject().put("resultMap", statusCount(data.optJSONArray("orders"), request.params.get("orderStatus"))));
                break;
            case "/gbss-mobile/index/meBackground":
                String type = userInfo(user, login, data).getJSONObject("dealerBase").optString("dealerType");
                JSONObject card = home.getJSONObject("meBackgrounds").optJSONObject(type);
                request.ok(card == null ? new JSONObject() : card);
                break;
            case "/gbss-mobile/study/recentUsed":
                request.ok(new JSONObject().put("recentUsed", list(data, "recentUsed")).put("frequentlyUsed", list(data, "frequentlyUsed")));
                break;
            case "/gbss-mobile/index/storeMsgCount":
                JSONObject cart = data.optJSONObject("shoppingCart");
                request.ok(new JSONObject().put("shoppingCartQty", sum(cart == null ? null : cart.optJSONArray(request.params.get("poProcessCode")), "qty")));
                break;
            case "/msg/message/unreadCount":
                JSONArray messages = list(data, "messages");
                int unread = 0;
                for (int i = 0; i < messages.length(); i++) {
                    unread += messages.getJSONObject(i).optBoolean("read") ? 0 : 1;
                }
                request.ok(unread);
                break;
            case "/gbss-mobile/config/bizConfig":
                JSONArray groups = login == null ? null : login.getJSONObject("authAttr").optJSONArray("groupIds");
                Object config = groups == null || groups.length() == 0 ? null : home.getJSONObject("bizConfig").opt(groups.getString(0));
                request.ok(config != null ? config : home.getJSONObject("bizConfig").get("anonymous"));
                break;
            default:
                return false;
        }
        return true;
    }

    /** The account's user info: its "result" of home.json, with what its login info tells. */
    private static JSONObject userInfo(String user, JSONObject login, JSONObject data) throws Exception {
        JSONObject result = new JSONObject(data.optJSONObject("result") == null ? "{}" : data.getJSONObject("result").toString());
        JSONObject base = result.optJSONObject("dealerBase") == null ? new JSONObject() : result.getJSONObject("dealerBase");
        result.put("dealerBase", base);
        if (login != null) {
            base.put("dealerNo", login.getJSONObject("authAttr").optString("dealerNo"));
            JSONObject dealer = login.optJSONObject("dealerInfo");
            base.put("fullName", dealer != null && dealer.has("dealerName") ? dealer.getString("dealerName") : login.getJSONObject("userInfo").optString("showName"));
            if (login.has("customerInfo")) {
                result.put("customerResult", new JSONObject(login.getJSONObject("customerInfo").toString()).put("mobile", user));
            }
        }
        return result;
    }

    /** For each of the comma-separated statuses, how many of the orders have it. */
    private static JSONObject statusCount(JSONArray orders, String statuses) throws Exception {
        JSONObject counts = new JSONObject();
        for (String status : statuses == null ? new String[0] : statuses.split(",")) {
            int n = 0;
            for (int i = 0; orders != null && i < orders.length(); i++) {
                n += status.trim().equals(orders.getJSONObject(i).optString("status")) ? 1 : 0;
            }
            counts.put(status.trim(), n);
        }
        return counts;
    }

    private static JSONArray list(JSONObject data, String key) {
        JSONArray list = data.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    private static int sum(JSONArray items, String key) throws Exception {
        int sum = 0;
        for (int i = 0; items != null && i < items.length(); i++) {
            sum += items.getJSONObject(i).optInt(key);
        }
        return sum;
    }
}
