/*
 * Stand-in for the app's server (what server_url names: app config, Cenarius web resources,
 * login, login info and logout), which cannot be had here. A small HTTP server on a loopback port
 * (the JDK's com.sun.net.httpserver) that does the real work from the data files beside it
 * (stubs/com/tellenia/standin/server/data, found from the project root):
 *
 *   GET    /app-config/mobile/appConfig?appIdentify=A   the entry A of app-config.json, each
 *          "${server}" in it replaced by this server's address and currentTime set to now,
 *          encrypted as the app decodes it (3DES/ECB/PKCS5 with the Base64 key in app-config.key,
 *          then Base64): {"success":true,"returnObject":"..."}; an unknown A is refused
 *   GET    /cenarius/cenarius-routes.json   the route table of cenarius/www:
 *          [{"uri":path,"file":path,"hash":lowercase MD5 of the file}]
 *   GET    /cenarius/...                    the files under cenarius/ (config.json, www/...)
 *   GET    /uim/captcha/id                  a new captcha: its id (text), with four random digits
 *   GET    /uim/captcha/image?id=I          the digits of captcha I as a PNG image
 *   POST   /uim/oauth/token                 the captcha (captchaId, captcha: each one is good for
 *          one try), username and password (the MD5 hex that the app sends) checked against
 *          accounts.json: {"access_token":t} and the cookie access_token=t, or 400 {"error_msg":...}
 *   GET    /gbss-mobile/dealer/pwdLock      the login info of the account whose token the
 *          cookie access_token carries, else the anonymous one: {"success":true,"returnObject":...}
 *   DELETE /uim/oauth/token/T               ends the session of token T
 */
