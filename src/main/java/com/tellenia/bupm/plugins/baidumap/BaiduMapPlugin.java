/*
 * Exposes Baidu location, geocoding, map display and navigation to Cordova pages. execute
 * dispatches by action. Location and map display first pass through a runtime permission request.
 * Geocoding runs on a fresh GeoCoder whose answer returns through geoReply to this class's own
 * listener methods, and navigation hands a bean to MapUtil. The inherited callbackContext field is
 * shared state: execute stores the caller's callback there, the permission and geocoding paths
 * read it later, and the result handlers clear it.
 */
package com.tellenia.bupm.plugins.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.BaiduMapActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.entity.BaiduOverLayBean;
import com.tellenia.bupm.plugins.BasePlugin;
import com.m.cenarius.utils.LogUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 百度地图
 */
public class BaiduMapPlugin extends BasePlugin implements OnGetGeoCoderResultListener {
    protected static final String TAG = BaiduMapPlugin.class.getSimpleName();

    /**
     * Set only by setOnLocationCallBack. When non-null, every successToCallBack call also reports
     * to it, whether or not a Cordova callback exists.
     */
    private OnLocationCallBackListener onLocationCallBackListener;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        LogUtils.e(TAG, "action  >>>   " + action);
        LogUtils.e(TAG, "args  >>>   " + args.toString());
        //显示附近门店
        if ("showMapPoint".equals(action)) {
            // Type 1 opens BaiduMapActivity once permission is granted; no success result is sent
            // back for this action.
            requestLocationPermissionOnly(args, 1);
            return true;
        } else if ("getDetailedAddress".equals(action)) {
            //坐标 -> 地址
            this.callbackContext = callbackContext;
            // Arguments are latitude, then longitude. A missing or non-numeric value throws into
            // the catch, which answers with status 0, shows a toast and clears the stored
            // callback.
            try {
                double lat = args.getDouble(0);
                double lon = args.getDouble(1);
                MapUtil.mapBd2Hx(lat, lon);
                LatLng point = new LatLng(lat, lon);
                GeoCoder coder = GeoCoder.newInstance();
                coder.setOnGetGeoCodeResultListener(geoReply(callbackContext, coder));
                // Reverse geocoding answers asynchronously via geoReply, which points the stored
                // callback back at this request before delegating.
                coder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(point).newVersion(0));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
                success(callbackContext, getResultJson(0, "", "位置解析失败"));
                showToast("坐标输入有误");
                this.callbackContext = null;
            }
            return true;
        } else if ("getCoordinates".equals(action)) {
            //地址 -> 坐标
            this.callbackContext = callbackContext;
            try {
                String province = args.getString(0);
                String address = args.getString(1);
                GeoCoder coder = GeoCoder.newInstance();
                coder.setOnGetGeoCodeResultListener(geoReply(callbackContext, coder));
                // Arguments are a region name passed to GeoCodeOption.city, then the address. The
                // answer arrives later in onGetGeoCodeResult.
                coder.geocode(new GeoCodeOption()
                        .city(province).address(address));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
                showToast("地址输入有误");
                success(callbackContext, getResultJson(0, "", "地址解析失败"));
                this.callbackContext = null;
            }
            return true;
        } else if ("getLocation".equals(action)) {
            //定位
            this.callbackContext = callbackContext;
            // Type 0 locates using the callback just stored in the field, which is read later
            // inside the permission callback.
            requestLocationPermissionOnly(args, 0);
            return true;
        } else if ("navigation".equals(action)) {
            //导航
            BaiduOverLayBean bean = new BaiduOverLayBean();
            // Arguments are name, latitude and longitude. The coordinates are parsed from strings
            // with Double.valueOf, while content and tel are left empty.
            bean.setLat(Double.valueOf(args.optString(1)));
            bean.setLng(Double.valueOf(args.optString(2)));
            bean.setContent("");
            bean.setName(args.optString(0));
            bean.setTel("");
            MapUtil.showMapDialog(cordova.getActivity(), bean);
            return true;
        }
        // Unknown actions return false, which Cordova reports to the page as an invalid action.
        return false;
    }

    /**
     * 获取定位/展示地图 需要的权限
     *
     * @param args JSONArray
     * @param type int ：0 定位 ， 1 显示地图
     */
    public void requestLocationPermissionOnly(final JSONArray args, final int type) {
        // Coarse and fine location are requested together in one call.
        String[] permissons = new String[]{
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
        };
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permissons, new PermissionsResultAction() {

            // The grant callback may be delivered more than once; this flag lets only the first
            // delivery start work for this request.
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    // Work runs on the UI thread. Type 0 passes the stored callbackContext field,
                    // not a parameter, so the field must be set before this request is made.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 0) {
                                //定位
                                getLocationExecute(args, callbackContext);
                            } else if (type == 1) {
                                //显示地图
                                try {
                                    showMapPonintExecute(args);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                // A denied permission answers status -1 with an empty object on the stored
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = new JSONObject();
                        successToCallBack(callbackContext, -1, object, "定位失败，未开启位置权限");
                    }
                });
            }
        });
    }

    //获取定位
    private void getLocationExecute(final JSONArray args, final CallbackContext callbackContext) {
        boolean isShowLoading = true;
        boolean isOnlyCoord = false;
        // An optional first argument object supplies flags. isOnlyCoord defaults to false when
        // absent, and when true adds accuracy to the result.
        JSONObject jsonObject = args.optJSONObject(0);
        if (jsonObject != null) {
            isShowLoading = jsonObject.optBoolean("isShowLoading", true);
            isOnlyCoord = jsonObject.optBoolean("isOnlyCoord", false);
        }
        LogUtil.e("location:onReceiveLocation_plugin_start");
        getBaiduLocation(isOnlyCoord, callbackContext);
    }

    //显示地图
    private void showMapPonintExecute(final JSONArray args) throws JSONException {
        Intent intent = new Intent(cordova.getActivity(), BaiduMapActivity.class);
        intent.putExtra("title", "附近店铺");
        intent.putExtra("rightContent", "首页");
        intent.putExtra("rotation", 0);
        intent.putExtra("showtitle", true);
        // Arguments are overlay data as a string, whether to show the user's location, and the
        // index to select. A missing or mistyped value throws JSONException, which the caller only
        // prints.
        intent.putExtra("overlays", "" + args.getString(0));
        intent.putExtra("isShowLocation", args.getBoolean(1));
        intent.putExtra("selectIndex", args.getInt(2));
        cordova.getActivity().startActivity(intent);
    }

    /**
     * 获取当前位置信息定位
     *
     * @param activity        需要获取权限的activity
     * @param isOnlyCoord     true 时额外返回精确度
     * @param isShowLoadTips  true 时不主动申请权限，只检查是否已授权
     * @param callbackContext h5调 cordova 回调
     */
    public void getLocation(final Activity activity, final boolean isOnlyCoord, boolean isShowLoadTips, final CallbackContext callbackContext) {
        // The saved flag records that the permission prompt has already been shown once from this
        // method.
        boolean showLocationPermission = TelleniaPreferenceManager.instance().getLocationPermission(activity);
        String[] permissons = new String[]{
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
        };
        // The prompt appears only when the flag is unset and isShowLoadTips is false. The flag is
        // saved before the request, so later calls take the check-only branch even if the user
        // denied.
        if (!showLocationPermission && !isShowLoadTips) {
            TelleniaPreferenceManager.instance().saveLocationPermission(activity, true);
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissons, new PermissionsResultAction() {

                private boolean isFirst = true;

                @Override
                public void onGranted() {
                    if (isFirst) {
                        getBaiduLocation(isOnlyCoord, callbackContext);
                        isFirst = false;
                    }
                }

                @Override
                public void onDenied(String permission) {
                    // Denial is reported only while the activity is still alive, and on its UI
                    // thread.
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = new JSONObject();
                                successToCallBack(callbackContext, -1, object, "定位失败，未开启定位权限");
                            }
                        });
                    }
                }
            });
        } else {
            // Check-only path: the first permission not granted sends status -1 and stops the
            // loop, so failure is reported once and no location is started.
            boolean isHasPermisson = true;
            for (String permisson : permissons) {
                if (ActivityCompat.checkSelfPermission(activity, permisson) != PackageManager.PERMISSION_GRANTED) {
                    JSONObject object = new JSONObject();
                    successToCallBack(callbackContext, -1, object, "定位失败，未开启定位权限");
                    isHasPermisson = false;
                    break;
                }
            }
            if (isHasPermisson) {
                getBaiduLocation(isOnlyCoord, callbackContext);
            }
        }
    }

    //定位
    private BDAbstractLocationListener mListener;
    /**
     * Null when no location request is running. getBaiduLocation creates a new client on each
     * call, and stopBaiduLocation unregisters it and clears this field.
     */
    private LocationClient mLocClient;

    private void getBaiduLocation(final boolean isOnlyCoord, final CallbackContext callbackContext) {
        // Every call stops a client that is already running before replacing mListener and
        // mLocClient.
        stopBaiduLocation();
        mListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LogUtil.e("location:onReceiveLocation_callback_start");
                // A null location or any of the listed location type codes counts as failure and
                // is reported as status -1 with an empty object.
                if (bdLocation == null || bdLocation.getLocType() == 167 || bdLocation.getLocType() == 62
                        || bdLocation.getLocType() == 63 || bdLocation.getLocType() == 67 || bdLocation.getLocType() == 68 || bdLocation.getLocType() == 162
                        || bdLocation.getLocType() == 505 || bdLocation.getLocType() == 0) {
                    JSONObject object = new JSONObject();
                    LogUtil.e("location:onReceiveLocation_callback_fail");
                    successToCallBack(callbackContext, -1, object, "定位失败，未开启定位权限");
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("latitude", bdLocation.getLatitude());
                        object.put("longitude", bdLocation.getLongitude());
                        object.put("address", bdLocation.getAddrStr());
                        object.put("city", bdLocation.getCity());
                        object.put("province", bdLocation.getProvince());
                        // accuracy is the location radius and is added only when isOnlyCoord is
                        // true.
                        if (isOnlyCoord) {
                            object.put("accuracy", bdLocation.getRadius());
                        }
                        LogUtil.e("location:onReceiveLocation_callback_success" + object);
                        successToCallBack(callbackContext, 1, object, "定位成功");
                    } catch (Exception e) {
                        LogUtil.e("location:onReceiveLocation_callback_error");
                        successToCallBack(callbackContext, -1, object, "定位失败");
                    }
                }
                // Stopping after the first delivery gives each request a single result, even
                // though the options ask for updates every 1000 ms.
                stopBaiduLocation();
            }
        };
        mLocClient = new LocationClient(BupmApplication.application);
        mLocClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Results use the bd09ll coordinate type. Address data is requested so that getAddrStr,
        // getCity and getProvince can be filled.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        LogUtil.e("location:onReceiveLocation_start");
    }

    //去除定位
    private void stopBaiduLocation() {
        // Repeated calls do nothing once mLocClient is null. mListener is left set and is replaced
        // by the next request.
        if (mLocClient != null) {
            if (mListener != null) {
                mLocClient.unRegisterLocationListener(mListener);
            }
            mLocClient.stop();
        }
        mLocClient = null;
    }

    /**
     * 返回调用h5成功
     *
     * @param callbackContext cordova 回调h5
     * @param status          1为成功，其他为失败（mesage信息显示用户提示）
     * @param object          类型返回具体的json格式数据，如经纬度， 地理位置抄字符串
     * @param message         message 失败/成功 提示信息
     */
    public void successToCallBack(CallbackContext callbackContext, int status, JSONObject object, String message) {
        // The listener gets latitude, longitude and accuracy as strings via optString. These are
        // empty strings when the object lacks them, as in every failure path.
        if (onLocationCallBackListener != null) {
            onLocationCallBackListener.onLocationCallBack(status, object.optString("latitude"), object.optString("longitude"), object.optString("accuracy"));
        }
        // A null callbackContext, as passed by setOnLocationCallBack, skips the Cordova reply so
        // only the listener is told.
        if (callbackContext != null) {
            success(callbackContext, getResultJson(status, object, message));
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running location client before the base teardown.
        stopBaiduLocation();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Status 0 on a null or errored result. On success the data is a hand-built JSON string;
        // for example, latitude 39.9 and longitude 116.4 give {"latitude":39.9,"longitude":116.4}.
        // Both branches clear the stored callback afterwards.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有检索到结果
            success(callbackContext, getResultJson(0, "", "地址解析失败"));
            callbackContext = null;
        } else {
            //获取地理编码结果
            success(callbackContext, getResultJson(1, "{\"latitude\":" + geoCodeResult.getLocation().latitude + ",\"longitude\":" + geoCodeResult.getLocation().longitude + "}", "地址解析成功"));
            callbackContext = null;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Status 0 on a null or errored result, otherwise status 1 with the address as text; the
        // stored callback is cleared in both branches.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有找到检索结果
            success(callbackContext, getResultJson(0, "", "位置解析失败"));
            callbackContext = null;
        } else {
            //获取反向地理编码结果
            success(callbackContext, getResultJson(1, result.getAddress() + "", "位置解析成功"));
            callbackContext = null;
        }
    }

    // Answers one geocode request on its own callback, through this plugin's listener methods
    // (results arrive one at a time on the main thread), and releases its GeoCoder.
    private OnGetGeoCoderResultListener geoReply(final CallbackContext reply, final GeoCoder coder) {
        return new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // A later getDetailedAddress or getCoordinates call may have replaced the shared
                // field in the meantime. Restoring it here makes the shared handler answer this
                // request's caller.
                callbackContext = reply;
                BaiduMapPlugin.this.onGetGeoCodeResult(geoCodeResult);
                coder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                callbackContext = reply;
                BaiduMapPlugin.this.onGetReverseGeoCodeResult(result);
                coder.destroy();
            }
        };
    }

    //定位结果回调
    public interface OnLocationCallBackListener {
        /**
         * status is 1 on success and -1 on failure. lat, lng and accuracy arrive as strings, empty
         * when absent.
         */
        void onLocationCallBack(int status, String lat, String lng, String accuracy);
    }

    /**
     * 外部设置地址回调
     *
     * @param activity location
     * @param onLocationCallBackListener 回调
     */
    public void setOnLocationCallBack(Activity activity, OnLocationCallBackListener onLocationCallBackListener) {
        // Stores the listener, then runs getLocation in check-only mode with accuracy and no
        // Cordova callback, so the result reaches only the listener.
        this.onLocationCallBackListener = onLocationCallBackListener;
        getLocation(activity, true, true, null);
    }
}
