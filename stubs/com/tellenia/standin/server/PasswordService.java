/*
 * Part of the stand-in for the app's server (see AppServer): passwords and the login agreement,
 * against the accounts of accounts.json. An account is named by its user name or its dealer number
 * (loginInfo.dealerInfo.dealerNo, the "card number" the app sends); the app sends each password
 * 3DES/ECB-encrypted with the key of app-config.key, Base64, "+" as "%2B" (ECBUtil). A new login
 * password is kept as the MD5 hex that password login compares ("passwordMd5"), a new service
 * (business) password likewise as "servicePasswordMd5".
 *
 *   GET  /gbss-mobile/agreement/policy     the password policy of password-policy.json:
 *        {isCheckSyntax, regexSyntax, regexTips, wordLength}; regexSyntax matches the passwords
 *        that are allowed (as GetPswActivity reads it), regexTips tells the rule; every new
 *        password below is checked against it
 *   GET  /uim/account/sendIdentifyingCode  (service password) and sendIdentifyingCode2 (login
 *        password): userName, certificateNo checked against the account's "idNumber"; a new
 *        six-digit code for that account and its "phone", good for five minutes and one use,
 *        printed as one line on the output ("sent" by SMS); {"success":true}
 *   GET  /uim/account/forgetPassword       userName, certificateNo, identifyingCode (a code of
 *        sendIdentifyingCode2), newPwd: the new login password
 *   GET  /uim/account/forgetServicePassword  the same with a code of sendIdentifyingCode and
 *        newServicePwd: the new service password
 *   GET  /uim/account/modifyPasswordEncode        oldPwd, newPwd of the session's account
 *   GET  /uim/account/modifyServicePasswordEncode oldServicePwd, newServicePwd likewise
 *        A changed password also ends the login info's request to change it (isNeedChangePassword
 *        0) when that request is about this password (authType "password": the login password).
 *   GET  /gbss-mobile/user/verifyGbssPwd   pwd: the session account's login password (the app asks
 *        for it as "登录密码"); wrong: {"success":false,...}, the fifth wrong try of a session
 *        ends it and answers HTTP 302, which the app reads as the limit reached
 *   POST /gbss-mobile/agreement/agreeInfo  userName (or the token with isAccessToken=true): the
 *        account has agreed; its login info's isShowUserAgreement becomes false
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

final class PasswordService implements AppServer.Service {

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int GBSS_PWD_TRIES = 5;

    /** An identifying code sent to an account's phone, for one kind of password. */
    private static final class Code {
        final String digits;
        final boolean loginPassword;
        final long expires;

        Code(String digits, boolean loginPassword, long expires) {
            this.digits = digits;
            this.loginPassword = loginPassword;
            this.expires = expires;
        }
    }

    private final AppServer server;
    /** user name + " " + phone -> the last code sent there */
    private final Map<String, Code> codes = new ConcurrentHashMap<String, Code>();
    /** session token -> wrong tries of verifyGbssPwd */
    private final Map<String, Integer> wrongTries = new ConcurrentHashMap<String, Integer>();
    private volatile String lastCode;

    PasswordService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        Map<String, String> p = request.params;
        if (request.is("GET", "/gbss-mobile/agreement/policy")) {
            request.ok(new JSONObject(server.read("password-policy.json")));
        } else if (request.is("GET", "/uim/account/sendIdentifyingCode")) {
            sendCode(request, false);
        } else if (request.is("GET", "/uim/account/sendIdentifyingCode2")) {
            sendCode(request, true);
        } else if (request.is("GET", "/uim/account/forgetPassword")) {
            forget(request, true, p.get("newPwd"));
        } else if (request.is("GET", "/uim/account/forgetServicePassword")) {
            forget(request, false, p.get("newServicePwd"));
        } else if (request.is("GET", "/uim/account/modifyPasswordEncode")) {
            modify(request, true, p.get("oldPwd"), p.get("newPwd"));
        } else if (request.is("GET", "/uim/account/modifyServicePasswordEncode")) {
            modify(request, false, p.get("oldServicePwd"), p.get("newServicePwd"));
        } else if (request.is("GET", "/gbss-mobile/user/verifyGbssPwd")) {
            verifyGbssPwd(request, p.get("pwd"));
        } else if (request.is("POST", "/gbss-mobile/agreement/agreeInfo")) {
            agree(request, "true".equals(p.get("isAccessToken"))
                    ? server.account(server.sessionUser(p.get("userName"))) : account(p.get("userName")));
        } else {
            return false;
        }
        return true;
    }

    String lastIdentifyingCode() {
        return lastCode;
    }

    /** The account of this user name or dealer number, or null. */
    private JSONObject account(String name) throws Exception {
        JSONObject account = server.account(name);
        return account != null ? account : server.accountOfNumber(name);
    }

    /** The account that userName names, if certificateNo is its ID number, else null. */
    private JSONObject identified(Map<String, String> params) throws Exception {
        JSONObject account = account(params.get("userName"));
        String id = params.get("certificateNo");
        return account != null && id != null && id.equalsIgnoreCase(account.optString("idNumber")) ? account : null;
    }

    private void sendCode(Request request, boolean loginPassword) throws Exception {
        JSONObject account = identified(request.params);
        if (account == null || account.optString("phone").isEmpty()) {
            request.fail("卡号或证件号码错误");
            return;
        }
        String phone = account.getString("phone");
        String digits = String.format("%06d", server.random.nextInt(1000000));
        codes.put(account.getString("username") + " " + phone, new Code(digits, loginPassword, System.currentTimeMillis() + CODE_LIFETIME_MS));
        lastCode = digits;
        System.out.println("AppServer: identifying code " + digits + " for " + account.getString("username") + " sent to " + phone);
        request.send(200, new JSONObject().put("success", true).toString());
    }

    private void forget(Request request, boolean loginPassword, String encoded) throws Exception {
        JSONObject account = identified(request.params);
        if (account == null) {
            request.fail("卡号或证件号码错误");
            return;
        }
        String key = account.getString("username") + " " + account.optString("phone");
        Code code = codes.get(key);
        if (code == null || code.loginPassword != loginPassword || code.expires < System.currentTimeMillis()
                || !code.digits.equals(request.params.get("identifyingCode"))) {
            request.fail("验证码错误或已失效");
            return;
        }
        if (change(request, account, loginPassword, encoded)) {
            codes.remove(key);
        }
    }

    private void modify(Request request, boolean loginPassword, String oldEncoded, String newEncoded) throws Exception {
        JSONObject account = server.account(request.user());
        if (account == null) {
            request.fail("登录已失效，请重新登录");
        } else if (!md5(decode(oldEncoded)).equals(account.optString(loginPassword ? "passwordMd5" : "servicePasswordMd5"))) {
            request.fail("原密码错误");
        } else {
            change(request, account, loginPassword, newEncoded);
        }
    }

    /** Makes the encoded password the account's new one, unless the policy refuses it; answers and tells whether it did. */
    private boolean change(Request request, JSONObject account, boolean loginPassword, String encoded) throws Exception {
        String password = decode(encoded);
        JSONObject policy = new JSONObject(server.read("password-policy.json"));
        if (!Pattern.matches(policy.getString("regexSyntax"), password)) {
            request.fail(policy.getString("regexTips"));
            return false;
        }
        account.put(loginPassword ? "passwordMd5" : "servicePasswordMd5", md5(password));
        JSONObject info = account.getJSONObject("loginInfo");
        if ("password".equals(info.optString("authType")) == loginPassword) {
            info.put("isNeedChangePassword", 0);
        }
        request.ok(null);
        return true;
    }

    private void verifyGbssPwd(Request request, String encoded) throws Exception {
        String token = request.cookie(AppServer.TOKEN_COOKIE);
        JSONObject account = server.account(request.user());
        if (account == null) {
            request.send(401, Request.failure("登录已失效，请重新登录"));
        } else if (md5(decode(encoded)).equals(account.optString("passwordMd5"))) {
            wrongTries.remove(token);
            request.ok("验证成功");
        } else if (wrongTries.merge(token, 1, Integer::sum) >= GBSS_PWD_TRIES) {
            wrongTries.remove(token);
            server.endSession(token);
            request.send(302, Request.failure("密码错误次数过多，请重新登录"));
        } else {
            request.fail("密码错误");
        }
    }

    private void agree(Request request, JSONObject account) throws Exception {
        if (account == null) {
            request.fail("用户不存在");
            return;
        }
        account.getJSONObject("loginInfo").put("isShowUserAgreement", false);
        request.ok(null);
    }

    private static String md5(String password) throws Exception {
        return AppServer.md5(password.getBytes(StandardCharsets.UTF_8));
    }

    /** A password as the app sends it (ECBUtil.enCodeECBByKey), in plain text; "" when it is none. */
    private String decode(String encoded) throws Exception {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        Cipher cipher = server.appCipher(Cipher.DECRYPT_MODE);
        byte[] bytes = Base64.getDecoder().decode(encoded.replace("%2B", "+").replace(' ', '+'));
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }
}
