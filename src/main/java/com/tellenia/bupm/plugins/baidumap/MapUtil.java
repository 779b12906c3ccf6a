/*
 * Lets the user pick an installed map app and send it a destination, and also converts coordinates
 * and formats the running app's signing-certificate fingerprint. showMapDialog lists installed
 * packages off the main thread and keeps a label for each of the two supported apps it finds. It
 * then either shows a toast or opens a single-choice dialog, and confirming that dialog passes the
 * chosen label to the matching navigation launcher. The second app's coordinates go through
 * mapBd2Hx first, while the first app gets them unchanged. The selected row is kept in the static
 * checkedItem, which every dialog shares.
 */
package com.tellenia.bupm.plugins.baidumap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tellenia.bupm.entity.BaiduOverLayBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MapUtil {

    public static final String BAIDU_MAP_APP_PAGE = "com.baidu.BaiduMap";//百度地图包名

    public static final String GAODE_MAP_APP_PAGE = "com.autonavi.minimap";//高德地图包名
    /**
     * Set as the explicit target package in callGoogleNavigation; showMapDialog never checks for
     * it, so that app is not offered in the dialog.
     */
    public static final String GOOGLE_MAP_APP_PAGE = "com.google.android.apps.maps";//谷歌地图包名

    /**
     * 展示地图选择对话框
     */
    public static void showMapDialog(Context context,BaiduOverLayBean siteBean){
        // The package query runs in doInBackground, and onPostExecute builds the labels on the
        // main thread, where the toast and dialog are created.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected List<String> doInBackground(Void... params) {
                // Never null: getPackageInfos returns an empty list when listing fails.
                return MapUtil.getPackageInfos(context);
            }

            @Override
            protected void onPostExecute(List<String> packageInfos) {
                List<String> mapList = new ArrayList<>();
                // The order of the labels fixes the row order, so when the recommended app is
                // present it is row 0, the row the dialog preselects. If the background list came
                // back empty, isAvilible queries the packages again here on the main thread.
                if(isAvilible(context,packageInfos, BAIDU_MAP_APP_PAGE)){
                    mapList.add("百度地图（推荐）");
                }
                if(isAvilible(context,packageInfos, GAODE_MAP_APP_PAGE)){
                    mapList.add("高德地图");
                }

                // Empty when neither supported package was found, including when both package
                // queries returned nothing.
                if(mapList.size() == 0){
                    Toast.makeText(context,"您尚未安装地图软件",Toast.LENGTH_SHORT).show();
                }else {
                    MapUtil.selectMapDialog(context,mapList,siteBean);
                }
            }
        }.execute();
    }

    /**
     * Shared by every dialog this class opens: it holds the last row tapped and is read when the
     * positive button fires.
     */
    private static int checkedItem = 0;
    /**
     * 选择地图列表对话框
     * @param mapList 可用的地图名称列表
     */
    private static void selectMapDialog(Context context,List<String> mapList,BaiduOverLayBean siteBean){
        String[] data = null;
        if(mapList != null && mapList.size() > 0){
            data = mapList.toArray(new String[mapList.size()]);
        }
        // A null or empty list returns before any dialog is built; showMapDialog only calls this
        // with a non-empty list.
        if(data == null)return;

        // A theme id of 0 makes the builder use the context's default alert-dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
        builder.setTitle("选择导航地图");
        // Reset so it matches the preselected row 0; otherwise an index left by an earlier dialog
        // would be used if the user confirms without tapping.
        checkedItem = 0;
        //设置一个单选列表
        builder.setSingleChoiceItems(data, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedItem = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected label is matched by text against the same literals added in
                // showMapDialog, so a label must be changed in both places; an unmatched label
                // does nothing.
                if("百度地图（推荐）".equals(mapList.get(checkedItem).trim())){
                    callBaiduNavigation(context, siteBean.getLat() + "", siteBean.getLng() + "", siteBean.getName(), "driving", "当前位置");
                }else if("高德地图".equals(mapList.get(checkedItem).trim())){
                    // mapBd2Hx returns {lat, lon}, the order callGaodeNavigation takes its
                    // coordinate strings in.
                    double[] doubles = mapBd2Hx(siteBean.getLat(), siteBean.getLng());
                    callGaodeNavigation(context, doubles[0] + "", doubles[1] + "", siteBean.getName(), "中国大平台2.0");
                }
            }
        });
        AlertDialog mapDialog = builder.create();
        mapDialog.show();
    }

    /**
     * 检查地图软件是否已安装
     * @param context
     * @param packageNames 已安装的包名列表，为空时重新获取
     * @param packageName
     * @return 是否已安装
     */
    public static boolean isAvilible(Context context, List<String> packageNames, String packageName) {
        // A non-empty list is used as is; an empty one starts a fresh query on the caller's
        // thread.
        if(packageNames.size() > 0){
            return packageNames.contains(packageName);
        }else {
            //获取当前手机安装的所有软件包的包名
            return MapUtil.getPackageInfos(context).contains(packageName);
        }
    }

    /**
     * 获得当前手机所有已安装包的名称
     * @return 包名列表
     */
    public static synchronized List<String> getPackageInfos(Context context) {
        //定义包名集合
        List<String> packageNames = new ArrayList<String>();
        // Any exception is printed and the names gathered so far are returned, so callers get a
        // possibly partial or empty list instead of an exception.
        try {
            //获取包管理者
            PackageManager pm = context.getPackageManager();
            //获取所有的包信息
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packName = packageInfos.get(i).packageName;
                    packageNames.add(packName);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return packageNames;
    }


    /**
     * 启动百度地图
     * @param lat 目的地维度
     * @param lon 目的地经度
     * @param name 目的地名字
     * @param mode 导航模式 (transit、driving、navi 和 walking)
     * @param src 调用者信息
     */
    public static void callBaiduNavigation(Context context,String lat,String lon,String name,String mode,String src){
        try {
            // The three %s slots take, in order, the destination, mode and src; region is left
            // blank.
            final String LAUNCH_URL_TEMPLATE = "intent://map/direction?destination=%s&mode=%s&region=&src=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            String String_latlon = "latlng:" + lat + "," + lon;//lat   纬度
            String String_name = "name:" + name;
            // Example: lat "39.9", lon "116.4" and name "Home" give the destination
            // latlng:39.9,116.4|name:Home.
            String destination = String_latlon +"|" + String_name;
            String String_url = String.format(LAUNCH_URL_TEMPLATE, destination, mode, src);
            Intent intent = Intent.parseUri(String_url, 0);
            // Only the URISyntaxException from parseUri is caught here; anything thrown by
            // startActivity reaches the caller.
            context.startActivity(intent);
        }catch (URISyntaxException e){
            LogUtil.e("intent",e);
        }
    }

    /**
     * 启动高德地图，导航到指定终点
     */
    public static void callGaodeNavigation(Context context,String lat,String lon,String name,String sourceApplication){
        try{
            // Any exception, including one from startActivity, is printed and not rethrown, so the
            // caller gets no sign that launching failed.
            Intent intent = Intent.getIntent("androidamap://route?" +
                    "sourceApplication="+ sourceApplication +"&" +
                    "dlat="+ lat +"&" +
                    "dlon="+ lon +"&" +
                    "dname="+ name +"&" +
                    "dev=0&" +
                    "t=0");
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启动谷歌地图
     * 启动Google地图进行导航
     * @param lat 维度
     * @param lon 经度
     */
    public static void callGoogleNavigation(Context context,String lat,String lon) {
        Uri uri = Uri.parse("google.navigation:q="+lat+","+lon+", + Sydney +Australia");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Setting the package limits the VIEW intent to that app; nothing is caught, so an
        // exception from startActivity reaches the caller.
        intent.setPackage(GOOGLE_MAP_APP_PAGE);
        context.startActivity(intent);
    }


    /**
     * 点的位置
     */
    public static enum SiteType{
        LeftTop,
        LeftBottom,
        RightTop,
        RightBottom
    };

    /**
     * 经纬度坐标系转换粗略实现，精度要求不高
     *  百度 = huoxing + delta
     */
    private static final double Delta_bd_hx_lat = 0.006;
    /**
     * mapHx2Bd adds these offsets as its last step and mapBd2Hx subtracts them first, so both
     * methods depend on the same pair of values.
     */
    private static final double Delta_bd_hx_lon = 0.0065;
    public static double[] mapHx2Bd(double lat,double lon){
        double bd_lat, bd_lon;
        // Adds a small sine term to the radius and a cosine term to the angle of the (lon, lat)
        // polar form, then shifts by the deltas. Example: (0, 0) gives m_z 0 and m_th 0.000003, so
        // the result is {0.006, 0.0065}.
        double m_pi = Math.PI, m_z = Math.sqrt(lat * lat + lon * lon) + 0.00002 * Math.sin(lat * m_pi), m_th = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * m_pi);
        bd_lat = m_z * Math.sin(m_th) + Delta_bd_hx_lat;
        bd_lon = m_z * Math.cos(m_th) + Delta_bd_hx_lon;
        double[] doubles = new double[2];
        doubles[0] = bd_lat;
        doubles[1] = bd_lon;
        System.out.println("bd_lat:" + bd_lat);
        System.out.println("bd_lon:" + bd_lon);
        return doubles;
    }

    /**
     * 经纬度坐标系转换粗略实现，精度要求不高
     * 百度 = huoxing + delta
     */
    public static double[] mapBd2Hx(double lat,double lon){
        double hx_lat, hx_lon;
        // Undoes mapHx2Bd in the opposite order: it subtracts the deltas, then removes the sine
        // and cosine terms from radius and angle. Example: (0.006, 0.0065) leaves zero offsets, so
        // m_z is 0 and both outputs are zero, reversing the mapHx2Bd example.
        double m_pi = Math.PI, m_z = Math.sqrt((lon - Delta_bd_hx_lon) * (lon - Delta_bd_hx_lon) + (lat - Delta_bd_hx_lat) * (lat - Delta_bd_hx_lat)) - 0.00002 * Math.sin((lat - Delta_bd_hx_lat) * m_pi),
                m_th = Math.atan2((lat - Delta_bd_hx_lat), (lon - Delta_bd_hx_lon)) - 0.000003 * Math.cos((lon - Delta_bd_hx_lon) * m_pi);
        hx_lat = m_z * Math.sin(m_th);
        hx_lon = m_z * Math.cos(m_th);
        double[] doubles = new double[2];
        doubles[0] = hx_lat;
        doubles[1] = hx_lon;
        return doubles;
    }


    /**
     * 获取签名证书的SHA1指纹
     *
     * @param context
     * @return SHA1指纹
     */
    public static String getCertificateSHA1Fingerprint(
            Context context) {
        // 获取包管理器
        PackageManager pm = context.getPackageManager();
        // 获取当前要获取 SHA1 值的包名，也可以用其他的包名，但需要注意，
        // 在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
        String packageName = context.getPackageName();
        // 返回包括在包中的签名信息
        int flags = PackageManager.GET_SIGNATURES;
        // The package name comes from the calling context, so the fingerprint belongs to the app
        // this code runs in.
        PackageInfo packageInfo = null;
        try {
            // 获得包的所有内容信息类
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /**
         * 签名信息，取返回的签名数组中的第一个
         */
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        // 将签名转换为字节数组流
        InputStream input = new ByteArrayInputStream(cert);
        // 证书工厂类
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // X509 证书，X.509 是一种非常通用的证书格式
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            // publicKey holds the SHA-1 of the whole certificate returned by getEncoded; SHA-1
            // gives 20 bytes, which byte2HexFormatted renders as 59 characters.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // 计算证书的SHA1摘要
            byte[] publicKey = md.digest(c.getEncoded());
            // 转换为16进制字符串
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * 将指定byte数组转换成以冒号分隔的16进制字符串
     *
     * @param b
     * @return 16进制字符串
     */
    private static String byte2HexFormatted(byte[] b) {
        StringBuilder hs = new StringBuilder(b.length * 2);
        // Integer.toHexString sign-extends each byte: 10 gives "a", padded to "0A", and -1 gives
        // "ffffffff", cut to its last two characters "FF". A colon goes between bytes but not
        // after the last one, so {10, -1} becomes "0A:FF".
        for (int i = 0; i < b.length; i++) {
            String plainText = Integer.toHexString(b[i]);
            int len = plainText.length();
            switch (len) {
                case 1:
                    // 1得到一位的进行补0操作
                    plainText = "0" + plainText;
                    break;
                case 2:
                    break;
                default:
                    // 负数只保留最后两位
                    plainText = plainText.substring(len - 2, len);
            }
            hs.append(plainText.toUpperCase());
            if (i < b.length - 1) {
                hs.append(':');
            }
        }
        return hs.toString();
    }

}
