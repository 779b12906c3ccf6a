/*
 * Acts as a Cordova plugin whose execute dispatches many web-page actions by name. Some are
 * answered at once (host URLs, common parameters, install checks), some start activities or system
 * screens, some show dialogs whose buttons answer the callback later, and share, scan, login and
 * upload actions go to a new helper plugin given this plugin's service name, cordova, webView and
 * preferences. Two actions span later callbacks: takePhoto keeps its callback and image path in
 * fields until onActivityResult sees request 122, and makePhoneCall keeps the number until
 * onRequestPermissionResult sees request 11. The activity field is set by execute, so the helpers
 * that use it assume execute has run.
 */
package com.tellenia.bupm.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.PreviewActivity;
import com.tellenia.bupm.biz.ExitAppBiz;
import com.tellenia.bupm.biz.UpdateBiz;
import com.tellenia.bupm.common.utils.BitmapUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.UECCommonUtils;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonViewDialog;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.login.LoginPlugin;
import com.tellenia.bupm.plugins.scanbarcode.ScanBarcodePlugin;
import com.tellenia.bupm.plugins.share.SharePlugin;
import com.tellenia.bupm.plugins.upload.UploadPlugin;
import com.tellenia.bupm.view.wheelview.WheelMain;
import com.m.cenarius.utils.ToastUtils;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class Plugin extends CordovaPlugin {


    /**
     * Pending takePhoto callback; onActivityResult answers it once and clears it, and a second
     * takePhoto before a result replaces it.
     */
    private CallbackContext callbackContext;
    private Activity activity;
    /**
     * Dialog from the latest showDialog, kept so closeDialog and the next showDialog can dismiss
     * it.
     */
    private CommonViewDialog commonDialog;
    /**
     * Camera output path chosen by openCarcme and read back in onActivityResult.
     */
    private String imagePath;
    /**
     * Number kept while the CALL_PHONE permission request is pending.
     */
    private String phoneNum;

    /**
     * Request code matched in onRequestPermissionResult to tell this permission result apart from
     * others.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 11;

    /**
     * Unlike BasePlugin's senders, these call the callback with no activity or null check and log
     * at error level.
     */
    public void success(CallbackContext callbackContext,String result){
        callbackContext.success(result);
        Log.e("Plugin","Result  >>>   "+result);
    }
    public void success(CallbackContext callbackContext,int code){
        callbackContext.success(code);
        Log.e("Plugin","Result  >>>   "+code);
    }
    public void success(CallbackContext callbackContext,JSONArray result){
        callbackContext.success(result.toString());
        Log.e("Plugin","Result  >>>   "+result.toString());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Refreshed on every call because the helpers below read this field rather than cordova.
        activity = cordova.getActivity();

        LogUtil.e("Action  >>>   "+action);

        if ("getHost".equals(action)) {
            success(callbackContext,getHost());
            return true;
        }else if ("preview".equals(action)) {
            // The whole argument array's text is passed on as the URL list; a null or empty array
            // falls through to super.execute.
            if(args != null && !TextUtils.isEmpty(args.toString())) {
                imagePreview(args.toString());
                return true;
            }
        }else if ("takePhoto".equals(action)) {
            // Stored because the photo result arrives later in onActivityResult.
            this.callbackContext = callbackContext;
            openCarcme();
            return true;
        }else if ("openSettingsURLString".equals(action)) {
            openSettingActivity();
            return true;
        }else if ("getCommonParam".equals(action)) {
            success(callbackContext,getCommonParam());
            return true;
        }else if ("checkAppInstall".equals(action)) {
            int switchNum = args.getInt(0);
            boolean isInstalled = isAppInstalled(activity,switchNum);
            // The page receives 1 for installed and 0 otherwise.
            success(callbackContext,(isInstalled == true?1:0));
            return true;
        }else if ("checkVersion".equals(action)) {
            // UpdateBiz answers the callback itself; without a network the same message is shown
            // as a toast and sent as the error.
            if (NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                UpdateBiz upateBiz = new UpdateBiz(activity);
                upateBiz.checkUpdate(callbackContext,true);
            }else{
                ToastUtils.showToast(activity, "网络连接异常，请稍后再试！");
                callbackContext.error("网络连接异常，请稍后再试！");
            }
            return true;
        }else if ("makePhoneCall".equals(action)) {
            makePhoneCall(args.getString(0));
            return true;
        }else if ("sendMessage".equals(action)) {
            sendMessage(args.getString(0),args.getString(1));
            return true;
        }else if ("logout".equals(action)) {
            boolean isClearLogin = false;
            // getBoolean throws when the first argument is missing or not a boolean, so the flag
            // stays false.
            try {
                isClearLogin = args.getBoolean(0);
            }catch (Exception e){
                 LogUtil.e("错误：",e);
            }
            logout(isClearLogin);
            return true;
        }else if ("analytics".equals(action)) {
            // Reported as handled without any work or answer to the callback.
            return true;
        }else if ("birsthday".equals(action)) {
            // no handling here; falls through to the base implementation
        }else if ("showDialog".equals(action)) {
            showDialog(args,callbackContext);
            return true;
        }else if ("closeDialog".equals(action)) {
            closeDialog(args, callbackContext);
            return true;
        }else if ("showDatePicker".equals(action)) {
            // args[1] is first read as a JSON object with selectDate, MaxDate and MinDate; if
            // parsing or any key fails, args[1] itself becomes the selected date with no bounds,
            // and a failing getInt(0) in that fallback leaves execute as a JSONException.
            try {
                String options = args.getString(1);
                JSONObject optionsJO = new JSONObject(options);
                showDatePicker(callbackContext,args.getInt(0),optionsJO.getString("selectDate"),optionsJO.getString("MaxDate"),optionsJO.getString("MinDate"));
            }catch (Exception e){
                showDatePicker(callbackContext,args.getInt(0),args.getString(1),null,null);
            }
            return true;
        }else if("share2WX".equals(action)){
            // Each share call builds a new SharePlugin, so no state carries over between calls;
            // shareSDK below is set up with initialize only.
            SharePlugin sharePlugin = new SharePlugin();
            sharePlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            sharePlugin.execute(action,args,callbackContext);
            return true;
        }else if("shareContent".equals(action)){
            SharePlugin sharePlugin = new SharePlugin();
            sharePlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            sharePlugin.execute(action,args,callbackContext);
            return true;
        }else if("shareSDK".equals(action)){
            SharePlugin sharePlugin = new SharePlugin();
            sharePlugin.initialize(cordova,webView);
            sharePlugin.execute(action,args,callbackContext);
            return true;
        }else if ("scanBarcode".equals(action)){
            ScanBarcodePlugin scanBarcodePlugin = new ScanBarcodePlugin();
            scanBarcodePlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            scanBarcodePlugin.execute(action,args,callbackContext);
            return true;
        }else if("login".equals(action)){
            LoginPlugin loginPlugin = new LoginPlugin();
            loginPlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            loginPlugin.execute(action,args,callbackContext);
            return true;
        }else if("qiniuUpload".equals(action)){
            UploadPlugin uploadPlugin = new UploadPlugin();
            uploadPlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            uploadPlugin.execute(action,args,callbackContext);
            return true;
        }else if("uploadFileByByte".equals(action)){
            UploadPlugin uploadPlugin = new UploadPlugin();
            uploadPlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            uploadPlugin.execute(action,args,callbackContext);
            return true;
        }else if("uploadPhoto".equals(action)){
            UploadPlugin uploadPlugin = new UploadPlugin();
            uploadPlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            uploadPlugin.execute(action,args,callbackContext);
            return true;
        }else if("uploadData".equals(action)){
            UploadPlugin uploadPlugin = new UploadPlugin();
            uploadPlugin.privateInitialize(getServiceName(),cordova,webView,preferences);
            uploadPlugin.execute(action,args,callbackContext);
            return true;
        }
        // Unmatched actions, including birsthday and a preview without arguments, end here.
        return super.execute(action, args, callbackContext);
    }

    public void logout(boolean isClearLogin){
        // Exits through ExitAppBiz with the activity stored by execute.
        new ExitAppBiz(activity).exit();
    }

    /**
     * Keep-callback leaves the page's callback open for further results on the same
     * CallbackContext.
     */
    private void sendKeepCallback(CallbackContext callbackContext, String result){
        Log.e("Plugin","Result  >>>   "+result);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        pluginResult.toSuccessCallbackString(callbackContext.getCallbackId());
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Returns the five AppConstants URLs as JSON text under the keys uim, emcs, gbss, root and
     * cdn, or an empty string if a put fails.
     */
    public String getHost(){
        JSONObject result = new JSONObject();
        try {
            result.put("uim", AppConstants.URL_UIM);
            result.put("emcs", AppConstants.URL_DOMAIN_EMCS);
            result.put("gbss", AppConstants.URL_DOMAIN_GBSS);
            result.put("root", AppConstants.URL_DOMAIN_ROOT);
            result.put("cdn", AppConstants.URL_DOMAIN_CDN);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return result.toString();
    }

    private void imagePreview(String data){
        Intent intent = new Intent(cordova.getActivity(),PreviewActivity.class);
        intent.putExtra("urls",data);
        activity.startActivity(intent);
    }

    /**
     * Builds a unique path from the external root, a temp folder and the current millisecond,
     * makes its parent folders or deletes a leftover file, and starts the camera with request 122
     * so onActivityResult can find the image.
     */
    public void openCarcme(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePath = FileUtils.getExtenalFileRoot().getPath() + "/fuiou_wmp/temp/" + System.currentTimeMillis()+".jpg";

        File file = new File(imagePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }else{
            if (file.exists()){
                file.delete();
            }
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        cordova.startActivityForResult(this, intent, 122);
    }

    public void openSettingActivity(){
        Intent intent;
        // Above SDK 10 the general settings screen opens; older versions open the wireless
        // settings class by name.
        if(android.os.Build.VERSION.SDK_INT>10){
            intent=new Intent(Settings.ACTION_SETTINGS);
        }else{
            intent=new Intent();
            intent.setClassName("com.android.settings","com.android.settings.WirelessSettings");
        }
        activity.startActivity(intent);
    }

    public String getCommonParam(){
        // The login flag comes from the application object at the time of the call.
        return JsonUtils.objectToJson(UECCommonUtils.buildCommonParamForWeb(activity.getApplicationContext(),BupmApplication.application.islogined));
    }

    /**
     * Positions 1, 2 and 3 map to fixed package names and are found by a case-insensitive scan of
     * all installed packages; any other position shows a toast and returns true, so the page
     * receives 1.
     */
    public boolean isAppInstalled(Context context, int position) {
        String packageUrl = null;
        if (position == 1){
            packageUrl = "com.tencent.mobileqq";
        }else if (position == 2){
            packageUrl = "com.tencent.mm";
        }else if (position == 3){
            packageUrl = "com.sina.weibo";
        }
        if(TextUtils.isEmpty(packageUrl)){
            ToastUtils.showToast(activity,"检测应用类型未识别");
            return true;
        }
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageUrl)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void callPhone(String phoneNum){
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
        }catch (SecurityException e){
            LogUtil.e("错误",e);
        }
    }

    /**
     * From Android M on, a missing CALL_PHONE grant triggers a request and the number waits in the
     * field; earlier versions and granted cases dial at once.
     */
    public void makePhoneCall(String phoneNum){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                this.phoneNum = phoneNum;
            }else{
                callPhone(phoneNum);
            }
        }else{
            callPhone(phoneNum);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if(requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE){
            // Only the first grant result counts; an empty array, as when the request is
            // cancelled, is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(phoneNum);
            } else {
                ToastUtils.showToast(activity, "CALL_PHONE Permission Denied");
            }
            return;
        }else{
            super.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the messaging app for the number; the body extra is added only when content is not
     * empty.
     */
    public void sendMessage(String mobile,String content)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        if(!TextUtils.isEmpty(content))
            sendIntent.putExtra("sms_body", content);
        activity.startActivity(sendIntent);
    }

    /**
     * args[0] is the title, args[1] an HTML message and args[2] the button labels. Ok answers 0,
     * cancel 1, the other button 2 and cancleCallBack -1. Any exception is printed and the
     * callback gets no answer.
     */
    private void showDialog(JSONArray args,final CallbackContext callback){
        try {
            if(commonDialog != null && commonDialog.isShowing()){
                commonDialog.dismiss();
            }
            commonDialog = new CommonViewDialog(activity);

            TextView view = new TextView(activity);
            view.setTextColor(0xff888888);
            view.setText(Html.fromHtml(args.getString(1)));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            commonDialog.setMainView(view);


            StringBuffer sb = new StringBuffer();
            JSONArray btns = args.getJSONArray(2);
            for (int i = 0; i < btns.length(); i++) {
                sb.append(btns.getString(i) + ",");
            }
            // Labels are joined with commas and split again, so ["A","B"] gives "A,B," then "A,B";
            // a label containing a comma splits in two, and an empty array makes deleteCharAt
            // throw, so nothing is shown.
            sb.deleteCharAt(sb.length() - 1);

            commonDialog.setBtns(new DialogListener() {
                @Override
                public void cancelButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    success(callback, 1);
                }

                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    success(callback, 0);
                }

                @Override
                public void otherButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    success(callback, 2);
                }
            }, sb.toString().split(","));

            commonDialog.setTitle2(args.getString(0));
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.cancleCallBack = new RequestCallback() {
                @Override
                public void done(int result, Object obj) {
                    success(callback, -1);
                }
            };
            commonDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog and sends nothing to the callback.
     */
    private void closeDialog(JSONArray args, CallbackContext callback){
        if(commonDialog != null && commonDialog.isShowing()){
            commonDialog.dismiss();
        }
    }
    /**
     * Type 0 picks a date and type 1 a date and time; any other type returns without showing a
     * dialog or answering the callback, and any exception is swallowed the same way.
     */
    private void showDatePicker(final CallbackContext callbackContext, int type,String selectDate,String MaxDate,String MinDate){
        try {
            final CommonViewDialog datePickerDialog = new CommonViewDialog(activity);
            final WheelMain wheelMain;
            View mainView;
            if (type == 0) {
                mainView = LayoutInflater.from(activity).inflate(
                        R.layout.view_dialog_date, null);
                datePickerDialog.setTitle2("请选择日期");
            } else if (type == 1) {
                mainView = LayoutInflater.from(activity).inflate(
                        R.layout.view_dialog_time, null);
                datePickerDialog.setTitle2("请选择日期时间");
            } else {
                return;
            }

            View timepickerview = mainView.findViewById(R.id.timePicker1);
            wheelMain = new WheelMain(timepickerview);
            wheelMain.initDateTimePicker(selectDate,MaxDate,MinDate);

            datePickerDialog.setMainView(mainView);
            final int typeFinal = type;
            String[] btns = {"设置","取消"};
            datePickerDialog.setBtns(new DialogListener() {
                @Override
                public void cancelButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // For type 0 only the text before the first space of getTime is sent, so a
                    // value "D T" becomes "D".
                    if (typeFinal == 0) {
                        success(callbackContext,wheelMain.getTime().split(" ")[0]);
                    }else if (typeFinal == 1) {
                        success(callbackContext,wheelMain.getTime());
                    }
                }

                // Cancel and other only close the picker; the callback gets no answer.
                @Override
                public void otherButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, btns);
            datePickerDialog.setCancelable(true);
            datePickerDialog.setCanceledOnTouchOutside(false);
            datePickerDialog.show();
        }catch(Exception e){

        }
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent intent) {
        // Only a successful camera result for request 122 is handled here; a cancelled shot goes
        // to super and the stored callback stays unanswered.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // A missing file turns the reported path into an empty string.
                    File file = new File(imagePath);
                    if (!file.exists()){
                        imagePath = "";
                    }

                    BitmapUtils.checkImagePath(imagePath);
                    if(callbackContext != null) {
                        success(callbackContext,imagePath);
                        // Cleared so the callback is answered only once, even if another result
                        // arrives.
                        callbackContext = null;
                    }
                    return null;
                }
            }.execute();
            return;

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
