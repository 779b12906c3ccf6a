/*
 * Shows a small floating preview with two buttons whenever the media-store monitor reports a fresh
 * screenshot while the app is in the foreground and logged in. The constructor makes sure the
 * on/off switch has a value, then registers a ScreenShotMonitor whose listener feeds onScreenShot.
 * If the top activity is finishing, onScreenShot re-posts the event through the handler every 200
 * ms, at most nine times in a row for one path. Otherwise it moves to the UI thread, replaces any
 * popup still showing and calls showDialog, which schedules a five-second auto-dismiss on the same
 * handler. onDestroy cancels both pending handler jobs and unregisters the monitor.
 */
package com.tellenia.bupm.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.AppUtils;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.entity.CubeAndroidOption;

public class ScreenShotHelper {

    /**
     * Preference key for the screenshot switch; "1" means on, "0" means off, and the monitor also
     * treats an empty value as on.
     */
    public static final String KEY_STATUS_SCREEN_SHOT = "native_screenshot_status";
    public static final String VALUE_OPEN_SCREEN_SHOT = "1";
    public static final String VALUE_CLOSE_SCREEN_SHOT = "0";

    /**
     * When a page with this URL is already in the web-page stack, no popup is shown.
     */
    public static final String URI_FEEDBACK_SHOT = "/information/pages/module_userFeedbackBf/index.html?imagePath=";

    /**
     * Writes "1" only when the stored value is empty, so a value already chosen, including "0", is
     * kept.
     */
    public static void setupDefaultStatusIfEmpty(Context context) {
        String status = TelleniaPreferenceManager.instance().getWebLocalCache(context, KEY_STATUS_SCREEN_SHOT);
        if (TextUtils.isEmpty(status)) {
            TelleniaPreferenceManager.instance().saveWebLocalCache(context, KEY_STATUS_SCREEN_SHOT, VALUE_OPEN_SCREEN_SHOT);
        }
    }

    /**
     * The preview currently on screen; showDialog sets it on the UI thread, and it is cleared
     * before a new one is built or by the auto-dismiss task.
     */
    private PopupWindow popupWindow;

    ScreenShotMonitor screenShotMonitor;

    /**
     * The handler field is created with the no-argument Handler constructor while this object is
     * built, so construction must happen on a thread with a Looper.
     */
    public ScreenShotHelper(Application application) {
        setupDefaultStatusIfEmpty(application);
        screenShotMonitor = new ScreenShotMonitor(application.getContentResolver(), screenShotListener);
        screenShotMonitor.register();
    }

