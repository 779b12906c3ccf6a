/*
 * Part of the stand-in for the app's server (see AppServer): e-learning, from the course catalogue
 * eln/courses.json, the course files under eln/files and the Qiniu settings of eln/qiniu.json.
 *
 *   GET /eln/course/detail?courseId=C   the details of course C as the app reads them
 *       (ElnCourseDetailsEntity): its catalogue entry, with its "file" given as fileName (the
 *       file's address here) and fileSize, its "cover" as imageURL and, for a zip (H5) course,
 *       packageUrl, the address of the course's index page: {"success":true,"returnObject":{...}};
 *       an unknown C is refused
 *   GET /eln/files/F                    the course file F
 *   GET /eln/h5/C/P                     the file P in the zip of course C (its pages online)
 *   POST /eln/remind/add                a study reminder of the session's account (notificationId,
 *       courseId, remindTime in ms), kept in memory; the same notificationId replaces its
 *       reminder, and a second reminder of a course at the same time is refused
 *   GET /eln/remind/list                the account's reminders by time:
 *       [{"notificationId","courseId","remindTime","title"}]
 *   GET /eln/qiniu/config               the Qiniu settings for the app's image uploads (uploadUrl
 *       and domain: QiniuService, "${server}" being this server's address), with an upload token
 *       signed with them (HMAC-SHA1 of the put policy: the bucket, an hour)
 * The reminders and the upload settings need a session (the cookie access_token).
 */
package com.tellenia.standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


import org.json.JSONArray;
import org.json.JSONObject;

final class ElnService implements AppServer.Service {

    private final AppServer server;
    /** user name -> that account's reminders */
    private final Map<String, List<JSONObject>> reminds = new ConcurrentHashMap<String, List<JSONObject>>();

    ElnService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("GET", "/eln/course/detail")) {
            detail(request, course(request.params.get("courseId")));
        } else if (request.method.equals("GET") && request.path.startsWith("/eln/files/")) {
            request.file(server.file("eln/files"), request.path.substring("/eln/files/".length()));
        } else if (request.method.equals("GET") && request.path.startsWith("/eln/h5/")) {
            String[] idAndPage = request.path.substring("/eln/h5/".length()).split("/", 2);
            h5Page(request, course(idAndPage[0]), idAndPage.length > 1 ? idAndPage[1] : "");
        } else if (request.is("POST", "/eln/remind/add")) {
            addRemind(request, request.user(), course(request.params.get("courseId")));
        } else if (request.is("GET", "/eln/remind/list")) {
            listReminds(request, request.user());
        } else if (request.is("GET", "/eln/qiniu/config")) {
            qiniuConfig(request, request.user());
        } else {
            return false;
        }
        return true;
    }

    /** The catalogue's entry of this course, or null. */
    private JSONObject course(String courseId) throws Exception {
        JSONArray courses = new JSONObject(server.read("eln/courses.json")).getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("courseId").equals(courseId)) {
                return courses.getJSONObject(i);
            }
        }
        return null;
    }

    private void detail(Request request, JSONObject course) throws Exception {
        if (course == null) {
            request.fail("课程不存在");
            return;
        }
        String file = (String) course.remove("file");
        String files = request.serverAddress() + "/eln/files/";
        course.put("fileName", files + file);
        course.put("fileSize", server.file("eln/files/" + file).length());
        course.put("imageURL", files + course.remove("cover"));
        if (file.endsWith(".zip")) {
            try (ZipFile zip = new ZipFile(server.file("eln/files/" + file))) {
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.equals("index.html") || name.endsWith("/index.html")) {
                        course.put("packageUrl", request.serverAddress() + "/eln/h5/" + course.getString("courseId") + "/" + name);
                        break;
                    }
                }
            }
        }
        request.ok(course);
    }

    private void h5Page(Request request, JSONObject course, String page) throws Exception {
        if (course != null && course.getString("file").endsWith(".zip") && !page.isEmpty()) {
            try (ZipFile zip = new ZipFile(server.file("eln/files/" + course.getString("file")))) {
                ZipEntry entry = zip.getEntry(page);
                if (entry != null && !entry.isDirectory()) {
                    request.send(200, page.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream",
                            zip.getInputStream(entry).readAllBytes());
                    return;
                }
            }
        }
        request.send(404, Request.failure("no such page: " + request.path));
    }

    private void addRemind(Request request, String user, JSONObject course) throws Exception {
        if (user == null) {
            request.fail("登录已失效");
            return;
        }
        String notificationId = request.params.get("notificationId");
        String time = request.params.get("remindTime");
        if (course == null || notificationId == null || notificationId.isEmpty() || time == null || !time.matches("\\d{1,18}")) {
            request.fail("提醒的课程或时间不对");
            return;
        }
        long remindTime = Long.parseLong(time);
        String courseId = course.getString("courseId");
        List<JSONObject> list = reminds.computeIfAbsent(user, u -> new ArrayList<JSONObject>());
        JSONObject remind = new JSONObject().put("notificationId", notificationId).put("courseId", courseId)
                .put("remindTime", remindTime).put("title", course.optString("title"));
        synchronized (list) {
            for (JSONObject other : list) {
                if (!other.getString("notificationId").equals(notificationId)
                        && other.getString("courseId").equals(courseId) && other.getLong("remindTime") == remindTime) {
                    request.fail("相同的课程不可以设置相同时间的提醒");
                    return;
                }
            }
            list.removeIf(other -> other.optString("notificationId").equals(notificationId));
            list.add(remind);
        }
        request.ok(remind);
    }

    private void listReminds(Request request, String user) throws Exception {
        if (user == null) {
            request.fail("登录已失效");
            return;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        List<JSONObject> kept = reminds.get(user);
        if (kept != null) {
            synchronized (kept) {
                list.addAll(kept);
            }
        }
        list.sort(Comparator.comparingLong(remind -> remind.optLong("remindTime")));
        request.ok(new JSONArray(list));
    }

    private void qiniuConfig(Request request, String user) throws Exception {
        if (user == null) {
            request.fail("登录已失效");
            return;
        }
        JSONObject config = new JSONObject(server.read("eln/qiniu.json").replace("${server}", request.serverAddress()));
        config.put("token", QiniuService.uploadToken(config, config.getString("bucket"), System.currentTimeMillis() / 1000 + 3600));
        request.ok(config);
    }
}
