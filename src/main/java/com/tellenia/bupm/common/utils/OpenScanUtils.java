/*
 * Opens a module page in the app's web container, building the address from a file path and an
 * optional page name. openFunction works out the final URL, and openPage wraps it in a
 * CubeAndroidOption with a visible title before handing it to OpenWebPageBiz.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import java.io.File;

public class OpenScanUtils {

    /**
     * fileurl must be non-null because it is checked first; any value containing "http" is opened
     * as is and url is ignored.
     */
    public  static void openFunction(Activity activity, String fileurl, String url , String titlename) {
        if (fileurl.contains("http")) {
            openPage(activity, fileurl,titlename);
            return;
        }
        // With no url, fileurl is treated as a local directory whose index.html must exist; if the
        // file is missing, an error dialog is shown and nothing opens.
        if(TextUtils.isEmpty(url)) {//原生
            String indexPath = fileurl + "/index.html";
            File file = new File(indexPath);
            if(!file.exists()){
                MangoViewUtils.showDialog(activity, "", "模块不存在：" + fileurl, "['确定']", true, new DialogListener() {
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

                    }
                });
                return;
            }
            openPage(activity,indexPath, titlename);
        } else {//h5
            // Appends url unless fileurl is empty or already names an .html page: fileurl
            // "/data/mod" with url "list.html" gives "/data/mod/list.html", while
            // "/data/mod/a.html" is kept unchanged.
            fileurl = TextUtils.isEmpty(fileurl) || fileurl.contains(".html") ? fileurl
                    : fileurl + "/" + url;
            openPage(activity,fileurl,titlename);
        }
    }

    protected static void openPage(Activity activity, String url,String titlename) {
        CubeAndroidOption option;
        CubeAndroidOption.Builder builder = new CubeAndroidOption.Builder().setUrl(
                url).setShowTitle(true).setTitleContent(titlename);
        option = builder.build();
        OpenWebPageBiz biz = new OpenWebPageBiz(activity, option, false);
        biz.openPage(activity, false, 0,null);
    }
}
