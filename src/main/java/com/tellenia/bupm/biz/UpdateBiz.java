/*
 * Reads a saved version-check response from user preferences and reports through a Cordova
 * callback whether an update is pending; when asked, it also shows a dialog chosen by the update's
 * force level. Data goes from getUpdateResult into checkUpdate, and then dealUpdateData copies the
 * first result into fields that showUpdateDialog and the dialog listeners read. Confirming an
 * update passes the stored UpdateResult and mHandler to UpdateUtil.downloadApk, and a message with
 * what 114 on that handler cancels the download. gotoUpdateRepairPage stands apart: it opens a
 * repair web page from a server result.
 */
package com.tellenia.bupm.biz;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.PreferencesUtils;
import com.tellenia.bupm.common.utils.UpdateUtil;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.dialog.UpdateDialog;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.UpdateResult;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.m.cenarius.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 检查更新逻辑处理类
 */
public class UpdateBiz {

    private static final String TAG = UpdateBiz.class.getSimpleName();

    /**
     * These hold the first stored update result and are filled only by dealUpdateData, so they
     * stay empty until checkUpdate runs with checkVer true and finds a result.
     */
    private String version = "";
    private String url = "";
    private String appSize = "";
    private String description = "";
    private Activity activity;
    private int force;

    /**
     * Created lazily in showUpdateDialog. The listeners and mHandler use it without a null check,
     * which holds because they can only fire after a dialog built there has been shown.
     */
    private UpdateUtil updateUtil = null;
    private List<UpdateResult> list = new ArrayList<>();
    /**
     * The same first result whose fields are copied above; downloadApk receives it whole.
     */
    private UpdateResult update;
    private CommonDialog dialog;

    public UpdateBiz(Activity activity) {
        this.activity = activity;
    }

    // 读取已保存的检查更新结果
    public List<UpdateResult> getUpdateResult() {
        List<UpdateResult> updateList = new ArrayList<>();
        JSONObject resultObject = new JSONObject();
        // If the stored text is not valid JSON, the exception is logged and resultObject stays an
        // empty object, so optString("msg") gives an empty string and the method returns null.
        try {
            resultObject = new JSONObject(PreferencesUtils.getUserInfoForKey(activity, "checkVersionResult"));
        } catch (JSONException e) {
            LogUtil.e("错误",e);
        }

        // A pending update exists only when msg equals the success text; any other value, or a
        // missing msg, means no update.
        if (!"成功".equals(resultObject.optString("msg"))) {
            return null;
        }

        LogUtil.e("returnContent" + resultObject.toString());
        // Only the first element of the data array is used, and a missing or empty array gives
        // null.
        Object obj = resultObject.optJSONArray("data") != null ? resultObject.optJSONArray("data").opt(0) : null;
        if (obj == null) {
            return null;
        }
        UpdateResult updateResult = JsonUtils.jsonToObject(obj.toString(), UpdateResult.class);

        // The returned list therefore holds exactly one entry, or the method returns null; it is
        // never empty.
        if (null != updateResult) {
            updateList.add(updateResult);
            return updateList;
        } else {
            return null;
        }
    }

