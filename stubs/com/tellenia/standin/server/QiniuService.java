/*
 * Part of the stand-in for the app's server (see AppServer): Qiniu's upload host and the domain of
 * the e-learning bucket (eln/qiniu.json, whose uploadUrl and domain point here), as Qiniu's form
 * upload has them. Uploaded files are kept in memory while the server runs.
 *
 *   POST /qiniu/upload          a multipart form with token, key and file: the token
 *        (<accessKey>:<sign>:<policy>, sign the URL-safe Base64 of the HMAC-SHA1 of policy with the
 *        secretKey, policy the URL-safe Base64 of {"scope":bucket[:key],"deadline":seconds}) must
 *        be signed with the bucket's keys, for its bucket (or this key in it) and not past its
 *        deadline, else HTTP 401 {"error":"bad token"} (or "expired token"); no key or file: 400;
 *        the file is kept under key: {"hash":Qiniu's etag of it,"key":key}
 *   GET  /qiniu/<bucket>/<key>  a kept file (the bucket's domain + "/" + key)
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

final class QiniuService implements AppServer.Service {

    private final AppServer server;
    /** key -> the file's bytes */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    QiniuService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (!request.path.startsWith("/qiniu/")) {
            return false;
        }
        JSONObject bucket = new JSONObject(server.read("eln/qiniu.json"));
        String served = "/qiniu/" + bucket.getString("bucket") + "/";
        if (request.is("POST", "/qiniu/upload")) {
            upload(request, bucket);
        } else if (request.method.equals("GET") && request.path.startsWith(served)) {
            request.kept(files.get(request.path.substring(served.length())));
        } else {
            return false;
        }
        return true;
    }

    /**
     * An upload token of these keys (accessKey, secretKey) for the scope (bucket or bucket:key)
     * until the deadline (in seconds): accessKey:sign:policy, as the header above tells.
     */
    static String uploadToken(JSONObject keys, String scope, long deadline) throws Exception {
        String policy = Base64.getUrlEncoder().encodeToString(new JSONObject().put("scope", scope).put("deadline", deadline)
                .toString().getBytes(StandardCharsets.UTF_8));
        return keys.getString("accessKey") + ":" + sign(keys, policy) + ":" + policy;
    }

    /** The URL-safe Base64 of the HMAC-SHA1 of the policy with the keys' secretKey. */
    private static String sign(JSONObject keys, String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(keys.getString("secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    private void upload(Request request, JSONObject bucket) throws Exception {
        Map<String, UploadService.Part> form = new HashMap<String, UploadService.Part>();
        for (UploadService.Part part : UploadService.parts(request)) {
            form.put(part.name, part);
        }
        String token = form.containsKey("token") ? new String(form.get("token").data, StandardCharsets.UTF_8) : "";
        String key = form.containsKey("key") ? new String(form.get("key").data, StandardCharsets.UTF_8) : null;
        String[] signed = token.split(":");
        if (signed.length != 3 || !signed[0].equals(bucket.getString("accessKey")) || !signed[1].equals(sign(bucket, signed[2]))) {
            request.send(401, new JSONObject().put("error", "bad token").toString());
            return;
        }
        JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(signed[2]), StandardCharsets.UTF_8));
        String scope = policy.optString("scope");
        if (!scope.equals(bucket.getString("bucket")) && !scope.equals(bucket.getString("bucket") + ":" + key)) {
            request.send(401, new JSONObject().put("error", "bad token").toString());
        } else if (policy.optLong("deadline") < System.currentTimeMillis() / 1000) {
            request.send(401, new JSONObject().put("error", "expired token").toString());
        } else if (key == null || key.isEmpty() || !form.containsKey("file") || form.get("file").fileName == null) {
            request.send(400, new JSONObject().put("error", key == null || key.isEmpty() ? "no key" : "file is empty").toString());
        } else {
            byte[] data = form.get("file").data;
            files.put(key, data);
            // Qiniu's etag of a file up to 4 MB: 0x16, then its SHA-1, in URL-safe Base64
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(data), 0, etag, 1, 20);
            request.send(200, new JSONObject().put("hash", Base64.getUrlEncoder().encodeToString(etag)).put("key", key).toString());
        }
    }
}