    public static final int MESSAGE_DELAY = 110;
    private String screenShotPath;
    /**
     * Retries onScreenShot for a screenshot that arrived while the top activity was finishing;
     * message_delay_time caps the retries per path.
     */
    Handler handler = new Handler() {

        private String last_delay_shot_path = "";

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == MESSAGE_DELAY) {
                Bitmap imageBitmap = (Bitmap) msg.obj;
                String path = msg.getData().getString("path", "");
                // A new path restarts the budget at MAX_MESSAGE_DELAY_TIMES, while repeated
                // messages for the same path keep counting down.
                if (!last_delay_shot_path.equals(path)) {
                    message_delay_time = MAX_MESSAGE_DELAY_TIMES;
                }
                message_delay_time--;
                // The counter is decremented before the check, so starting from 10 the retry runs
                // for values 9 down to 1, and the tenth message for one path is dropped.
                if (message_delay_time <= 0) {
                    return;
                }
                onScreenShot(path, imageBitmap);
                last_delay_shot_path = path;
            }
        }
    };

    /**
     * The monitor's observers have no handler, so this can arrive off the UI thread; all popup
     * work is therefore posted with runOnUiThread.
     */
    private ScreenShotMonitor.OnScreenShotListener screenShotListener = new ScreenShotMonitor.OnScreenShotListener() {
        @Override
        public void onShot(String path, Bitmap imageBitmap) {
            onScreenShot(path, imageBitmap);
        }
    };

    public static final int MAX_MESSAGE_DELAY_TIMES = 10;
    private int message_delay_time = MAX_MESSAGE_DELAY_TIMES;

    /**
     * Checks run in this order: bitmap present, top activity present, activity not finishing, app
     * in the foreground, user logged in, and feedback page not already open; any failed check
     * drops the event.
     */
    private void onScreenShot(final String path, final Bitmap imageBitmap) {

        if (imageBitmap == null) {
            return;
        }

        if (getTopActivity() == null) {
            return;
        }

        // A finishing activity cannot host the popup, so the event is queued for 200 ms later and
        // replaces any earlier queued retry.
        if (getTopActivity().isFinishing()) {
            try {
                handler.removeMessages(MESSAGE_DELAY);
                Message msg = handler.obtainMessage();
                msg.obj = imageBitmap;
                msg.getData().putString("path", path);
                msg.what = MESSAGE_DELAY;
                handler.sendMessageDelayed(msg, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // The event is being handled now, so any retry still queued for an earlier shot is
        // cancelled.
        try {
            handler.removeMessages(MESSAGE_DELAY);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (getTopActivity() != null) {
            if (!AppUtils.isRunningForeground2(BupmApplication.application.topActivity)) {
                return;
            }
        }

        if (!ScreenShotMonitor.isAppLogin()) {
            return;
        }

        if (CubeAndroidManager.getInstance().hasUrlCubePageInStack(URI_FEEDBACK_SHOT)) {
            return;
        }

        // The PopupWindow is only touched on the UI thread; the previous popup and its pending
        // auto-dismiss are cleared first so one preview is shown at a time.
        getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    screenShotPath = path;
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    popupWindow = null;
                    handler.removeCallbacks(popDialogDismissTask);
                    showDialog(imageBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If inflation fails, the failure is reported through CatTool and the call ends without
     * creating a popup.
     */
    private void showDialog(Bitmap bitmap) {
        View view = null;
        int widthPixels;
        try {
            view = LayoutInflater.from(getTopActivity()).inflate(R.layout.dialog_screen_shot_feed_back, null);
            ImageView image = view.findViewById(R.id.iv_img);
            image.setImageBitmap(bitmap);
            widthPixels = getTopActivity().getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            CatTool.onNativeCatCrashed("截屏反馈：对话框弹出失败", e.getMessage());
            return;
        }

        // The size derives from the screen width; for example, 1080 px gives a width of (int)248.4
        // = 248 and a height of (int)446.4 = 446.
        int width = (int) (widthPixels * 0.23);
        int height = (int) (width * 1.8);

        try {
            popupWindow = new PopupWindow(view, width, height);

            // The help button dismisses the popup and opens the page chosen by openFeedBackPage.
            view.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            openFeedBackPage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The close button dismisses the popup and opens the settings web page.
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            openSetting();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Dismissing by any route also removes the five-second task, so no stale timer is left
            // on the handler.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacks(popDialogDismissTask);
                }
            });
            handler.removeCallbacks(popDialogDismissTask);
            if (getTopActivity() != null && !getTopActivity().isFinishing()) {
                // The popup is anchored at the right edge, vertically centred, 28 px in; the
                // auto-dismiss is scheduled only when the popup is actually shown.
                popupWindow.showAtLocation(getTopActivity().getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 28, 0);
                handler.postDelayed(popDialogDismissTask, 5 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatTool.onNativeCatCrashed("截屏反馈：对话框弹出失败", e.getMessage());
        }
    }

    /**
     * Runs on the handler's thread five seconds after showing and nulls the field, which the
     * button listeners check before acting.
     */
    private Runnable popDialogDismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void openSetting() {
        try {
            OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(getTopActivity(), new CubeAndroidOption.Builder()
                    .setUrl("myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings")
                    .setShowTitle(true)
                    .setTitleContent("设置")
                    .build(), false);
            openWebPageBiz.openPage(getTopActivity(), false, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Account type "CUSTOMER" opens the robot page; every other value, including null, opens the
     * customer-service page.
     */
    private void openFeedBackPage() {
        try {
            CubeAndroidOption option;
            String accountType = BupmApplication.application.accountType;
            if ("CUSTOMER".equals(accountType)) {
                option = new CubeAndroidOption.Builder().setUrl("BUPM-PHONE-ME-CUSTOMER-ROBOT").build();   //客户去机器人
            } else {
                option = new CubeAndroidOption.Builder().setUrl("BUPM-PHONE-ME-CUSTOMSERVICE").build();        //其他去客服页面
            }
            OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(getTopActivity(), option, false);
            openWebPageBiz.openPage(getTopActivity(), false, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read fresh on each call from the shared application field, so successive calls within one
     * method can see different activities.
     */
    private Activity getTopActivity() {
        return BupmApplication.application.topActivity;
    }

    /**
     * After this, the monitor's resolver is null and its observers are unregistered, so no further
     * events reach the listener.
     */
    public void onDestroy() {
        try {
            handler.removeCallbacks(popDialogDismissTask);
            handler.removeMessages(MESSAGE_DELAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (screenShotMonitor != null) {
            screenShotMonitor.onDestroy();
        }
    }
}
