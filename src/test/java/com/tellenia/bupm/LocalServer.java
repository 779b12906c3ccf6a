package com.tellenia.bupm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m.cenarius.Cenarius;
import com.sun.net.httpserver.HttpServer;
import com.tellenia.bupm.constants.AppConstants;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * A small HTTP server on 127.0.0.1 that stands for the app's servers in a test: a request is
 * answered with the body given for the path it ends with (an empty body otherwise) and kept as
 * "path?query body" (decoded). point() sets the app's hosts to it the way the launch does with a
 * downloaded hostConfig.
 */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(URLDecoder.decode(path + "?" + query + " " + body, "UTF-8"));
            String answer = "";
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                if (path.endsWith(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public LocalServer answer(String pathEnd, String body) {
        answers.put(pathEnd, body);
        return this;
    }

    /** Points every host of the app and the login service at this server. */
    public LocalServer point() throws Exception {
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONObject hosts = new JSONObject();
        for (String key : new String[]{"root", "gbss", "emcs", "emcs_cdn", "uim", "gateway", "cms", "msg", "wechat", "push_api", "cat_mon", "cat_crash"}) {
            hosts.put(key, host);
        }
        AppConstants.Main_host = host;
        AppConstants.setupHostConstant(hosts);
        Cenarius.setLogin(AppConstants.URL_cenarius_login, Cenarius.LoginAppKey, Cenarius.LoginAppSecret);
        return this;
    }

    /** The first request kept whose path contains the given part, or null. */
    public String request(String pathPart) {
        for (String request : requests) {
            if (request.contains(pathPart)) {
                return request;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (at most 10 s), and tells whether it did. */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
