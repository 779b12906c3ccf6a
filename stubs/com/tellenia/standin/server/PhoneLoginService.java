/*
 * Part of the stand-in for the app's server (see AppServer): login by phone and SMS code, and
 * registering a phone, against the members of accounts.json (a member's user name is its phone,
 * a dealer's number is its loginInfo.dealerInfo.dealerNo).
 *
 *   GET  /gbss-mobile/register/mobile/P/isMember      returnObject "该手机号已注册" for a member,
 *        "" for a phone that can register
 *   GET  /gbss-mobile/register/dealer/D/canBeRelated  success when D is a dealer's number
 *   POST /uim/sms/loginCheckCode/P          (signed) an SMS code for member P: returnObject
 *        {"retCode":0}, or {"retCode":2,"message":...} when P is no member
 *   POST /openapi/sms/sendValidCode         (signed) body [{"mobile":P,...}]: an SMS code for
 *        each P that is no member yet
 *   POST /uim/oauth/checkMobileByAliToken   (signed) whether P is this device's number by the
 *        one-key login's aliToken: none is valid here (that SDK gives none), so retCode 0
 *   POST /uim/oauth/oneTouchToken           (signed) username P, password its SMS code:
 *        {"access_token":t} and the cookie access_token=t, or {"error_msg":...} (HTTP 200, as
 *        the app reads a refusal there)
 *   POST /gbss-mobile/register/checkRelatedNo  JSON {mobileNo, relativeNo, mobileValidCode}:
 *        with the right code, P becomes a new customer account related to dealer relativeNo
 *        (may be empty) and logged in: returnObject t and the cookie access_token=t
 *
 * An SMS code is six random digits per phone, good for five minutes and for one try; it is
 * "sent" by printing a line on this server's output. A signed (open-API) request carries app_key,
 * timestamp and sign as com.m.cenarius.utils.OpenApi makes them: the MD5 of its parameters but
 * sign, sorted, each as name and value, then the body when it is no form, then the secret, which
 * is the appSecret of the app config's extConfig.appAuth whose appKey is app_key.
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class PhoneLoginService implements AppServer.Service {

    private static final long CODE_LIFE_MS = 5 * 60 * 1000;

    private final AppServer server;
    private final LoginService login;
    /** phone -> {code, expiry time in ms} */
    private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();

    PhoneLoginService(AppServer server, LoginService login) {
        this.server = server;
        this.login = login;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        String[] path = request.path.split("/");
        if (request.method.equals("GET") && request.path.matches("/gbss-mobile/register/mobile/[^/]+/isMember")) {
            request.ok(server.account(path[4]) != null ? "该手机号已注册" : "");
        } else if (request.method.equals("GET") && request.path.matches("/gbss-mobile/register/dealer/[^/]+/canBeRelated")) {
            if (dealer(path[4]) != null) {
                request.ok(true);
            } else {
                request.fail("经销商编号不存在");
            }
        } else if (request.method.equals("POST") && request.path.startsWith("/uim/sms/loginCheckCode/")) {
            loginCheckCode(request, path[path.length - 1]);
        } else if (request.is("POST", "/openapi/sms/sendValidCode")) {
            sendValidCode(request);
        } else if (request.is("POST", "/uim/oauth/checkMobileByAliToken")) {
            if (!signed(request)) {
                request.fail("签名错误");
            } else {
                request.ok(new JSONObject().put("retCode", 0).put("randomCode", ""));
            }
        } else if (request.is("POST", "/uim/oauth/oneTouchToken")) {
            oneTouchToken(request);
        } else if (request.is("POST", "/gbss-mobile/register/checkRelatedNo")) {
            register(request, request.json());
        } else {
            return false;
        }
        return true;
    }

    /** The unused SMS code last sent to the phone, or null. */
    String smsCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    private void loginCheckCode(Request request, String phone) throws Exception {
        if (!signed(request)) {
            request.fail("签名错误");
        } else if (server.account(phone) == null) {
            request.ok(new JSONObject().put("retCode", 2).put("message", "手机号还未注册，请先去注册"));
        } else {
            send(phone);
            request.ok(new JSONObject().put("retCode", 0));
        }
    }

    private void sendValidCode(Request request) throws Exception {
        if (!signed(request)) {
            request.fail("签名错误");
            return;
        }
        JSONArray list = new JSONArray(request.text());
        for (int i = 0; i < list.length(); i++) {
            if (server.account(list.getJSONObject(i).optString("mobile")) != null) {
                request.fail("该手机号已注册");
                return;
            }
        }
        for (int i = 0; i < list.length(); i++) {
            send(list.getJSONObject(i).getString("mobile"));
        }
        request.ok(true);
    }

    private void oneTouchToken(Request request) throws Exception {
        String phone = request.params.get("username");
        String message = !signed(request) ? "签名错误"
                : !takeCode(phone, request.params.get("password")) ? "验证码错误或已失效"
                : server.account(phone) == null ? "手机号还未注册，请先去注册" : null;
        if (message != null) {
            request.send(200, new JSONObject().put("error", "invalid_grant").put("error_msg", message).toString());
        } else {
            login.grant(request, phone);
        }
    }

    private synchronized void register(Request request, JSONObject body) throws Exception {
        String phone = body.optString("mobileNo");
        String dealerNo = body.optString("relativeNo");
        JSONObject dealer = dealerNo.isEmpty() ? null : dealer(dealerNo);
        if (server.account(phone) != null) {
            request.fail("该手机号已注册");
        } else if (!dealerNo.isEmpty() && dealer == null) {
            request.fail("经销商编号不存在");
        } else if (!takeCode(phone, body.optString("mobileValidCode"))) {
            request.fail("验证码错误或已失效");
        } else {
            JSONArray accounts = server.accounts().getJSONArray("accounts");
            String customerNo = String.valueOf(90000000 + accounts.length());
            JSONObject customer = new JSONObject().put("customerNo", customerNo).put("customerType", "CUSTOMER")
                    .put("showName", phone).put("customerName", phone).put("friendDealerNo", dealerNo);
            accounts.put(new JSONObject().put("username", phone).put("loginInfo", new JSONObject()
                    .put("isShowUserAgreement", false)
                    .put("authAttr", new JSONObject().put("isAnonymous", "false").put("dealerNo", customerNo).put("groupIds", new JSONArray().put("CUSTOMER")))
                    .put("dealerInfo", new JSONObject()).put("customerInfo", customer)
                    .put("userInfo", new JSONObject().put("userName", phone).put("showName", phone))));
            request.ok(login.startSession(request, phone));
        }
    }

    /** The account of the dealer with this number, or null. */
    private JSONObject dealer(String dealerNo) throws Exception {
        JSONObject account = server.accountOfNumber(dealerNo);
        JSONObject dealerInfo = account == null ? null : account.getJSONObject("loginInfo").optJSONObject("dealerInfo");
        return dealerInfo != null && dealerNo.equals(dealerInfo.optString("dealerNo")) ? account : null;
    }

    /** A new code for the phone, "sent" as one line on this server's output. */
    private void send(String phone) {
        String code = String.format("%06d", server.random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        System.out.println("AppServer SMS to " + phone + ": 验证码 " + code + "，5分钟内有效");
    }

    /** Uses up the phone's code (one try) and tells whether it was this one and still valid. */
    private boolean takeCode(String phone, String code) {
        String[] sent = phone == null ? null : codes.remove(phone);
        return sent != null && sent[0].equals(code) && System.currentTimeMillis() < Long.parseLong(sent[1]);
    }

    /** Whether the request carries the open-API signature of a known app (see the top comment). */
    private boolean signed(Request request) throws Exception {
        String secret = null;
        JSONObject apps = new JSONObject(server.read("app-config.json"));
        for (Iterator<String> ids = apps.keys(); ids.hasNext(); ) {
            JSONObject extConfig = apps.getJSONObject(ids.next()).optJSONObject("extConfig");
            JSONObject auth = extConfig == null ? null : extConfig.optJSONObject("appAuth");
            if (auth != null && auth.optString("appKey").equals(request.params.get("app_key"))) {
                secret = auth.optString("appSecret");
            }
        }
        if (secret == null || request.params.get("sign") == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<String, String>(request.params).entrySet()) {
            if (!param.getKey().equals("sign")) {
                text.append(param.getKey()).append(param.getValue());
            }
        }
        String type = request.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("application/x-www-form-urlencoded")) {
            text.append(request.text());
        }
        return AppServer.md5(text.append(secret).toString().getBytes(StandardCharsets.UTF_8)).equals(request.params.get("sign"));
    }
}
