package com.tellenia.bupm.plugins.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.common.utils.CookiesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 表单 POST 上传文件：每个文件一段（表单名为其 fileKey），params 中的
 * 每一项一段普通字段。在调用线程中同步执行（调用方已在后台线程），带上登录后保存的 Cookie；
 * 结束时把服务器的状态码和返回内容交给 onUploadDone，连接失败时状态码为 -1、内容为错误信息。
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int TIME_OUT = 30 * 1000;

    private static UploadUtil uploadUtil;

    /**
     * 上传过程的回调
     */
    public interface OnUploadProcessListener {
        /** 上传结束：HTTP 状态码（连接失败为 -1）和服务器返回的内容 */
        void onUploadDone(int responseCode, String response);

        /** 已写出的字节数 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，要写出的文件总字节数 */
        void initUpload(int fileSize);
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    /**
     * 上传一个文件
     */
    public void uploadFile(Context context, String filePath, String fileKey, String requestURL,
                           Map<String, String> params, OnUploadProcessListener listener) {
        List<String> filePaths = new ArrayList<String>();
        List<String> fileKeys = new ArrayList<String>();
        filePaths.add(filePath);
        fileKeys.add(fileKey);
        uploadFiles(context, filePaths, fileKeys, requestURL, params, listener);
    }

    /**
     * 一次请求上传多个文件，filePaths 与 fileKeys 一一对应
     */
    public void uploadFiles(Context context, List<String> filePaths, List<String> fileKeys, String requestURL,
                            Map<String, String> params, OnUploadProcessListener listener) {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            List<File> files = new ArrayList<File>();
            int total = 0;
            for (String path : filePaths) {
                File file = new File(path == null ? "" : path);
                if (!file.isFile()) {
                    throw new IOException("文件不存在：" + path);
                }
                files.add(file);
                total += (int) file.length();
            }
            listener.initUpload(total);

            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setChunkedStreamingMode(0);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String cookies = CookiesUtils.getInstance().getCookies();
            if (!TextUtils.isEmpty(cookies)) {
                conn.setRequestProperty("Cookie", cookies);
            }

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder part = new StringBuilder();
                    part.append(PREFIX).append(boundary).append(LINE_END);
                    part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    part.append(LINE_END);
                    part.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
                    out.write(part.toString().getBytes("UTF-8"));
                }
            }
            int uploaded = 0;
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                StringBuilder head = new StringBuilder();
                head.append(PREFIX).append(boundary).append(LINE_END);
                head.append("Content-Disposition: form-data; name=\"").append(fileKeys.get(i))
                        .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                head.append("Content-Type: application/octet-stream").append(LINE_END);
                head.append(LINE_END);
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        uploaded += len;
                        listener.onUploadProcess(uploaded);
                    }
                } finally {
                    in.close();
                }
                out.write(LINE_END.getBytes("UTF-8"));
            }
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            listener.onUploadDone(code, readAll(body));
        } catch (IOException e) {
            Log.e(TAG, "上传失败：" + requestURL, e);
            listener.onUploadDone(-1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
