/*
 * Filters the phone menu configuration down to the entries the signed-in account may see, and
 * answers menu and icon lookups for the rest of the app. getDealerInfo and updataDealerInfo take
 * the account JSON returned by the dealer-info request and save group ids and auth data. They then
 * read the full configuration (a JSON object keyed by entry, loaded by getPhoneMeunJsonFromFile)
 * and keep each entry that is in its time window, matches the account's authAttr and is not vetoed
 * by its noAuthAttr. The sorted result is saved as the user function list. Lookup methods read
 * either the stored user info from Preferences.getUserInfoForKeyToMap or the full configuration,
 * and icons come from the resource cache with an assets fallback.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.ComparatorPhoneMenuImpl;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.Preferences;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.RefreshMenuEvent;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.bupm.utils.SortUtils;
import com.m.cenarius.Cenarius;
import com.m.cenarius.resourceproxy.cache.CacheHelper;
import com.m.cenarius.widget.LoginWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class DealerInfoBiz {

    static String TAG = DealerInfoBiz.class.getSimpleName();

    /**
     * Relative path of the menu configuration; it is resolved under the www folder of the file
     * cache in debug mode and through CacheHelper otherwise.
     */
    static final String DEALER_PATH = "information/phoneMenu.json";
    /**
     * File name of the fallback copy kept under FileUtils.getFileCachePath();
     * cacheMenuContentInFileAsync and cacheMenuFileWhenWwwCopyFinished write it and
     * readCacheMenuStr reads it.
     */
    static final String DEALER_CACHE_FILE_NAME = "release_phoneMenu_cache.json";

    /**
     * Context kept for the singleton's whole life; only the instance request methods use it.
     */
    private Context context;
    private static DealerInfoBiz dealerInfoBiz;

    /**
     * The unlocked null check skips the lock once the instance exists, and the second check under
     * the lock stops two first callers from each building one. Only the first caller's context is
     * kept; context arguments on later calls are ignored.
     */
    public static DealerInfoBiz getInstance(Context context) {
        if (dealerInfoBiz == null) {
            synchronized (DealerInfoBiz.class) {
                if (dealerInfoBiz == null) {
                    dealerInfoBiz = new DealerInfoBiz(context);
                }
            }
        }
        return dealerInfoBiz;
    }

    private DealerInfoBiz(Context context) {
        this.context = context;
    }

    /***
     * get info of account as async mode
     * @param callback
     */
    public void getDealerInfoAsnyc(HttpCallback2 callback) {
        // Result arrives through the callback; unlike getDealerInfoSnyc, nothing is parsed or
        // saved here.
        CommonRequest.requestDealerInfo(context, callback);
    }

    /**
     * 获取最近使用的智能提示
     *
     * @param callback
     */
    public void getRecentUsedStudyTip(HttpCallback2 callback) {
        // Thin pass-through to CommonRequest with the stored context; the callback receives the
        // response.
        CommonRequest.requestRecentUsedStudyTip(context, callback);
    }

    /***
     * get info of account as sync mode
     * @return {@link InvokeResult}
     */
    public InvokeResult getDealerInfoSnyc() {
        InvokeResult invokeReturn = CommonRequest.requestDealerInfoSync(context);
        // The response is persisted through getDealerInfo only when the status is RESULT_OK and
        // the body's success field reads "true". Both branches return the same object, so
        // persisting is the only difference between them.
        if (invokeReturn != null && invokeReturn.status.intValue() == InvokeResult.RESULT_OK
                && isRequestSuccess(invokeReturn.returnObject)) {
            //返回数据写入preference中
            getDealerInfo(context, String.valueOf(invokeReturn.returnObject));
            return invokeReturn;
        }
        return invokeReturn;
    }

    /***
     * decide the http request is success or not
     * @param response
     * @return
     */
    public static boolean isRequestSuccess(Object response) {
        try {
            // A non-String response fails this cast, and the ClassCastException is caught below,
            // giving false.
            JSONObject jsonObject = new JSONObject((String) response);
            // Android's getString coerces non-string values, so a boolean true and a string " true
            // " both pass after trim. A missing success key throws and yields false.
            if ("true".equals(jsonObject.getString("success").trim())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static List<PhoneMenuEntity> getBottomMenu() {
        // Two passes over the stored menuArray: the first finds the id of the bottom-menu root
        // entry, the second collects every entry whose parentId equals that id. The result is an
        // empty list when there is no stored info, no root entry or a parse error before any
        // match.
        String msg = Preferences.getUserInfoForKeyToMap();
        if (msg == null)
            return new ArrayList<>();
        List<PhoneMenuEntity> menuEnitityLst = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray jsonArray = jsonObject.getJSONArray("menuArray");
            String parentId = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                // break keeps the first entry with this code if several share it.
                if ("BUPM-PHONE-BOTTOMMENU".equals(jsObject.optString("code").trim())) {
                    parentId = jsObject.optString("id");
                    break;
                }
            }
            if (StringUtils.isEmpty(parentId))
                return new ArrayList<>();
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsObject = jsonArray.getJSONObject(k);
                // getString throws when an entry lacks parentId, ending the scan; entries already
                // added are still sorted and returned.
                String lparentId = jsObject.getString("parentId");
                if (lparentId.trim().equals(parentId)) {
                    PhoneMenuEntity menuoEnitity = JSON.parseObject(jsObject.toString(), PhoneMenuEntity.class);
                    menuEnitityLst.add(menuoEnitity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order comes from ComparatorPhoneMenuImpl, the same comparator used when the menu list is
        // built.
        Collections.sort(menuEnitityLst, new ComparatorPhoneMenuImpl());
        return menuEnitityLst;
    }

    /**
     * 解析账号信息，按权限筛选菜单并保存
     *
     * @param mContext
     * @param msg
     */
    public static String getDealerInfo(Context mContext, String msg) {
        // Returned even when msg is null or parsing fails, so callers get at least "{}".
        // Preferences are written only at the end of the try block, so a failure part-way saves no
        // function list.
        JSONObject userListObject = new JSONObject();
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // getJSONObject throws when returnObject is missing, leaving the result empty.
                JSONObject returnObject = jsonObject.getJSONObject("returnObject");
                if (returnObject.has("dealerInfo")) {
                    userListObject.put("dealerInfo", returnObject.opt("dealerInfo"));
                } else {
                    // A missing section is stored as the string "{}", not as a JSON object, so
                    // readers of dealerInfo must accept either form.
                    userListObject.put("dealerInfo", "{}");
                }

                if (returnObject.has("customerInfo")) {
                    userListObject.put("customerInfo", returnObject.opt("customerInfo"));
                } else {
                    userListObject.put("customerInfo", "{}");
                }

                // optLong gives 0 for a missing or non-numeric value, and 0 leaves the previously
                // saved cache time untouched.
                long groupCacheTime = returnObject.optLong("groupCacheTime");
                if (groupCacheTime != 0) {
                    TelleniaPreferenceManager.instance().saveGroupCacheTime(mContext, groupCacheTime);
                }

                JSONObject authAttrJSONObject = returnObject.optJSONObject("authAttr");

                JSONArray groupJsonArray = authAttrJSONObject.optJSONArray("groupIds");

                // An account whose dealerNo fails TextUtil.isValidate is logged out, and its saved
                // group ids and cache time are cleared. Menu filtering below still runs on the
                // received authAttr.
                if (!TextUtil.isValidate(authAttrJSONObject.optString("dealerNo"))) {
                    //说明不是一个关联账号，要退出登录
                    LoginWidget.logout(mContext);
                    TelleniaPreferenceManager.instance().saveUserGroupIds(mContext, "");
                    TelleniaPreferenceManager.instance().saveGroupCacheTime(mContext, 0L);
                } else {
                    if (authAttrJSONObject != null)
                        TelleniaPreferenceManager.instance().saveLoginInfoAuthAttrJson(mContext, authAttrJSONObject.toString());

                    // A non-empty groupIds array replaces the saved one. Otherwise the saved ids
                    // are put back into authAttr so menu matching still sees them. If the saved
                    // string is not a JSON array (for example "" after a logout), the inner catch
                    // logs it and groupIds stays as received.
                    if (null != groupJsonArray && groupJsonArray.length() > 0) {
                        TelleniaPreferenceManager.instance().saveUserGroupIds(mContext, groupJsonArray.toString());
                    } else {
                        try {
                            String groupIds = TelleniaPreferenceManager.instance().getUserGroupIds(mContext);
                            groupJsonArray = new JSONArray(groupIds);
                            authAttrJSONObject.put("groupIds", groupJsonArray);
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }
                    }
                }

                // Throws JSONException when neither the primary source nor the cached copy parses;
                // the outer catch then logs it and nothing is saved.
                JSONObject meunJsonobj = getPhoneMeunJsonFromFile();
                // Each key is one menu entry. menucount counts every entry, including those later
                // skipped for their time window.
                Iterator<String> iterator1 = meunJsonobj.keys();
                StringBuffer sb = new StringBuffer();
                int menucount = 0;
                int geshu = 0;
                List<PhoneMenuEntity> meunlist = new ArrayList<>();
                while (iterator1.hasNext()) {
                    menucount = menucount + 1;
                    // A fresh iterator over the account's auth keys is needed for each menu entry,
                    // because the inner loop consumes it.
                    Iterator<String> it = authAttrJSONObject.keys();
                    boolean billin = false;
                    String key = iterator1.next();
                    PhoneMenuEntity menuEntity;
                    // Every entry must carry an authAttr object. getJSONObject throws on one
                    // without it, and the outer catch then abandons the whole build.
                    JSONObject obj = meunJsonobj.getJSONObject(key).getJSONObject("authAttr");
                    JSONObject noAuthAttrObj = meunJsonobj.getJSONObject(key).optJSONObject("noAuthAttr");
                    String menuEffectiveTime = meunJsonobj.getJSONObject(key).optString("effectiveTime");
                    String menuInactiveTime = meunJsonobj.getJSONObject(key).optString("inactiveTime");

                    //菜单不在有效期内则跳过
                    boolean isMenuInvalid = isInvalid(mContext, menuEffectiveTime, menuInactiveTime);

                    if (isMenuInvalid) {
                        continue;
                    }
                    // Matching stops at the first auth key that grants the entry. Keys the entry's
                    // authAttr does not list are passed over.
                    while (it.hasNext() && !billin) {
                        String key1 = it.next();
                        if (obj.has(key1)) {
                            // contains compares with equals, and account values are read as
                            // strings below, so the menu list must hold JSON strings: a menu value
                            // 5 parses to a number and never equals the account value "5".
                            List<Object> list = JSON.parseArray(obj.optString(key1));

                            // Array-valued account attribute: any shared element grants the entry,
                            // e.g. account groupIds ["g1","g2"] against menu groupIds ["g2"]
                            // matches on "g2".
                            if (authAttrJSONObject.optJSONArray(key1) != null) {
                                JSONArray keyarr = authAttrJSONObject.optJSONArray(key1);
                                for (int i = 0; i < keyarr.length(); i++) {
                                    if (list.contains(keyarr.getString(i))) {
                                        billin = true;
                                        break;
                                    }
                                }
                            } else {
                                // Scalar account attribute: optString turns it into a string
                                // before the lookup, and a missing value becomes "".
                                if (list.contains(authAttrJSONObject.optString(key1))) {
                                    billin = true;
                                }
                            }

                            // A granted entry can still be vetoed when the account matches any
                            // value in the entry's noAuthAttr.
                            if (billin) {
                                //如果满足菜单的授权信息，现在判断用户是否符合菜单的非授权信息，也就是防止某些用户在某外地范围内不被显示
                                boolean isContainNoAuthAttr = isContainNoAuthAttr(authAttrJSONObject, noAuthAttrObj);
                                if (!isContainNoAuthAttr) {
                                    menuEntity = JSON.parseObject(meunJsonobj.optString(key), PhoneMenuEntity.class);
                                    meunlist.add(menuEntity);
                                    // geshu counts kept entries, and sb collects their keys for
                                    // the debug log below.
                                    geshu = geshu + 1;
                                    sb.append(key + ",");
                                }
                            }
                        }
                    }
                }
                Collections.sort(meunlist, new ComparatorPhoneMenuImpl());
                // The fastjson list is serialized and reparsed as an org.json JSONArray so it can
                // be put into the org.json result object.
                String menuarry = JSON.toJSONString(meunlist);
                JSONArray menuarryJ = new JSONArray(menuarry);
                userListObject.put("menuArray", menuarryJ);

                // signIn is added after filtering, so it never takes part in menu matching, and
                // the authAttr copy saved earlier by saveLoginInfoAuthAttrJson does not include
                // it.
                boolean hasLogin = !StringUtils.isEmpty(LoginWidget.getAccessToken());
                authAttrJSONObject.put("signIn", hasLogin);

                userListObject.put("authAttr", authAttrJSONObject);

                LogUtil.d("符合条数" + geshu + ",全部菜单条数" + menucount);
                LogUtil.d(sb.toString());
                // Saved on every successful call, even when unchanged; updataDealerInfo instead
                // saves and notifies only on change.
                TelleniaPreferenceManager.instance().saveUserFunctionList(mContext, userListObject.toString());
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
        return userListObject.toString();
    }

    /**
     * 解析账号信息并更新菜单，菜单有变化时发出刷新事件
     *
     * @param mContext
     * @param msg
     */
    public static String updataDealerInfo(Context mContext, String msg) {
        // Parsing and filtering below repeat getDealerInfo step for step; only the ending, which
        // compares with the saved list, differs.
        JSONObject userListObject = new JSONObject();
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject returnObject = jsonObject.getJSONObject("returnObject");
                if (returnObject.has("dealerInfo")) {
                    userListObject.put("dealerInfo", returnObject.opt("dealerInfo"));
                } else {
                    userListObject.put("dealerInfo", "{}");
                }

                if (returnObject.has("customerInfo")) {
                    userListObject.put("customerInfo", returnObject.opt("customerInfo"));
                } else {
                    userListObject.put("customerInfo", "{}");
                }

                long groupCacheTime = returnObject.optLong("groupCacheTime");
                if (groupCacheTime != 0) {
                    TelleniaPreferenceManager.instance().saveGroupCacheTime(mContext, groupCacheTime);
                }

                JSONObject authAttrJSONObject = returnObject.optJSONObject("authAttr");

                JSONArray groupJsonArray = authAttrJSONObject.optJSONArray("groupIds");

                if (!TextUtil.isValidate(authAttrJSONObject.optString("dealerNo"))) {
                    //说明不是一个关联账号，要退出登录
                    LoginWidget.logout(mContext);
                    TelleniaPreferenceManager.instance().saveUserGroupIds(mContext, "");
                    TelleniaPreferenceManager.instance().saveGroupCacheTime(mContext, 0L);
                } else {
                    if (authAttrJSONObject != null)
                        TelleniaPreferenceManager.instance().saveLoginInfoAuthAttrJson(mContext, authAttrJSONObject.toString());

                    if (null != groupJsonArray && groupJsonArray.length() > 0) {
                        TelleniaPreferenceManager.instance().saveUserGroupIds(mContext, groupJsonArray.toString());
                    } else {
                        try {
                            String groupIds = TelleniaPreferenceManager.instance().getUserGroupIds(mContext);
                            groupJsonArray = new JSONArray(groupIds);
                            authAttrJSONObject.put("groupIds", groupJsonArray);
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }
                    }
                }

                // Matching here has to produce exactly what getDealerInfo produces, or the same
                // account data would give a different saved string and a refresh event with no
                // real change.
                JSONObject meunJsonobj = getPhoneMeunJsonFromFile();
                Iterator<String> iterator1 = meunJsonobj.keys();
                StringBuffer sb = new StringBuffer();
                int menucount = 0;
                int geshu = 0;
                List<PhoneMenuEntity> meunlist = new ArrayList<>();
                while (iterator1.hasNext()) {
                    menucount = menucount + 1;
                    Iterator<String> it = authAttrJSONObject.keys();
                    boolean billin = false;
                    String key = iterator1.next();
                    PhoneMenuEntity menuEntity;
                    JSONObject obj = meunJsonobj.getJSONObject(key).getJSONObject("authAttr");
                    JSONObject noAuthAttrObj = meunJsonobj.getJSONObject(key).optJSONObject("noAuthAttr");
                    String menuEffectiveTime = meunJsonobj.getJSONObject(key).optString("effectiveTime");
                    String menuInactiveTime = meunJsonobj.getJSONObject(key).optString("inactiveTime");

                    //菜单不在有效期内则跳过
                    boolean isMenuInvalid = isInvalid(mContext, menuEffectiveTime, menuInactiveTime);

                    if (isMenuInvalid) {
                        continue;
                    }
                    while (it.hasNext() && !billin) {
                        String key1 = it.next();
                        if (obj.has(key1)) {
                            List<Object> list = JSON.parseArray(obj.optString(key1));

                            if (authAttrJSONObject.optJSONArray(key1) != null) {
                                JSONArray keyarr = authAttrJSONObject.optJSONArray(key1);
                                for (int i = 0; i < keyarr.length(); i++) {
                                    if (list.contains(keyarr.getString(i))) {
                                        billin = true;
                                        break;
                                    }
                                }
                            } else {
                                if (list.contains(authAttrJSONObject.optString(key1))) {
                                    billin = true;
                                }
                            }

                            if (billin) {
                                //如果满足菜单的授权信息，现在判断用户是否符合菜单的非授权信息，也就是防止某些用户在某外地范围内不被显示
                                boolean isContainNoAuthAttr = isContainNoAuthAttr(authAttrJSONObject, noAuthAttrObj);
                                if (!isContainNoAuthAttr) {
                                    menuEntity = JSON.parseObject(meunJsonobj.optString(key), PhoneMenuEntity.class);
                                    meunlist.add(menuEntity);
                                    geshu = geshu + 1;
                                    sb.append(key + ",");
                                }
                            }
                        }
                    }
                }
                Collections.sort(meunlist, new ComparatorPhoneMenuImpl());
                String menuarry = JSON.toJSONString(meunlist);
                JSONArray menuarryJ = new JSONArray(menuarry);
                userListObject.put("menuArray", menuarryJ);

                boolean hasLogin = !StringUtils.isEmpty(LoginWidget.getAccessToken());
                authAttrJSONObject.put("signIn", hasLogin);

                userListObject.put("authAttr", authAttrJSONObject);

                LogUtil.d("符合条数" + geshu + ",全部菜单条数" + menucount);
                LogUtil.d(sb.toString());

                // Whole JSON strings are compared, so any textual difference counts as a change,
                // e.g. signIn flipping from true to false once the access token is cleared. The
                // list is rewritten and RefreshMenuEvent posted only then.
                String oldUserFunctionList = TelleniaPreferenceManager.instance().getUserFunctionList(mContext);
                if (!oldUserFunctionList.equals(userListObject.toString())) {
                    TelleniaPreferenceManager.instance().saveUserFunctionList(mContext, userListObject.toString());
                    // Posted on the calling thread through the default EventBus; each subscriber's
                    // thread mode decides where it is handled.
                    EventBus.getDefault().post(new RefreshMenuEvent());
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
        return userListObject.toString();
    }

    /**
     * Searches the full configuration, not the account's filtered list, so it can return entries
     * the account was not granted. The first match in key order wins. Only the argument is
     * trimmed, and any failure, including a null code, returns null.
     */
    public static PhoneMenuEntity getPhoneMeunByCode(Context mContext, String code) {
        JSONObject meunJsonobj = null;
        try {
            meunJsonobj = getPhoneMeunJsonFromFile();
            Iterator<String> iterator1 = meunJsonobj.keys();
            PhoneMenuEntity menuEntity;
            while (iterator1.hasNext()) {
                String key = iterator1.next();
                JSONObject obj = meunJsonobj.getJSONObject(key);
                if (code.trim().equals(obj.optString("code"))) {
                    menuEntity = JSON.parseObject(obj.toString(), PhoneMenuEntity.class);
                    return menuEntity;
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
        return null;
    }

    /**
     * Same search as getPhoneMeunByCode but matched on uri; the return inside the loop ends it at
     * the first match in key order.
     */
    public static PhoneMenuEntity getPhoneMeunByUri(Context mContext, String code) {
        JSONObject meunJsonobj = null;
        boolean billin = false;
        try {
            meunJsonobj = getPhoneMeunJsonFromFile();
            Iterator<String> iterator1 = meunJsonobj.keys();
            PhoneMenuEntity menuEntity;
            while (iterator1.hasNext() && !billin) {
                String key = iterator1.next();
                JSONObject obj = meunJsonobj.getJSONObject(key);
                if (code.trim().equals(obj.optString("uri"))) {
                    menuEntity = JSON.parseObject(obj.toString(), PhoneMenuEntity.class);
                    billin = true;
                    return menuEntity;
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
        return null;
    }

    /**
     * When isForMenuCode is true, each entry's uri is matched and its code returned; when false,
     * the code is matched and the uri returned. Example: with true, " a/b.html " matches an entry
     * with uri "a/b.html" and that entry's code is returned. No match or any failure gives "".
     */
    public static String getCurrentUriOrMenuCode(Context mContext, String webUrlOrMenuCode, boolean isForMenuCode) {
        JSONObject meunJsonobj = null;
        String uriOrMenuCode = "";
        try {
            meunJsonobj = getPhoneMeunJsonFromFile();
            Iterator<String> iterator1 = meunJsonobj.keys();
            while (iterator1.hasNext()) {
                String key = iterator1.next();
                JSONObject obj = meunJsonobj.getJSONObject(key);
                String menuUri = obj.optString(isForMenuCode ? "uri" : "code");
                if (TextUtils.isEmpty(menuUri)) {
                    menuUri = "";
                } else {
                    menuUri = menuUri.trim();
                }
                if (TextUtils.isEmpty(webUrlOrMenuCode)) {
                    webUrlOrMenuCode = "";
                } else {
                    webUrlOrMenuCode = webUrlOrMenuCode.trim();
                }
                // Both sides are trimmed and must be non-empty, so a blank argument never matches
                // an entry whose field is blank.
                if (menuUri.equals(webUrlOrMenuCode) && !TextUtils.isEmpty(menuUri) && !TextUtils.isEmpty(webUrlOrMenuCode)) {
                    // The returned value is read raw, without the trimming applied to the compared
                    // field.
                    uriOrMenuCode = obj.optString(isForMenuCode ? "code" : "uri");
                    return uriOrMenuCode;
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
        return uriOrMenuCode;
    }

    public static String getCurrentUri(Context mContext, String webUrl) {
        // Passing false means webUrl is matched against each entry's code and that entry's uri is
        // returned.
        return getCurrentUriOrMenuCode(mContext, webUrl, false);
    }

    public static String getCurrentMenuCode(Context mContext, String webUrl) {
        // Passing true means webUrl is matched against each entry's uri and that entry's code is
        // returned.
        return getCurrentUriOrMenuCode(mContext, webUrl, true);
    }

    public static String getCurrentMenuCodeFromVo(Context mContext, String webUrl) {
        String code = "";
        try {
            // Unlike getCurrentMenuCode, this searches only the stored menuArray, so only entries
            // kept for the account can match. Any failure leaves the result "".
            String menurisomestring = Preferences.getUserInfoForKeyToMap();
            JSONObject jsonobj = new JSONObject(menurisomestring);
            JSONArray menuarryobject = jsonobj.getJSONArray("menuArray");
            JSONObject obj;
            for (int k = 0; k < menuarryobject.length(); k++) {
                obj = menuarryobject.getJSONObject(k);
                String uri = obj.optString("uri");
                if (uri.trim().equals(webUrl.trim())) {
                    code = obj.optString("code");
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
        return code;

    }

    /**
     * 读取菜单配置，解析失败时改用缓存文件
     *
     * @throws JSONException
     */
    private static JSONObject getPhoneMeunJsonFromFile() throws JSONException {
        //首先从Cenarius中获取常规口菜单信息
        String phoneMenuJsonStr = getPhoneMenuJsonFromCenarius();
        // A parse success also schedules a background copy to the cache file, so a later
        // unreadable primary source still has a fallback.
        try {
            JSONObject meunJsonobj = new JSONObject(phoneMenuJsonStr);

            //将正常获取的常规口菜单信息异步缓存一份至文件系统中
            cacheMenuContentInFileAsync(phoneMenuJsonStr);
            return meunJsonobj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fallback is the cached copy when it is non-empty; otherwise the primary string is
        // parsed again, which fails again and throws JSONException to the caller (e.g. primary ""
        // with no cache file).
        String cacheMenuContent = readCacheMenuStr();
        String meunJsonStr = TextUtils.isEmpty(cacheMenuContent) ? phoneMenuJsonStr : cacheMenuContent;
        return new JSONObject(meunJsonStr);

    }

    private static String getPhoneMenuJsonFromCenarius() {
        String phoneMenuJsonString = "";
        // Debug builds read the file straight from the www folder of the file cache; others
        // resolve it through CacheHelper. A missing file or read error returns "", which sends
        // getPhoneMeunJsonFromFile to the cached copy.
        if (Cenarius.DEBUG) {
            try {
                String fileCachePath = FileUtils.getFileCachePath() + "/www/" + DEALER_PATH;
                phoneMenuJsonString = FileUtils.readFile(fileCachePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String localHtmlURL = CacheHelper.getInstance().localHtmlURLForURI(DEALER_PATH);
            if (!StringUtils.isEmpty(localHtmlURL)) {
                String filePath = localHtmlURL.startsWith("file://") ? localHtmlURL.replaceFirst("file://", "") : localHtmlURL;
                try {
                    phoneMenuJsonString = FileUtils.readFile(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return phoneMenuJsonString;
    }

    /**
     * @param saveMsg 需要缓存的内容
     */
    private static void cacheMenuContentInFileAsync(final String saveMsg) {
        // Empty content is never written, so a blank string cannot replace an existing fallback.
        if (TextUtils.isEmpty(saveMsg)) return;
        // The write runs on the shared thread pool, so the caller is not blocked, and each
        // successful read schedules a fresh rewrite.
        AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    //将菜单内容缓存在文件系统上
                    File cacheFile = new File(FileUtils.getFileCachePath(), DEALER_CACHE_FILE_NAME);
                    if (cacheFile.exists()) {
                        // Any existing copy is removed before FileUtils.printlnFile writes the new
                        // content under the same name.
                        cacheFile.delete();
                    }
                    FileUtils.printlnFile(DEALER_CACHE_FILE_NAME, saveMsg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static String readCacheMenuStr() {
        String cacheMenuStr = "";
        try {
            //check cache file
            File cacheFile = new File(FileUtils.getFileCachePath(), DEALER_CACHE_FILE_NAME);
            // Returns "" when the cache file is absent or cannot be read, which
            // getPhoneMeunJsonFromFile treats as no cache.
            if (cacheFile.exists()) {
                cacheMenuStr = FileUtils.readFile(cacheFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheMenuStr;
    }

    /**
     * 当www拷贝完成之后，如有必要，将最新的菜单文件缓存在指定路径下
     */
    public static void cacheMenuFileWhenWwwCopyFinished() {
        // Refreshes the fallback copy from the resolved menu file, but only when that file exists
        // and is non-empty, so an empty source never replaces a usable copy.
        String menuHtmlURL = CacheHelper.getInstance().localHtmlURLForURI(DEALER_PATH);
        if (!StringUtils.isEmpty(menuHtmlURL)) {
            String filePath = menuHtmlURL.startsWith("file://") ? menuHtmlURL.replaceFirst("file://", "") : menuHtmlURL;
            File localCacheFile = new File(filePath);
            if (localCacheFile.exists() && localCacheFile.length() > 0) {
                File targetFile = new File(FileUtils.getFileCachePath(), DEALER_CACHE_FILE_NAME);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                try {
                    // The copy uses Cenarius' own FileUtils helper, not the app's FileUtils
                    // imported above.
                    com.m.cenarius.utils.io.FileUtils.copyFile(localCacheFile, targetFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static PhoneMenuEntity getAllDealerInfo(String code) {
        // Returns the first entry in the stored menuArray whose trimmed code equals code, or null
        // when there is no stored info, no match or a parse error.
        String msg = Preferences.getUserInfoForKeyToMap();
        if (msg == null)
            return null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray jsonArray = jsonObject.getJSONArray("menuArray");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                if (jsObject.optString("code").trim().equals(code)) {
                    return JSON.parseObject(jsObject.toString(), PhoneMenuEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static List<PhoneMenuEntity> getMyDealerInfo(String code) {
        // Returns the sorted children of the entry with this code, found by matching parentId to
        // that entry's id.
        String msg = Preferences.getUserInfoForKeyToMap();
        if (msg == null) {
            return new ArrayList<>();
        }
        List<PhoneMenuEntity> menuEnitityLst = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray jsonArray = jsonObject.getJSONArray("menuArray");
            String parentId = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                if (jsObject.optString("code").trim().equals(code)) {
                    parentId = jsObject.optString("id");
                    break;
                }
            }
            if (StringUtils.isEmpty(parentId)) {
                // "no" replaces an empty id so that entries whose parentId is blank are not
                // returned as children of a code that was not found.
                parentId = "no";
            }
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsObject = jsonArray.getJSONObject(k);
                String lparentId = jsObject.getString("parentId");
                if (lparentId.trim().equals(parentId)) {
                    PhoneMenuEntity menuoEnitity = JSON.parseObject(jsObject.toString(), PhoneMenuEntity.class);
                    menuEnitityLst.add(menuoEnitity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(menuEnitityLst, new ComparatorPhoneMenuImpl());
        return menuEnitityLst;
    }

    /**
     * 调整代表菜单组的item，使其链接至组内的子item
     *
     * @param menuEntity 原始的menuEntity
     * @return 调整后的menuEntity
     */
    public static PhoneMenuEntity adjustGroupMenuItem(PhoneMenuEntity menuEntity) {
        // For a group entry, the uri is set to the first non-empty uri among its children in
        // SortUtils order. The entity is changed in place and returned; with no child uri it keeps
        // "#".
        if (isMenuGroup(menuEntity)) {
            List<PhoneMenuEntity> myDealerInfo = getMyDealerInfo(menuEntity.getCode());
            List<PhoneMenuEntity> menuEntities = SortUtils.sortPhoneMenuEntityList(myDealerInfo);
            String firstMenuUri = "";
            for (PhoneMenuEntity item : menuEntities) {
                firstMenuUri = item.getUri();
                if (!TextUtils.isEmpty(firstMenuUri)) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(firstMenuUri)) {
                menuEntity.setUri(firstMenuUri);
            }
        }
        return menuEntity;
    }

    /**
     * 判断menu是否为菜单组
     *
     * @param menuEntity 目标menuEntity
     * @return boolean
     */
    public static boolean isMenuGroup(PhoneMenuEntity menuEntity) {
        // An entry counts as a group only when isGroup is true and its uri is exactly "#"; null
        // gives false.
        return menuEntity != null && menuEntity.isGroup() && "#".equals(menuEntity.getUri());
    }

    public static PhoneMenuEntity getDealerInfobyCode(String code) {
        String msg = Preferences.getUserInfoForKeyToMap();
        if (msg == null)
            return null;

        PhoneMenuEntity menuoEnitity = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray jsonArray = jsonObject.getJSONArray("menuArray");
            // There is no break, so when several entries share a code the last one wins, unlike
            // getAllDealerInfo where the first wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                if (jsObject.optString("code").trim().equals(code)) {
                    menuoEnitity = JSON.parseObject(jsObject.toString(), PhoneMenuEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuoEnitity;
    }

    public static Bitmap getResource(Context mContext, String url, boolean flag) {
        try {
            if (flag) {
                // The pressed variant is built from the first two dot-separated parts, e.g.
                // "icon/tab.png" becomes "icon/tab_press.png". A url with no dot throws here, and
                // the assets fallback gets the url unchanged.
                String[] urlarry = url.split("\\.");
                url = urlarry[0] + "_press." + urlarry[1];
            }

            String uri = CacheHelper.getInstance().localHtmlURLForURI(url);
            if (!StringUtils.isEmpty(uri)) {
                String filePath = uri.startsWith("file://") ? uri.replaceFirst("file://", "") : uri;
                File file = new File(filePath);
                if (file.exists()) {
                    return BitmapFactory.decodeStream(new FileInputStream(file));
                }
            }
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the cached file is missing, unresolved or failed to decode, using the url
        // after any _press change.
        return getResourceAsstesBitmap(mContext, url);
    }

    /**
     * get Bitmap from assets folder
     */
    public static Bitmap getResourceAsstesBitmap(Context mContext, String url) {
        Bitmap image = null;
        try {
            // Assets mirror the www layout, so the same relative url is looked up under www/. A
            // missing asset returns null.
            String path = "www/" + url;
            InputStream inputStream = mContext.getResources().getAssets().open(path);
            image = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static boolean isContainNoAuthAttr(JSONObject authAttrJSONObject, JSONObject noAuthAttrObj) {
        // Returns true when any auth key the account has also appears in noAuthAttr with a value
        // the account holds, e.g. account city "sh" with noAuthAttr {"city":["sh"]} hides the
        // entry. A null or empty noAuthAttr never vetoes.
        if (authAttrJSONObject == null || noAuthAttrObj == null || noAuthAttrObj.length() < 1)
            return false;
        try {
            Iterator<String> it = authAttrJSONObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (noAuthAttrObj.has(key)) {
                    List<Object> authAttrList = JSON.parseArray(noAuthAttrObj.optString(key));
                    JSONArray authAttrArray = authAttrJSONObject.optJSONArray(key);
                    if (authAttrArray == null) {
                        // Scalar account value: optString makes it a string for the comparison.
                        if (authAttrList.contains(authAttrJSONObject.optString(key))) {
                            return true;
                        }
                    } else {
                        for (int i = 0; i < authAttrArray.length(); i++) {
                            if (authAttrList.contains(authAttrArray.getString(i))) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * judge whether effective time is expired according current time
     *
     * @param mContext
     * @param menuEffectiveTime 生效时间
     * @param menuInactiveTime  失效时间
     */
    public static boolean isInvalid(Context mContext, String menuEffectiveTime, String menuInactiveTime) {
        try {
            // The time from preferences is preferred; when it is empty, the device clock in
            // milliseconds is used. All three values must be decimal long strings in the same
            // unit, and a non-numeric one throws, which is caught below and treated as valid.
            String currenttime = TelleniaPreferenceManager.instance().getCurrentTime(mContext);
            if (StringUtils.isEmpty(currenttime)) {
                currenttime = String.valueOf(System.currentTimeMillis());
            }
            // With neither bound the entry is always valid; with one bound only that bound is
            // checked; with both, either one can invalidate it.
            if (StringUtils.isEmpty(menuEffectiveTime)) {
                if (StringUtils.isEmpty(menuInactiveTime)) {
                    return false;
                }
                return isInvalidForInactiveTime(currenttime, menuInactiveTime);
            } else {
                if (StringUtils.isEmpty(menuInactiveTime)) {
                    return isInvalidForEffectiveTime(currenttime, menuEffectiveTime);
                }
                return isInvalidForInactiveTime(currenttime, menuInactiveTime)
                        || isInvalidForEffectiveTime(currenttime, menuEffectiveTime);
            }

        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isInvalidForInactiveTime(String currenttime, String menuInactiveTime) {
        // At or after the inactive time the entry is invalid, e.g. inactive 2000 with now 2000 is
        // invalid.
        return Long.parseLong(currenttime) >= Long.parseLong(menuInactiveTime);
    }

    private static boolean isInvalidForEffectiveTime(String currenttime, String menuEffectiveTime) {
        // At or before the effective time the entry is still invalid, so with effective 1000, now
        // 1000 is hidden and now 1001 is shown.
        return Long.parseLong(currenttime) <= Long.parseLong(menuEffectiveTime);
    }

}
