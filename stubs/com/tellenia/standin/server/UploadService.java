/*
 * Part of the stand-in for the app's server (see AppServer): photo uploads and the Qiniu upload
 * token. Uploaded files are kept in memory while the server runs.
 *
 *   POST /gbss-mobile/file/uploadPhoto   a multipart form (UploadUtil's) with one or more files
 *        (and text fields such as photoType); each file is kept under a new photo id:
 *        {"success":true,"returnObject":[{"message":address,"photoId":id,"monoDbId":record id}]},
 *        one entry per file, the address being where this server serves the file; no file: refused
 *   GET  /gbss-mobile/file/photo/<id><suffix>   a kept file
 *   GET  /gbss-otms/front/gbss-otms-mobile/message/getUpToken?key=K   a Qiniu upload token for
 *        the bucket of upload.json, or for key K in it when asked:
 *        {"success":true,"returnObject":{"uploadToken":"<accessKey>:<sign>:<policy>"}}, policy the
 *        URL-safe Base64 of {"scope":bucket[:K],"deadline":now + expiresSeconds}, sign the URL-safe
 *        Base64 of its HMAC-SHA1 with the secretKey
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class UploadService implements AppServer.Service {

    private static final String PHOTOS = "/gbss-mobile/file/photo/";

    private final AppServer server;
    /** photo id + suffix -> the file's bytes */
    private final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();

    UploadService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("POST", "/gbss-mobile/file/uploadPhoto")) {
            uploadPhoto(request);
        } else if (request.method.equals("GET") && request.path.startsWith(PHOTOS)) {
            request.kept(photos.get(request.path.substring(PHOTOS.length())));
        } else if (request.is("GET", "/gbss-otms/front/gbss-otms-mobile/message/getUpToken")) {
            request.ok(new JSONObject().put("uploadToken", qiniuToken(request.params.get("key"))));
        } else {
            return false;
        }
        return true;
    }

    private void uploadPhoto(Request request) throws Exception {
        JSONArray stored = new JSONArray();
        for (Part part : parts(request)) {
            if (part.fileName == null) {
                continue;
            }
            String id = server.newId(8);
            int dot = part.fileName.lastIndexOf('.');
            String name = id + (dot < 0 ? "" : part.fileName.substring(dot));
            photos.put(name, part.data);
            stored.put(new JSONObject().put("message", request.serverAddress() + PHOTOS + name)
                    .put("photoId", id).put("monoDbId", server.newId(12)));
        }
        if (stored.length() == 0) {
            request.fail("没有上传的文件");
        } else {
            request.ok(stored);
        }
    }

    private String qiniuToken(String key) throws Exception {
        JSONObject qiniu = new JSONObject(server.read("upload.json")).getJSONObject("qiniu");
        String scope = qiniu.getString("bucket") + (key == null || key.isEmpty() ? "" : ":" + key);
        long deadline = System.currentTimeMillis() / 1000 + qiniu.getLong("expiresSeconds");
        return QiniuService.uploadToken(qiniu, scope, deadline);
    }

    /** One part of a multipart form: its field name, its file name (null for a text field) and its bytes. */
    static final class Part {
        String name;
        String fileName;
        byte[] data;
    }

    /** The parts of the request's multipart form body (none for another body). */
    static List<Part> parts(Request request) {
        List<Part> parts = new ArrayList<Part>();
        String type = request.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.UTF_8);
        byte[] body = request.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    /** The value of name="..." in a part's Content-Disposition, or null. */
    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        for (int i = from; i <= data.length - sought.length; i++) {
            int j = 0;
            while (j < sought.length && data[i + j] == sought[j]) {
                j++;
            }
            if (j == sought.length) {
                return i;
            }
        }
        return -1;
    }
}
