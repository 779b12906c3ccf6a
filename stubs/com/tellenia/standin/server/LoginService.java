/*
 * Part of the stand-in for the app's server (see AppServer): captcha, password login, login info
 * and logout, against the accounts of accounts.json.
 *
 *   GET    /uim/captcha/id              a new captcha: its id (text), with four random digits
 *   GET    /uim/captcha/image?id=I      the digits of captcha I as a PNG image
 *   POST   /uim/oauth/token             the captcha (captchaId, captcha: each one is good for one
 *          try), username and password (the MD5 hex that the app sends) checked against the
 *          accounts: {"access_token":t} and the cookie access_token=t, or 400 {"error_msg":...}
 *   GET    /gbss-mobile/dealer/pwdLock  the login info of the account whose token the cookie
 *          access_token carries, else the anonymous one: {"success":true,"returnObject":...}
 *   DELETE /uim/oauth/token/T           ends the session of token T
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class LoginService implements AppServer.Service {

    private final AppServer server;
    /** captcha id -> its digits */
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private volatile String lastCaptcha;

    LoginService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("GET", "/uim/captcha/id")) {
            newCaptcha(request);
        } else if (request.is("GET", "/uim/captcha/image")) {
            captchaImage(request, request.params.get("id"));
        } else if (request.is("POST", "/uim/oauth/token")) {
            login(request, request.params);
        } else if (request.is("GET", "/gbss-mobile/dealer/pwdLock")) {
            loginInfo(request);
        } else if (request.method.equals("DELETE") && request.path.startsWith("/uim/oauth/token/")) {
            logout(request, request.path.substring("/uim/oauth/token/".length()));
        } else {
            return false;
        }
        return true;
    }

    String lastCaptcha() {
        return lastCaptcha;
    }

    private void newCaptcha(Request request) throws Exception {
        String id = server.newId(8);
        String digits = String.format("%04d", server.random.nextInt(10000));
        captchas.put(id, digits);
        lastCaptcha = digits;
        request.send(200, "text/plain; charset=UTF-8", id.getBytes(StandardCharsets.UTF_8));
    }

    private void captchaImage(Request request, String id) throws Exception {
        String digits = id == null ? null : captchas.get(id);
        if (digits == null) {
            request.send(404, Request.failure("no such captcha: " + id));
            return;
        }
        request.send(200, "image/png", CaptchaImage.png(digits));
    }

    private void login(Request request, Map<String, String> params) throws Exception {
        String captchaId = params.get("captchaId");
        String digits = captchaId == null ? null : captchas.remove(captchaId);
        if (digits == null || !digits.equals(params.get("captcha"))) {
            refuse(request, "验证码错误");
            return;
        }
        String username = params.get("username");
        String password = params.get("password");
        JSONObject account = server.account(username);
        if (account == null || password == null || !password.equalsIgnoreCase(account.optString("passwordMd5"))) {
            refuse(request, "账号或密码错误");
            return;
        }
        grant(request, username);
    }

    /** Answers a login by refusing it as the token service does: 400 {"error_msg":message}. */
    static void refuse(Request request, String message) throws Exception {
        request.send(400, new JSONObject().put("error", "invalid_grant").put("error_msg", message).toString());
    }

    /** Answers a login by giving the user a new session: {"access_token":t} and the cookie access_token=t. */
    void grant(Request request, String username) throws Exception {
        String token = startSession(request, username);
        request.send(200, new JSONObject().put("access_token", token).put("token_type", "bearer").toString());
    }

    /** Starts a session for the user, sets its token as the answer's cookie access_token, and gives the token. */
    String startSession(Request request, String username) {
        String token = server.newSession(username);
        request.exchange.getResponseHeaders().add("Set-Cookie", AppServer.TOKEN_COOKIE + "=" + token + "; Domain=" + request.host() + "; Path=/; HttpOnly");
        return token;
    }

    private void loginInfo(Request request) throws Exception {
        JSONObject account = server.account(request.user());
        request.ok(account != null ? account.getJSONObject("loginInfo") : server.accounts().getJSONObject("anonymous"));
    }

    private void logout(Request request, String token) throws Exception {
        if (!server.endSession(token)) {
            request.fail("登录已失效");
            return;
        }
        request.exchange.getResponseHeaders().add("Set-Cookie", AppServer.TOKEN_COOKIE + "=; Domain=" + request.host() + "; Path=/; Max-Age=0");
        request.send(200, new JSONObject().put("success", true).toString());
    }
}