package com.tellenia.standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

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

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    /** token -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** captcha id -> its digits */
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private volatile String lastCaptcha;
    private final SecureRandom random = new SecureRandom();

    private AppServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "app-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Exception e) {
                    send(exchange, 500, fail(String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Starts the server on the loopback address at the port of the app's server address
     * (R.string.server_url), with the data of {@link #DATA_DIR}.
     */
    public static AppServer start(String serverUrl) throws IOException {
        URI uri = URI.create(serverUrl);
        AppServer appServer = new AppServer(new File(DATA_DIR), uri.getPort() < 0 ? 80 : uri.getPort());
        appServer.server.start();
        return appServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange);
        if ("GET".equals(method) && "/app-config/mobile/appConfig".equals(path)) {
            appConfig(exchange, params.get("appIdentify"));
        } else if ("GET".equals(method) && "/cenarius/cenarius-routes.json".equals(path)) {
            send(exchange, 200, routes().toString());
        } else if ("GET".equals(method) && path.startsWith("/cenarius/")) {
            file(exchange, new File(dataDir, "cenarius"), path.substring("/cenarius/".length()));
        } else if ("GET".equals(method) && "/uim/captcha/id".equals(path)) {
            newCaptcha(exchange);
        } else if ("GET".equals(method) && "/uim/captcha/image".equals(path)) {
            captchaImage(exchange, params.get("id"));
        } else if ("POST".equals(method) && "/uim/oauth/token".equals(path)) {
            login(exchange, params);
        } else if ("GET".equals(method) && "/gbss-mobile/dealer/pwdLock".equals(path)) {
            loginInfo(exchange);
        } else if ("DELETE".equals(method) && path.startsWith("/uim/oauth/token/")) {
            logout(exchange, path.substring("/uim/oauth/token/".length()));
        } else {
            send(exchange, 404, fail("no such service: " + method + " " + path));
        }
    }

    private void appConfig(HttpExchange exchange, String appIdentify) throws Exception {
        JSONObject configs = new JSONObject(read(new File(dataDir, "app-config.json")));
        JSONObject config = appIdentify == null ? null : configs.optJSONObject(appIdentify);
        if (config == null) {
            send(exchange, 200, fail("未配置的应用：" + appIdentify));
            return;
        }
        config = new JSONObject(config.toString().replace("${server}", serverAddress(exchange)));
        config.put("currentTime", String.valueOf(System.currentTimeMillis()));
        byte[] key = Base64.getDecoder().decode(read(new File(dataDir, "app-config.key")).trim());
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        String encoded = Base64.getEncoder().encodeToString(cipher.doFinal(config.toString().getBytes(StandardCharsets.UTF_8)));
        send(exchange, 200, new JSONObject().put("success", true).put("returnObject", encoded).toString());
    }

    /** This server's address as the request names it, e.g. http://localhost:18080 */
    private static String serverAddress(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            InetSocketAddress local = exchange.getLocalAddress();
            host = local.getHostString() + ":" + local.getPort();
        }
        return "http://" + host;
    }

    /** The host name of this server as the request names it (the cookies' domain). */
    private static String host(HttpExchange exchange) {
        return URI.create(serverAddress(exchange)).getHost();
    }

    private JSONArray routes() throws Exception {
        File www = new File(dataDir, "cenarius/www");
        List<String> files = new ArrayList<String>();
        list(www, "", files);
        Collections.sort(files);
        JSONArray routes = new JSONArray();
        for (String name : files) {
            routes.put(new JSONObject().put("uri", name).put("file", name).put("hash", md5(Files.readAllBytes(new File(www, name).toPath()))));
        }
        return routes;
    }

    private static void list(File dir, String prefix, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                list(child, prefix + child.getName() + "/", out);
            } else {
                out.add(prefix + child.getName());
            }
        }
    }

    private void file(HttpExchange exchange, File root, String relative) throws IOException {
        File file = new File(root, URLDecoder.decode(relative, "UTF-8"));
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, fail("no such file: " + relative));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".js") ? "application/javascript; charset=UTF-8"
                : name.endsWith(".css") ? "text/css; charset=UTF-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void newCaptcha(HttpExchange exchange) throws IOException {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        String id = hex(bytes);
        String digits = String.format("%04d", random.nextInt(10000));
        captchas.put(id, digits);
        lastCaptcha = digits;
        send(exchange, 200, "text/plain; charset=UTF-8", id.getBytes(StandardCharsets.UTF_8));
    }

    /** The digits of the captcha that this server handed out last, as a user reads them from its image (for tests). */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    private void captchaImage(HttpExchange exchange, String id) throws IOException {
        String digits = id == null ? null : captchas.get(id);
        if (digits == null) {
            send(exchange, 404, fail("no such captcha: " + id));
            return;
        }
        send(exchange, 200, "image/png", CaptchaImage.png(digits));
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws Exception {
        String captchaId = params.get("captchaId");
        String digits = captchaId == null ? null : captchas.remove(captchaId);
        if (digits == null || !digits.equals(params.get("captcha"))) {
            send(exchange, 400, new JSONObject().put("error", "invalid_grant").put("error_msg", "验证码错误").toString());
            return;
        }
        String username = params.get("username");
        String password = params.get("password");
        JSONObject account = account(username);
        if (account == null || password == null || !password.equalsIgnoreCase(account.optString("passwordMd5"))) {
            send(exchange, 400, new JSONObject().put("error", "invalid_grant").put("error_msg", "账号或密码错误").toString());
            return;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        sessions.put(token, username);
        exchange.getResponseHeaders().add("Set-Cookie", TOKEN_COOKIE + "=" + token + "; Domain=" + host(exchange) + "; Path=/; HttpOnly");
        send(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "bearer").toString());
    }

    private void loginInfo(HttpExchange exchange) throws Exception {
        JSONObject data = new JSONObject(read(new File(dataDir, "accounts.json")));
        String username = sessionUser(exchange);
        JSONObject account = username == null ? null : account(username);
        JSONObject info = account != null ? account.getJSONObject("loginInfo") : data.getJSONObject("anonymous");
        send(exchange, 200, new JSONObject().put("success", true).put("returnObject", info).toString());
    }

    private void logout(HttpExchange exchange, String token) throws Exception {
        if (sessions.remove(token) == null) {
            send(exchange, 200, fail("登录已失效"));
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", TOKEN_COOKIE + "=; Domain=" + host(exchange) + "; Path=/; Max-Age=0");
        send(exchange, 200, new JSONObject().put("success", true).toString());
    }

    /** The user of the session whose token the request's cookie carries, or null. */
    private String sessionUser(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0 && TOKEN_COOKIE.equals(cookie.substring(0, eq).trim())) {
                    String user = sessions.get(cookie.substring(eq + 1).trim());
                    if (user != null) {
                        return user;
                    }
                }
            }
        }
        return null;
    }

    private JSONObject account(String username) throws Exception {
        if (username == null) {
            return null;
        }
        JSONArray accounts = new JSONObject(read(new File(dataDir, "accounts.json"))).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (username.equals(account.optString("username"))) {
                return account;
            }
        }
        return null;
    }

    /** Query parameters and, for a form body, its fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String fail(String message) {
        try {
            return new JSONObject().put("success", false).put("exceptionMessage", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(data));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
