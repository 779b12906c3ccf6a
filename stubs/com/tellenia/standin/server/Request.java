/*
 * Part of the stand-in for the app's server (see AppServer): one request as a service sees it
 * (its method, path, query and form parameters, body, the user of its session) and its answer.
 */
package com.tellenia.standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Request {

    public final HttpExchange exchange;
    public final String method;
    public final String path;
    /** The whole body as it came. */
    public final byte[] body;
    /** Query parameters and, for a form body, its fields. */
    public final Map<String, String> params = new HashMap<String, String>();
    private final AppServer server;

    Request(AppServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        body = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            parseForm(text(), params);
        }
    }

    /** Whether this is a request of the method for exactly this path. */
    public boolean is(String method, String path) {
        return this.method.equals(method) && this.path.equals(path);
    }

    /** The body as UTF-8 text. */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object (an empty one for an empty body). */
    public JSONObject json() throws JSONException {
        String text = text().trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** The value of the request's cookie of this name, or null. */
    public String cookie(String name) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    int eq = cookie.indexOf('=');
                    if (eq > 0 && name.equals(cookie.substring(0, eq).trim())) {
                        return cookie.substring(eq + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    /** The user name of the session whose token the request's cookie carries, or null. */
    public String user() {
        return server.sessionUser(cookie(AppServer.TOKEN_COOKIE));
    }

    /** This server's address as the request names it, e.g. http://localhost:18080 */
    public String serverAddress() {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            InetSocketAddress local = exchange.getLocalAddress();
            host = local.getHostString() + ":" + local.getPort();
        }
        return "http://" + host;
    }

    /** The host name of this server as the request names it (the cookies' domain). */
    public String host() {
        return URI.create(serverAddress()).getHost();
    }

    /** Answers {"success":true,"returnObject":value}. */
    public void ok(Object value) throws IOException {
        try {
            send(200, new JSONObject().put("success", true).put("returnObject", value == null ? JSONObject.NULL : value).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers {"success":false,"exceptionMessage":message} with HTTP 200, as the app reads a refusal. */
    public void fail(String message) throws IOException {
        send(200, failure(message));
    }

    public void send(int status, String json) throws IOException {
        send(status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Answers the file at the relative path under root, or 404 when there is none. */
    public void file(File root, String relative) throws IOException {
        File file = new File(root, URLDecoder.decode(relative, "UTF-8"));
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(404, failure("no such file: " + relative));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".js") ? "application/javascript; charset=UTF-8"
                : name.endsWith(".css") ? "text/css; charset=UTF-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(200, type, Files.readAllBytes(file.toPath()));
    }

    /** Answers with a file kept in memory (404 for null), its type guessed from the request's path. */
    public void kept(byte[] data) throws IOException {
        String type = URLConnection.guessContentTypeFromName(path);
        if (data == null) {
            send(404, failure("no such file: " + path));
        } else {
            send(200, type == null ? "application/octet-stream" : type, data);
        }
    }

    static String failure(String message) {
        try {
            return new JSONObject().put("success", false).put("exceptionMessage", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
}
