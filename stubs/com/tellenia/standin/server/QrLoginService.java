/*
 * Part of the stand-in for the app's server (see AppServer): a computer's login by a QR code that
 * the app scans. The computer's login page asks for a new uuid (here AppServer.newQrLogin(), which
 * a test or a run calls) and shows it as a QR code whose text the app reads with
 * BarcodeResultHelper.handleScanResult: <server>/uim/qrcodeLogin?infinitusbupmcode=<Base64 of
 * "type=pclogin&param={"uuid":U}">. A uuid is good for five minutes.
 *
 *   GET /uim/qrcodeLogin/scanQrcode?uuid=U                     a pending U is marked scanned
 *   GET /uim/qrcodeLogin/acknowledgeQrLogin?uuid=U&accessToken=T   the computer's login is
 *       confirmed for the account whose session T is
 *   GET /uim/qrcodeLogin/cancelQrLogin?uuid=U                  the computer's login is cancelled
 *   Each answers returnObject true, or a refusal for an unknown, used or expired U (or T).
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class QrLoginService implements AppServer.Service {

    private static final long UUID_LIFE_MS = 5 * 60 * 1000;

    private final AppServer server;
    /** uuid -> {state: "pending", "scanned", "confirmed <user>" or "cancelled"; expiry time in ms} */
    private final Map<String, String[]> logins = new ConcurrentHashMap<String, String[]>();

    QrLoginService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        String action = request.method.equals("GET") && request.path.startsWith("/uim/qrcodeLogin/")
                ? request.path.substring("/uim/qrcodeLogin/".length()) : "";
        String user = server.sessionUser(request.params.get("accessToken"));
        String state = action.equals("scanQrcode") ? "scanned" : action.equals("cancelQrLogin") ? "cancelled"
                : action.equals("acknowledgeQrLogin") && user != null ? "confirmed " + user : null;
        String uuid = request.params.get("uuid");
        String[] login = uuid == null ? null : logins.get(uuid);
        if (!action.matches("scanQrcode|cancelQrLogin|acknowledgeQrLogin")) {
            return false;
        } else if (login == null || login[0].startsWith("c") || System.currentTimeMillis() > Long.parseLong(login[1])) {
            request.fail("二维码已失效，请在电脑上刷新二维码");
        } else if (state == null) {
            request.fail("登录已失效，请先登录");
        } else {
            login[0] = state;
            request.ok(true);
        }
        return true;
    }

    /** A new pending computer login: the text of its QR code (also printed on this server's output). */
    String newQrLogin(String serverAddress) {
        String uuid = server.newId(16);
        logins.put(uuid, new String[]{"pending", String.valueOf(System.currentTimeMillis() + UUID_LIFE_MS)});
        String code = serverAddress + "/uim/qrcodeLogin?infinitusbupmcode=" + Base64.getEncoder().encodeToString(
                ("type=pclogin&param={\"uuid\":\"" + uuid + "\"}").getBytes(StandardCharsets.UTF_8));
        System.out.println("AppServer QR login " + uuid + ": " + code);
        return code;
    }

    /** The state of the computer login of this uuid (see logins), or null. */
    String state(String uuid) {
        String[] login = logins.get(uuid);
        return login == null ? null : login[0];
    }
}
