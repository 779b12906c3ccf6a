/*
 * Stand-in for the app's server (every host of the app config's hostConfig), which cannot be had
 * here. A small HTTP server on a loopback port (the JDK's com.sun.net.httpserver) that does the
 * real work from the data files beside it (stubs/com/tellenia/standin/server/data, found from the
 * project root). It holds what the areas share (the sessions and the accounts of accounts.json,
 * kept in memory so that changes last while it runs) and hands each request to the area of the
 * app's services that answers it, each a class beside it:
 *
 *   ConfigService      the app config (or a repair page), the update package, the Cenarius web
 *                      resources (route table and files)
 *   LoginService       captcha, password login, login info, logout
 *   CmsService         the CMS front API of the home tab (banners, hot information) and its images
 *   HomeService        the home's and the 我的 tab's data of the account (user info, order counts,
 *                      card, recently used menus, cart and unread counts, biz config)
 *   PhoneLoginService  phone and SMS-code login, registering a phone to a dealer number
 *   EmployeeService    the employees' login to test accounts
 *   QrLoginService     a computer's login by a QR code that the app scans
 *   PasswordService    password policy, identifying codes, forgot/change passwords, the business
 *                      password check, the login agreement
 *   CatService         the CAT uploads (behaviour, crash, monitor) it keeps, and the device ids (dpid)
 *   UploadService      photo uploads (kept in memory and served) and the Qiniu upload token
 *   ElnService         e-learning: course details and files, study reminders, the Qiniu upload settings
 *   QiniuService       Qiniu's upload host for the e-learning bucket (form uploads, token checked) and its domain
 *   PushService        push: device registration, receipts, notices over the push socket (PushSocketServer)
 *
 * A request that no area answers gets 404 {"success":false,"exceptionMessage":"no such service: ..."}.
 */
