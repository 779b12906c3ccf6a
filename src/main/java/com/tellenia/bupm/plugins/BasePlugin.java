/*
 * Provides shared helpers for Cordova plugins: result senders that answer a CallbackContext only
 * while the host activity is alive and always log the result, a JSON envelope builder, and UI
 * helpers for toasts and a single loading dialog. The UI helpers post their work through
 * runOnUiThread, which drops it once the activity is gone or finishing. showLoading builds the
 * dialog and keeps its progress TextView in progressTv. showTextView and changeTextView then write
 * upload progress into that view, using the public count field as a running counter that reset
 * sets back to zero, and dismissLoading closes the dialog.
 */
package com.tellenia.bupm.plugins;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.dialog.LoadingDialog;
import com.m.cenarius.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class BasePlugin extends CordovaPlugin {


    public CallbackContext callbackContext;
    /**
     * The one loading dialog; showLoading replaces it and dismissLoading clears it, both from the
     * UI thread.
     */
    public LoadingDialog progressDialog;
    private TextView progressTv;
    /**
     * Next number changeTextView will show; 0 means no step has been shown since the last reset.
     */
    public int count;

    /**
     * True when there is no cordova, no activity or the activity is finishing; the senders below
     * then skip the callback but still log.
     */
    protected boolean isActivityFinish(){
        return cordova == null || cordova.getActivity() == null || cordova.getActivity().isFinishing();
    }


    /**
     * A null result is logged as an empty string, but it is still passed to the callback.
     */
    public void success(CallbackContext callbackContext,String result){
        if(!isActivityFinish() && callbackContext !=null) {
            callbackContext.success(result);
        }
        LogUtil.i("Result  >>>   "+(result ==null?"":result));
    }

    public void success(CallbackContext callbackContext,int code){
        if(!isActivityFinish() && callbackContext !=null) {
            callbackContext.success(code);
        }
        LogUtil.i("Result  >>>   "+(code));
    }
    /**
     * Sends the array's text, so the page receives a string; use successJSONObj when it should
     * receive an object.
     */
    @Deprecated
    public void success(CallbackContext callbackContext,JSONArray result){
        if(!isActivityFinish() && callbackContext !=null) {
            callbackContext.success(result.toString());
        }
        LogUtil.i("Result  >>>   " + (result != null ? result.toString() : ""));
    }
    @Deprecated
    public void success(CallbackContext callbackContext,JSONObject result){
        if(!isActivityFinish() && callbackContext !=null) {
            callbackContext.success(result.toString());
        }
        LogUtil.i("Result  >>>   " + (result != null ? result.toString() : ""));
    }

    /**
     * Sends the JSONObject itself, so the page receives a parsed object rather than its text.
     */
    public void successJSONObj(CallbackContext callbackContext,JSONObject result){
        if(!isActivityFinish() && callbackContext !=null) {
            callbackContext.success(result);
        }
        LogUtil.i("Result  >>>   "+(result != null ? result.toString() : ""));
    }

    /**
     * Keep-callback leaves the page's callback open, so the same CallbackContext can deliver
     * further results later.
     */
    public void successKeepCallbackJSONObj(CallbackContext callbackContext,JSONObject result){
        if(!isActivityFinish() && callbackContext !=null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
        LogUtil.i("Result  >>>   "+(result != null ? result.toString() : ""));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * When the activity is missing or finishing, the runnable is silently dropped.
     */
    public void runOnUiThread(Runnable runnable){
        if(cordova != null &&  cordova.getActivity() != null && !cordova.getActivity().isFinishing() ) {
            cordova.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Wraps any payload as {"code","result","msg"}; a null obj leaves the result key out, because
     * org.json's put removes the mapping for null.
     */
    public JSONObject getResultJson(int code,Object obj,String msg){
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("code",code);
            obj1.put("result",obj);
            obj1.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1;
    }


    /**
     * Empty or null messages show nothing; duration 0 picks the default toast length in the
     * overload below.
     */
    public void showToast(final String msg){
        if(!TextUtils.isEmpty(msg)) {
            showToast(msg, 0);
        }
    }
    public void showToast(final String msg,final int duration){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only durations above 2000 go to the explicit-duration overload; anything up to
                // 2000 uses ToastUtils' default length.
                if(duration > 2000){
                    ToastUtils.showToast(cordova.getActivity(),msg,duration);
                }else{
                    ToastUtils.showToast(cordova.getActivity(),msg);
                }
            }
        });
    }
    /**
     * synchronized only guards posting the runnable; the dialog itself is built later on the UI
     * thread.
     */
    public synchronized void showLoading( final String msg,final boolean cancelAble ){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any earlier dialog first so only one is held; a failed dismiss is
                // logged and does not stop the new dialog.
                try{
                    if (progressDialog != null ){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }catch (Exception e){
                    LogUtil.e( e.toString() );
                }
                try{
                    progressDialog = new LoadingDialog( cordova.getActivity() );
                    // progressTv is taken from each new dialog, so progress helpers always write
                    // into the dialog currently held.
                    progressTv = progressDialog.getUploadprogressTextView();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(cancelAble);
                    if (!progressDialog.isShowing()){
                        progressTv = progressDialog.getUploadprogressTextView();
                        progressDialog.show();
                    }
                    if (progressTv != null){
                        String showMsg = msg;
                        // When TextUtil.isValidate rejects the message, an empty label is shown
                        // instead.
                        if (!TextUtil.isValidate( showMsg )){
                            showMsg = "";
                        }
                        progressTv.setVisibility(View.VISIBLE );
                        progressTv.setText(showMsg);
                    }
                }catch (Exception e){
                    LogUtil.e(e.toString());
                }

            }
        });

    }

    public void showLoading( final boolean cancelAble ){
        showLoading( "",cancelAble );
    }


    /**
     * Does nothing until showLoading has set progressTv; -1 shows a fixed uploading label, any
     * other value shows "0/" plus the count, e.g. 5 gives "0/5".
     */
    public void showTextView(final int count){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressTv != null){
                    progressTv.setVisibility(View.VISIBLE );
                    if(count== -1) {
                        progressTv.setText("正在上传");
                    }
                    else{
                        progressTv.setText("0/" + count);
                    }
                }
            }
        });
    }
    /**
     * Touches the view directly, so it must be called on the UI thread; returns -1 before
     * showLoading. Trace with count 0 and total 3: shows "1/3" and returns 1, then "2/3", "3/3"; a
     * fourth call clamps 4 down to 3 and shows "3/3" again.
     */
    public int changeTextView(int index, int count){
        if(progressTv != null) {
            progressTv.setVisibility(View.VISIBLE);
            if(this.count > count){
                this.count = count;
            }
            // A counter at 0 (fresh or reset) starts at 1, so the first step never reads "0/n".
            if(this.count == 0){
                this.count = 1;
            }
            Log.v("xxD", "changeTextView count " + this.count + " index " + index);
            int tempCount = this.count;
            progressTv.setText(tempCount + "/" + count);
            this.count++;
            return tempCount;
        }else{
            return -1;
        }

    }

    /**
     * Call between uploads so the next changeTextView starts again at 1.
     */
    public void reset(){
        count = 0;
    }

    /**
     * Only a showing dialog is dismissed and cleared; progressTv keeps its old view until the next
     * showLoading.
     */
    public void dismissLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }catch (Exception e){
                    LogUtil.e("progressDialog",e);
                }
            }
        });
    }
}