    // 去更新修复页
    public boolean gotoUpdateRepairPage(Result result) {
        try {
            // Returns false unless the result succeeded, its return object has a non-empty url,
            // and the activity is not finishing. Any exception while parsing is logged and also
            // gives false.
            if (result != null && result.isSuccess()) {
                String resultObject = result.getReturnObject();
                if (!TextUtils.isEmpty(resultObject)) {
                    JSONObject jsonObject = new JSONObject(resultObject);
                    String repairUrl = jsonObject.optString("url");

                    if (!TextUtils.isEmpty(repairUrl) && activity != null && !activity.isFinishing()) {
                        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(repairUrl).build();
                        new OpenWebPageBiz(activity, option,false).openPage(activity,true,1,null);
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        return false;
    }

    /**
     * 检查升级
     * @param checkVer true:有更新时弹出更新提示框  false:只回调结果
     */
    public void checkUpdate(CallbackContext cb, boolean checkVer) {

        // The field is replaced on every call, so a dialog always reflects the latest saved
        // response.
        list = getUpdateResult();
        // With no result, the up-to-date toast is shown and the callback gets "false". With a
        // result and checkVer false, the callback only gets "true" and no dialog appears.
        if (list == null || list.size() == 0) {
            ToastUtils.showToast(activity, "当前版本已经是最新版本。");
            if (cb != null) {
                cb.success("false");
            }
        } else {
            if (checkVer) {
                dealUpdateData(list);
            }
            if (cb != null) {
                cb.success("true");
            }
        }
    }

    /**
     * 分析数据进行操作
     */
    private void dealUpdateData(List<UpdateResult> list) {

        // The caller guarantees a non-empty list, because checkUpdate calls this only after its
        // null and size check.
        update = list.get(0);
        version = update.versionNo;
        url = update.url;
        appSize = update.appSize;
        description = update.desc;
        force = update.force;

        // force chooses the dialog: 1 is optional, 2 is forced and 0 is a notice. Any other value
        // shows nothing.
        showUpdateDialog(force);
    }

    /**
     * 弹出更新提示框选择是否更新
     * 按是否强制更新
     * 按是否提示用户升级
     */
    private void showUpdateDialog(int force) {

        if (updateUtil == null) {
            updateUtil = new UpdateUtil(activity);
        }

        // For example, an appSize of "12.5" is shown as "12.5(M)".
        String size = appSize + "(M)";

        // 可选更新
        if (force == 1) {
            UpdateDialog mSelectDialog = new UpdateDialog(activity, R.style.dialog, selectableListenner);
            mSelectDialog.setDialogType(1);
            mSelectDialog.setContent(activity.getString(R.string.dialog_no_need_update));
            mSelectDialog.setContent(description);
            mSelectDialog.setFileSize(size);
            mSelectDialog.setVersion(version);
            mSelectDialog.setCancelBtnText(activity.getString(R.string.dialog_cancel));
            mSelectDialog.setOkBtnText(activity.getString(R.string.dialog_ok));
            mSelectDialog.setCancelable(false);
            mSelectDialog.show();
        }

        // 强制更新
        else if (force == 2) {
            UpdateDialog mForceDialog = new UpdateDialog(activity, R.style.dialog, forceListenner);
            mForceDialog.setDialogType(1);
            mForceDialog.setContent(description);
            mForceDialog.setFileSize(size);
            mForceDialog.setVersion(version);
            mForceDialog.setCancelBtnText(activity.getString(R.string.dialog_cancel));
            mForceDialog.setOkBtnText(activity.getString(R.string.dialog_ok));
            // Because the dialog is not cancelable, the back key cannot dismiss it; the only ways
            // out are to download or to press cancel, which finishes the activity.
            mForceDialog.setCancelable(false);
            mForceDialog.show();
        }
        // 无需更新
        else if (force == 0) {
            dialog = new CommonDialog(activity, R.style.dialog, noNeedListenner);
            dialog.setAlertMsg(activity.getString(R.string.dialog_no_need_update));
            dialog.setCancelable(false);
            dialog.setAlertBtnCount(false);
            dialog.setSingleBtnText(activity.getString(R.string.dialog_ok));
            dialog.show();
        }

    }

    /**
     * 取消下载
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // A message with what 114 cancels the running download and tells the user.
                // Exceptions are printed and not rethrown.
                if (msg.what == 114) {
                    updateUtil.cancelDownload();
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.dialog_cancle_download));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private DialogListener selectableListenner = new DialogListener() {

        public void okButtonClick(Dialog dialog) {
            dialog.dismiss();
            // The download is given mHandler, so a later message with what 114 can cancel it.
            updateUtil.downloadApk(activity, update, mHandler);
        }

        public void cancelButtonClick(Dialog dialog) {
            dialog.dismiss();
        }

        public void otherButtonClick(Dialog dialog) {
        }
    };

    private DialogListener forceListenner = new DialogListener() {

        public void okButtonClick(Dialog dialog) {
            dialog.dismiss();
            updateUtil.downloadApk(activity, update, mHandler);
        }

        public void cancelButtonClick(Dialog dialog) {
            dialog.dismiss();
            // Declining a forced update closes the current activity.
            if (activity != null) {
                activity.finish();
            }
        }

        public void otherButtonClick(Dialog dialog) {
        }
    };

    /**
     * Every button of the no-update notice only closes it.
     */
    private DialogListener noNeedListenner = new DialogListener() {

        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void cancelButtonClick(Dialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.dismiss();
        }
    };

}