package com.tellenia.standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

    /** The data files, relative to the project root. */
    public static final String DATA_DIR = "stubs/com/tellenia/standin/server/data";
    /** Cookie that carries the session's token. */
    public static final String TOKEN_COOKIE = "access_token";

    /** One area of the app's services. */
    interface Service {
        /** Answers the request if it is one of this area's, and tells whether it was. */
        boolean handle(Request request) throws Exception;
    }

    final SecureRandom random = new SecureRandom();
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    /** token -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** accounts.json as it stands now */
    private final JSONObject accounts;
    private final List<Service> services = new ArrayList<Service>();
    private final List<Runnable> onStop = new ArrayList<Runnable>();
    private final LoginService login;
    private final CatService cat;
    private final PasswordService passwords;
    private final PushService push;
    private final PhoneLoginService phoneLogin;
    private final QrLoginService qrLogin;
    private volatile long lastActive;

    private AppServer(File dataDir, int port) throws Exception {
        this.dataDir = dataDir;
        accounts = new JSONObject(read("accounts.json"));
        services.add(new ConfigService(this));
        services.add(login = new LoginService(this));
        services.add(cat = new CatService(this));
        services.add(new UploadService(this));
        services.add(new ElnService(this));
        services.add(new QiniuService(this));
        services.add(passwords = new PasswordService(this));
        services.add(push = new PushService(this));
        services.add(phoneLogin = new PhoneLoginService(this, login));
        services.add(0, new EmployeeService(this, login)); // before LoginService: the logins of its test accounts
        services.add(qrLogin = new QrLoginService(this));
        services.add(new CmsService(this));
        services.add(new HomeService(this));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            lastActive = System.currentTimeMillis();
            try {
                Request request = new Request(this, exchange);
                if (!dispatch(request)) {
                    request.send(404, Request.failure("no such service: " + request.method + " " + request.path));
                }
            } catch (Exception e) {
                byte[] body = Request.failure(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
                lastActive = System.currentTimeMillis();
            }
        });
    }

    /**
     * Starts the server on the loopback address at the port of the app's server address
     * (R.string.server_url), with the data of {@link #DATA_DIR}.
     */
    public static AppServer start(String serverUrl) throws Exception {
        URI uri = URI.create(serverUrl);
        AppServer appServer = new AppServer(new File(DATA_DIR), uri.getPort() < 0 ? 80 : uri.getPort());
        appServer.server.start();
        return appServer;
    }

    /** Runs the action when the server stops, before it goes (the host of a run ends the app's services with it). */
    public void onStop(Runnable action) {
        onStop.add(action);
    }

    public void stop() {
        for (Runnable action : onStop) {
            action.run();
        }
        server.stop(0);
        executor.shutdownNow();
        push.socket.stop();
    }

    private boolean dispatch(Request request) throws Exception {
        for (Service service : services) {
            if (service.handle(request)) {
                return true;
            }
        }
        return false;
    }

    /** The digits of the captcha that this server handed out last, as a user reads them from its image (for tests). */
    public String lastCaptcha() {
        return login.lastCaptcha();
    }

    /** The CAT records of this kind ("behavior", "crash", "monitor") that the app uploaded so far (for tests). */
    public List<JSONObject> catRecords(String kind) {
        return cat.records(kind);
    }

    /** The identifying code that this server sent last, as a user reads it from the SMS (for tests). */
    public String lastIdentifyingCode() {
        return passwords.lastIdentifyingCode();
    }

    /** Sends a push notice (title, content, extrasDto) to the account, or to the anonymous user for null; gives its delivery id. */
    public String sendNotice(String account, JSONObject notice) {
        return push.send(account, notice);
    }

    /** Whether the app's receipt of this push delivery has come. */
    public boolean noticeReceived(String deliveryId) {
        return push.received(deliveryId);
    }

    /** The unused SMS code that this server last "sent" to the phone, or null (for tests). */
    public String smsCode(String phone) {
        return phoneLogin.smsCode(phone);
    }

    /** Starts a computer's login by QR code, as its login page does: the text of the QR code it shows. */
    public String newQrLogin() {
        return qrLogin.newQrLogin("http://localhost:" + server.getAddress().getPort());
    }

    /** The state of the computer login of this uuid: pending, scanned, "confirmed <user>", cancelled; or null. */
    public String qrLoginState(String uuid) {
        return qrLogin.state(uuid);
    }

    /** When this server last began or ended answering a request, in System.currentTimeMillis() (for tests). */
    public long lastActive() {
        return lastActive;
    }

    /** A data file, by its path relative to the data folder. */
    File file(String relative) {
        return new File(dataDir, relative);
    }

    /** The text of a data file. */
    String read(String relative) throws IOException {
        return new String(Files.readAllBytes(file(relative).toPath()), StandardCharsets.UTF_8);
    }

    /** accounts.json as it stands now: changes made to it last while the server runs. */
    JSONObject accounts() {
        return accounts;
    }

    /** The account of this user name, or null. */
    JSONObject account(String username) throws JSONException {
        if (username == null) {
            return null;
        }
        JSONArray list = accounts.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.getJSONObject(i);
            if (username.equals(account.optString("username"))) {
                return account;
            }
        }
        return null;
    }

    /** The account whose dealer number (dealerInfo.dealerNo) or customer number (customerInfo.customerNo) this is, or null. */
    JSONObject accountOfNumber(String number) throws JSONException {
        JSONArray list = accounts.getJSONArray("accounts");
        for (int i = 0; number != null && i < list.length(); i++) {
            JSONObject info = list.getJSONObject(i).getJSONObject("loginInfo");
            JSONObject dealer = info.optJSONObject("dealerInfo");
            JSONObject customer = info.optJSONObject("customerInfo");
            if (dealer != null && number.equals(dealer.optString("dealerNo"))
                    || customer != null && number.equals(customer.optString("customerNo"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The 3DES/ECB cipher of the key that the app shares (app-config.key, as ECBUtil has it), for this mode. */
    Cipher appCipher(int mode) throws Exception {
        byte[] key = Base64.getDecoder().decode(read("app-config.key").trim());
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return cipher;
    }

    /** Starts a session for the user and gives its new token. */
    String newSession(String username) {
        String token = newId(16);
        sessions.put(token, username);
        return token;
    }

    /** The user of the session of this token, or null. */
    String sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends the session of this token; tells whether there was one. */
    boolean endSession(String token) {
        return sessions.remove(token) != null;
    }

    /** A new random id of so many bytes, in hex. */
    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(byte[] data) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(data));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
