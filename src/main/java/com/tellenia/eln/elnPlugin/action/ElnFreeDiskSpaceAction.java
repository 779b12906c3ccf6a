/*
 * Reports free storage space to the caller as a decimal string: the external storage figure from
 * ElnOtherutil when external storage is mounted, otherwise the internal figure. Any exception,
 * error or other throwable during the lookup is swallowed and answered as a successful "0", so
 * this action never sends an error callback.
 */
package com.tellenia.eln.elnPlugin.action;

import android.os.Environment;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.ElnOtherutil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 获取手机存储空间大小
 */
public class ElnFreeDiskSpaceAction implements ElnBasePluginAction {

    @Override
    public void exec(JSONArray params, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        try {
            String sdcardState = Environment.getExternalStorageState();
            // Only the exact MEDIA_MOUNTED state takes this branch; a read-only mount or any other
            // state is answered with the internal storage figure.
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {//有SD卡
                callbackContext.success(String.valueOf(ElnOtherutil.getSdAvaliableSize()));
            } else {//没有SD卡
                callbackContext.success(String.valueOf(ElnOtherutil.getRomAvailableSize()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.success("0");
        } catch (Error e) {
            e.printStackTrace();
            callbackContext.success("0");
        } catch (Throwable e) {
            callbackContext.success("0");
        }
    }
}
