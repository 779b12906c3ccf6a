/*
 * Part of the stand-in for the app's server (see AppServer): the CAT monitoring platform
 * (hostConfig cat_mon and cat_crash), which keeps what the app uploads.
 *
 *   POST /cat/behavior/upload  user behaviour: {"content":[records], common params, "SessionID"};
 *        each record is kept
 *   POST /cat/crash/upload     one crash report (the JSON of CrashReportHelper); kept
 *   POST /cat/monitor/upload   request and page timings: {"appId","unionId","platform",
 *        "content":[records]}; each record is kept with the upload's unionId
 *   POST /cat/device/dpid      {"imei":i} or {"uuid":u}: {"code":"0","dpid":d}, the same d for the
 *        same device every time; without either {"code":"1","msg":...}
 * An upload that is not a JSON object is answered 400 and nothing is kept; a kept one 200
 * {"code":"0"}.
 */
package com.tellenia.standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatService implements AppServer.Service {

    private final AppServer server;
    /** "behavior", "crash", "monitor" -> the records kept */
    private final Map<String, List<JSONObject>> kept = new ConcurrentHashMap<String, List<JSONObject>>();
    /** "imei:..." or "uuid:..." -> dpid */
    private final Map<String, String> dpids = new ConcurrentHashMap<String, String>();

    CatService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (!request.method.equals("POST") || !request.path.startsWith("/cat/")) {
            return false;
        }
        String kind = request.path.equals("/cat/behavior/upload") ? "behavior"
                : request.path.equals("/cat/crash/upload") ? "crash"
                : request.path.equals("/cat/monitor/upload") ? "monitor"
                : request.path.equals("/cat/device/dpid") ? "dpid" : null;
        if (kind == null) {
            return false;
        }
        JSONObject body;
        try {
            body = request.json();
        } catch (Exception e) {
            request.send(400, new JSONObject().put("code", "1").put("msg", "not a JSON object").toString());
            return true;
        }
        if (kind.equals("dpid")) {
            dpid(request, body);
            return true;
        }
        List<JSONObject> records = kept.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<JSONObject>());
        JSONArray content = body.optJSONArray("content");
        if (content == null) {
            records.add(body);
        } else {
            for (int i = 0; i < content.length(); i++) {
                JSONObject record = content.getJSONObject(i);
                if (body.has("unionId")) {
                    record.put("unionId", body.get("unionId"));
                }
                records.add(record);
            }
        }
        request.send(200, new JSONObject().put("code", "0").toString());
        return true;
    }

    /** The records of this kind ("behavior", "crash", "monitor") kept so far. */
    List<JSONObject> records(String kind) {
        List<JSONObject> records = kept.get(kind);
        return records == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(records);
    }

    private void dpid(Request request, JSONObject body) throws Exception {
        String device = body.optString("imei").isEmpty() ? body.optString("uuid").isEmpty() ? null
                : "uuid:" + body.optString("uuid") : "imei:" + body.optString("imei");
        if (device == null) {
            request.send(200, new JSONObject().put("code", "1").put("msg", "no imei or uuid").toString());
            return;
        }
        String dpid = dpids.computeIfAbsent(device, d -> server.newId(16));
        request.send(200, new JSONObject().put("code", "0").put("dpid", dpid).toString());
    }
}
