/*
 * Part of the stand-in for the app's server (see AppServer): the CMS front API that the home tab
 * reads (HomePageFragment), from cms/content.json, and the images it names.
 *
 *   GET /front/api/json?method=CMSBannerList&params={"code":C}   the banners of code C:
 *       {"_Status":1,"total":n,"Data":[{ID,Name,ImageURL,Url,UrlType,OpenType},...]}
 *   GET /front/api/json?method=CMSNavContentListData&params={"catalogID":K,"pageIndex":i,"pageSize":s}
 *       page i (from 1) of the contents of catalog K, s a page:
 *       {"_Status":1,"total":n,"pageTotal":p,"pageIndex":i,"Data":[{ID,Title,CatalogName,PublishDate,LogoFile,URL,UrlType,TopFlag},...]}
 *       an unknown code or catalog has no items; another method is refused with _Status 0
 *   GET /cms/images/NAME   the image NAME of cms/images
 * Each "${server}" in the data becomes this server's address.
 */
package com.tellenia.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class CmsService implements AppServer.Service {

    private final AppServer server;

    CmsService(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("GET", "/front/api/json")) {
            front(request, request.params.get("method"));
        } else if (request.method.equals("GET") && request.path.startsWith("/cms/images/")) {
            request.file(server.file("cms/images"), request.path.substring("/cms/images/".length()));
        } else {
            return false;
        }
        return true;
    }

    private void front(Request request, String method) throws Exception {
        String given = request.params.get("params");
        JSONObject params = given == null || given.isEmpty() ? new JSONObject() : new JSONObject(given);
        JSONObject content = new JSONObject(server.read("cms/content.json").replace("${server}", request.serverAddress()));
        JSONObject answer = new JSONObject().put("_Status", 1).put("_Message", JSONObject.NULL);
        if ("CMSBannerList".equals(method)) {
            JSONArray banners = content.getJSONObject("banners").optJSONArray(params.optString("code"));
            banners = banners == null ? new JSONArray() : banners;
            answer.put("total", banners.length()).put("Data", banners);
        } else if ("CMSNavContentListData".equals(method)) {
            JSONArray items = content.getJSONObject("catalogs").optJSONArray(params.optString("catalogID"));
            items = items == null ? new JSONArray() : items;
            int size = Math.max(1, params.optInt("pageSize", 15));
            int index = Math.max(1, params.optInt("pageIndex", 1));
            JSONArray page = new JSONArray();
            for (int i = (index - 1) * size; i < Math.min(items.length(), index * size); i++) {
                page.put(items.get(i));
            }
            answer.put("total", items.length()).put("pageTotal", (items.length() + size - 1) / size)
                    .put("pageIndex", index).put("Data", page);
        } else {
            answer.put("_Status", 0).put("_Message", "未知的方法：" + method);
        }
        request.send(200, answer.toString());
    }
}
