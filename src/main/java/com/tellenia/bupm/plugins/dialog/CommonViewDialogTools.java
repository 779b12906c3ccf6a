package com.tellenia.bupm.plugins.dialog;

import android.content.Context;

import com.tellenia.bupm.dialog.CommonViewDialog;

/**
 * 插件用的公共提示框：标题、内容视图和一至三个按钮，按钮点击交给 DialogListener，
 * 返回键取消时回调 cancleCallBack。即 CommonViewDialog（布局 dialog_alert_view_tools）。
 */
public class CommonViewDialogTools extends CommonViewDialog {

    public CommonViewDialogTools(Context context) {
        super(context);
    }
}
