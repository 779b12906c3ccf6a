package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.dialog.LoadingDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.m.cenarius.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 原生页面的基类：应用对象、加载框、提示、没网时的网络设置提醒，以及从网络设置页和安装页回来的标志。
 * 子类用 isBindEventBusHere 决定是否在本页接收事件（在这里注册和解除）。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected BupmApplication mApplication;

    /**
     * 没网提醒框，显示时其它出错提示不再弹出（DealCenariusUtil）
     */
    public CommonDialog mNoNetWorkReminder;

    /**
     * 点了提醒框的"设置网络"：回到本页时的 onResume 里为 true，之后清掉
     */
    public boolean isNetSettingBack = false;

    /**
     * 去下载安装新版本：回到本页时 LaunchUtils 接着启动
     */
    public boolean isUploadBack = false;

    private LoadingDialog loadingDialog;

    /**
     * 是否在当前页接收 EventBus 事件
     */
    protected abstract boolean isBindEventBusHere();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BupmApplication) getApplication();
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // 子类的 onResume 已经读过了
        isNetSettingBack = false;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void showLoading() {
        showLoading(null, true);
    }

    public void showLoading(boolean cancelable) {
        showLoading(null, cancelable);
    }

    public void showLoading(String message) {
        showLoading(message, true);
    }

    public void showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setCancelable(cancelable);
        TextView messageTv = loadingDialog.getUploadprogressTextView();
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * 没网时提醒用户去设置网络。确定去系统设置（回来时 isNetSettingBack 为 true），
     * 另一个按钮的文字由 cancelTextRes 给出（取消、重试等）。
     */
    public void netSettingReminder(final DialogListener listener, int cancelTextRes) {
        if (isFinishing()) {
            return;
        }
        if (mNoNetWorkReminder != null && mNoNetWorkReminder.isShowing()) {
            return;
        }
        mNoNetWorkReminder = new CommonDialog(this, R.style.dialog);
        mNoNetWorkReminder.setAlertMsg(R.string.dialog_remind_net_useless);
        mNoNetWorkReminder.setAlertBtnCount(true);
        mNoNetWorkReminder.setCancelable(false);
        mNoNetWorkReminder.setOkBtnText(getString(R.string.netWork_set));
        mNoNetWorkReminder.setCancelBtnText(getString(cancelTextRes));
        mNoNetWorkReminder.setAlertDialogListener(new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.dismiss();
                isNetSettingBack = true;
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                if (listener != null) {
                    listener.okButtonClick(dialog);
                }
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.cancelButtonClick(dialog);
                }
            }

            @Override
            public void otherButtonClick(Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.otherButtonClick(dialog);
                }
            }
        });
        mNoNetWorkReminder.show();
    }

    /**
     * 有标题、正文和确定、取消两个按钮的提示框，按钮交给 listener（由它关闭对话框）
     */
    public void showDialog(String title, String message, String okText, String cancelText, DialogListener listener) {
        if (isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this, R.style.dialog, listener);
        dialog.setTitle(title);
        dialog.setAlertMsg(message);
        dialog.setAlertBtnCount(true);
        dialog.setOkBtnText(okText);
        dialog.setCancelBtnText(cancelText);
        dialog.show();
    }

    /**
     * 页面上的文字统一换成应用字体（在 setContentView 之后调用）
     */
    public void setAllFont() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null) {
            changeFont(content, mApplication.getTypeface());
        }
    }

    private void changeFont(ViewGroup parent, Typeface typeface) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                changeFont((ViewGroup) child, typeface);
            }
        }
    }
}
