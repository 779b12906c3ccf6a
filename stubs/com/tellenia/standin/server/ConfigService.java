/*
 * Part of the stand-in for the app's server (see AppServer): the app config (or a repair page),
 * the update package and the Cenarius web resources.
 *
 *   GET /app-config/mobile/appConfig?appIdentify=A   the entry A of app-config.json, each
 *       "${server}" in it replaced by this server's address and currentTime set to now,
 *       its update check (appVersionConfig.checkVersionResult.data) keeping only the versions newer
 *       than the request's appVersion, encrypted as the app decodes it (3DES/ECB/PKCS5 with the
 *       Base64 key in app-config.key, then Base64): {"success":true,"returnObject":"..."}; an
 *       unknown A is refused; an appVersion that app-repair.json lists under A ("versions") gets
 *       its repair page instead: {"success":true,"returnObject":{"url":"${server}-replaced url"}}
 *   GET /app/...                         the files under app/ (bupm.apk, a small made file that
 *       stands for the update package at the url of appVersionConfig)
 *   GET /cenarius/cenarius-routes.json   the route table of cenarius/www:
 *       [{"uri":path,"file":path,"hash":lowercase MD5 of the file}]
 *   GET /cenarius/...                    the files under cenarius/ (config.json, www/...)
 */
package com.tellenia.standin.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigService implements AppServer.Service {

    private final AppServer server;

    ConfigService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("GET", "/app-config/mobile/appConfig")) {
            appConfig(request, request.params.get("appIdentify"));
        } else if (request.is("GET", "/cenarius/cenarius-routes.json")) {
            request.send(200, routes().toString());
        } else if (request.method.equals("GET") && request.path.startsWith("/cenarius/")) {
            request.file(server.file("cenarius"), request.path.substring("/cenarius/".length()));
        } else if (request.method.equals("GET") && request.path.startsWith("/app/")) {
            request.file(server.file("app"), request.path.substring("/app/".length()));
        } else {
            return false;
        }
        return true;
    }

    /** The app config of this app, as the server of this request gives it (not encrypted). */
    JSONObject config(Request request, String appIdentify) throws Exception {
        JSONObject config = appIdentify == null ? null : new JSONObject(server.read("app-config.json")).optJSONObject(appIdentify);
        return config == null ? null : new JSONObject(config.toString().replace("${server}", request.serverAddress()));
    }

    private void appConfig(Request request, String appIdentify) throws Exception {
        JSONObject config = config(request, appIdentify);
        if (config == null) {
            request.fail("未配置的应用：" + appIdentify);
            return;
        }
        String repair = repairUrl(request, appIdentify);
        if (repair != null) {
            request.ok(new JSONObject().put("url", repair));
            return;
        }
        config.put("currentTime", String.valueOf(System.currentTimeMillis()));
        JSONObject check = config.has("appVersionConfig") ? config.getJSONObject("appVersionConfig").optJSONObject("checkVersionResult") : null;
        if (check != null) {
            JSONArray versions = check.getJSONArray("data");
            JSONArray newer = new JSONArray();
            for (int i = 0; i < versions.length(); i++) {
                if (compareVersions(versions.getJSONObject(i).getString("versionNo"), request.params.get("appVersion")) > 0) {
                    newer.put(versions.get(i));
                }
            }
            check.put("data", newer);
        }
        Cipher cipher = server.appCipher(Cipher.ENCRYPT_MODE);
        request.ok(Base64.getEncoder().encodeToString(cipher.doFinal(config.toString().getBytes(StandardCharsets.UTF_8))));
    }

    /** The repair page of app-repair.json for the request's appVersion if it lists that version under the app, else null. */
    private String repairUrl(Request request, String appIdentify) throws Exception {
        JSONObject repair = new JSONObject(server.read("app-repair.json")).optJSONObject(appIdentify);
        JSONArray versions = repair == null ? new JSONArray() : repair.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            if (compareVersions(versions.getString(i), request.params.get("appVersion")) == 0) {
                return repair.getString("url").replace("${server}", request.serverAddress());
            }
        }
        return null;
    }

    /** Compares dotted version numbers part by part (1.10 after 1.9); a missing one counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JSONArray routes() throws Exception {
        File www = server.file("cenarius/www");
        List<String> files = new ArrayList<String>();
        list(www, "", files);
        Collections.sort(files);
        JSONArray routes = new JSONArray();
        for (String name : files) {
            routes.put(new JSONObject().put("uri", name).put("file", name).put("hash", AppServer.md5(Files.readAllBytes(new File(www, name).toPath()))));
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
}
