/*
 * Shows a heads-up style banner in an overlay window and handles the overlay permission prompt.
 * createFloatWindow posts a runnable to a main-thread Handler. The runnable inflates the banner
 * once and caches it with its ViewHolder in static fields. It fills in the icon, HH:mm time, title
 * and text, then adds or updates the view in the WindowManager and slides it in. Three seconds
 * later the same Handler removes it through removeView. An upward fling or a tap hides the banner,
 * and a tap also calls the ClickListener. requestSettingCanDrawOverlays uses stored preferences to
 * limit how often it prompts, and checkOp queries AppOpsManager by reflection.
 */
package com.tellenia.bupm.common.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class FloatWindowUtils {
    /**
     * Sent delayed by createFloatWindow; handleMessage does not look at what, so any message to
     * handler removes the banner.
     */
    public static final int REMOVE_VIEW_WHAT = 1090;
    /**
     * Request code passed to startActivityForResult when the overlay settings screen is opened.
     */
    public static final int REQUEST_FLOAT_WINDOW_PERMISSION = 1092;
    public static final String NOTIFY_ID = "notifyId";
    public static final String TITLE = "title";
    public static final String TIME = "time";

    /**
     * Shared state between createFloatWindow, its runnable, removeView and handler: the
     * application context, the last posted runnable, the single cached banner view and the
     * WindowManager it was added to.
     */
    private static Context context;
    private static Runnable runnable;
    private static View view;
    private static WindowManager windowManager;

    /**
     * Holds the banner's child views; it is stored as the view's tag so later calls reuse them
     * without findViewById.
     */
    public static class ViewHolder {
        public ImageView iconIv;
        public TextView titileTv;
        public TextView timeTv;
        public TextView textTv;
        public RelativeLayout notificationRootRl;
    }

    /**
     * 创建
     *
     * @param mContext
     * @param title
     * @param time
     */
    public static void createFloatWindow(final Context mContext, final String title, final String text,
                                         final long time,final ClickListener clickListener) {
        // Only the application context is kept, so the static fields never hold the caller's
        // Activity.
        context = mContext.getApplicationContext();
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    ViewHolder mViewHolder;
                    // Inflated only on first use; later calls reuse the same view and its
                    // ViewHolder from the tag, so at most one banner exists at a time.
                    if (view == null) {
                        view = LayoutInflater.from(context).inflate(R.layout.notification_layout, null);
                        mViewHolder = new ViewHolder();
                        mViewHolder.notificationRootRl = (RelativeLayout) view.findViewById(R.id.notification_root_fr);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewHolder.notificationRootRl.getLayoutParams();
                        // Pushes the banner below the status bar; getStatusBarHeight returns 0 if
                        // its lookup fails, which leaves the banner at the top edge.
                        layoutParams.topMargin = getStatusBarHeight(context);
                        mViewHolder.iconIv = (ImageView) view.findViewById(R.id.notification_icon);
                        mViewHolder.titileTv = (TextView) view.findViewById(R.id.notification_title);
                        mViewHolder.timeTv = (TextView) view.findViewById(R.id.notification_time);
                        mViewHolder.textTv = (TextView) view.findViewById(R.id.notification_text);
                        view.setTag(mViewHolder);
                    } else {
                        mViewHolder = (ViewHolder) view.getTag();
                    }
                    //icon
                    view.setVisibility(View.VISIBLE);
                    mViewHolder.iconIv.setImageResource(AppConstants.SHORTCUT_ICON);
                    //时间
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    Date d = new Date(time);
                    String t = format.format(d);
                    mViewHolder.timeTv.setText(t);
                    //title
                    if (TextUtils.isEmpty(title)) {
                        mViewHolder.titileTv.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
                    } else {
                        mViewHolder.titileTv.setText(title);
                    }
                    mViewHolder.textTv.setText(TextUtils.isEmpty(text) ? "" : text);
                    WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                    // Not focusable and not touch-modal, so touches outside the banner and key
                    // input still reach whatever is beneath it.
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                             | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // Window type by API level: 26 and up use TYPE_APPLICATION_OVERLAY, API 25
                    // uses TYPE_SYSTEM_ALERT, and 24 or lower uses TYPE_TOAST.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if (Build.VERSION.SDK_INT > 24) {
                        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    /*
                     * 设置悬浮窗的宽度
                     */
                    mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    /*
                     * 设置悬浮窗的高度
                     */
                    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    /*
                     * 设置悬浮窗口的背景
                     */
                    mLayoutParams.format = PixelFormat.TRANSLUCENT;
                    /*
                     * 设置悬浮窗的停靠位置
                     */
                    mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    mLayoutParams.x = 0;
                    mLayoutParams.y = 0;
                    mLayoutParams.alpha = 1f;
                    /*
                     * 将悬浮窗控件添加到WindowManager
                     */
                    if (view.getParent() == null) {
                        windowManager.addView(view, mLayoutParams);
                    } else {
                        windowManager.updateViewLayout(view, mLayoutParams);
                    }
                    // Slides the card from 100 px above into place over 400 ms, overshooting
                    // slightly before settling.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mViewHolder.notificationRootRl, "translationY", -100, 0);
                    animator.setDuration(400);
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.start();
                    final GestureDetector mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                        // Thresholds in pixels and pixels per second.
                        final int FLING_MIN_DISTANCE = 10, FLING_MIN_VELOCITY = 200;

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            // Upward movement of more than 10 px with horizontal speed above 200
                            // hides the banner; it stays attached to the window until the delayed
                            // removal message detaches it.
                            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                                view.setVisibility(View.GONE);
                            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                                // Fling right
                            }
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // A tap hides the banner only when a listener was supplied.
                            if (clickListener != null) {
                                clickListener.onClick();
                                view.setVisibility(View.GONE);
                            }
                            return true;
                        }
                    });
                    // The detector needs the raw touch events to recognise flings and taps.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return mGestureDetector.onTouchEvent(event);
                        }
                    });

                } catch (Exception e) {
                    LogUtil.e("错误：", e);
                }
            }
        };

        // Cancels any pending show runnable and removal message from an earlier call, so each new
        // banner gets the full 3000 ms. Example: calls at t=0 s and t=2 s remove the banner at t=5
        // s.
        handler.removeCallbacksAndMessages(null);
        handler.post(runnable);
        handler.sendEmptyMessageDelayed(REMOVE_VIEW_WHAT, 3000);


    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * 检查浮窗权限
     *
     * @param activity
     */
    public static void requestSettingCanDrawOverlays(Activity activity) {
        // Skips the prompt entirely once the stored flag is set; openSystemSetting is what sets
        // it.
        if (TelleniaPreferenceManager.instance().getFloatWindowPermission(activity)) {//同意过了  不予弹窗
            return;
        }
        // Time of the last prompt, saved further below after the dialog is shown; when a time is
        // stored, the TimeUtil.IsYesterday check decides whether to ask again.
        Long time = TelleniaPreferenceManager.instance().getFloatWindowPermissionTime(activity);
        if (time > 0 && !TimeUtil.IsYesterday(time)) {
            return;
        }
        boolean needShow = false;
        // Below API 23, needShow stays false and no dialog appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            //没有悬浮窗权限 去申请
            needShow = true;
        }
        if (!needShow) {
            return;
        }
        CommonDialog mDialog = new CommonDialog(
                activity, R.style.dialog);
        mDialog.setTitle(
                "提示");
        String dialogText = "要打开应用显示悬浮窗权限吗？";
        mDialog.setAlertMsg(dialogText);
        mDialog.setAlertBtnCount(true);
        mDialog.setCancelable(false);
        mDialog.setOkBtnText(
                "确定");
        mDialog.setCancelBtnText(
                "取消");
        mDialog.setAlertDialogListener(new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.dismiss();
                try {
                    /*开启系统的悬浮窗权限*/
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_FLOAT_WINDOW_PERMISSION);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // If no activity handles that screen, it falls back to the general settings
                    // page.
                    openSystemSetting(activity);
                }
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void otherButtonClick(Dialog dialog) {
                dialog.dismiss();

            }
        });
        mDialog.show();
        // Stored right after showing, whatever the user picks, so the next call is throttled by
        // the check above.
        TelleniaPreferenceManager.instance().saveFloatWindowPermissionTime(activity, System.currentTimeMillis());

    }

    /**
     * Opens the general system settings; if even that fails, a toast asks the user to grant the
     * permission by hand. Either way the permission flag is saved as true, which stops
     * requestSettingCanDrawOverlays from prompting again.
     */
    private static void openSystemSetting(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "设置本应用显示悬浮窗权限失败，请您进入本机系统设置手动授权", Toast.LENGTH_LONG).show();
            }
            TelleniaPreferenceManager.instance().saveFloatWindowPermission(activity, true);
        }
    }

    /**
     * Reads the framework's status_bar_height dimension id through reflection on the internal
     * R$dimen class and converts it to pixels; any failure leaves the result at 0.
     */
    private static int getStatusBarHeight(Context mContext) {
        int statusHeight = 0;
        try {
            //获取status_bar_height资源的ID
            int resourceId = 0;
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            resourceId = (Integer) clazz.getField("status_bar_height").get(object);

            //根据资源ID获取响应的尺寸值
            statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static boolean isMiuiFloatWindowOpAllowed(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? checkOp(context, 24) :
                (context.getApplicationInfo().flags & 1 << 27) == 1;


    }

    /**
     * From API 15 it defers to checkOp, which returns false below API 19, so APIs 15 to 18 report
     * not allowed; below 15 it reports allowed without checking.
     */
    public static boolean isNotificationOpAllowed(Context context) {
        // for VERSION.SDK_INT 15 and above
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? checkOp(context, 11) : true;
    }

    /**
     * Calls the AppOpsManager checkOp(int, int, String) overload by name through ReflectUtils,
     * passing op, the uid and this package; the result is true only when the mode equals
     * MODE_ALLOWED. Reflection failures and API levels below 19 give false.
     */
    public static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Outside an incoming binder call this returns the app's own uid.
            int uid = Binder.getCallingUid();
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int invokeCode;
            try {
                invokeCode = (Integer) ReflectUtils.invoke(appOpsMgr,
                        "checkOp", new Class[]{int.class, int.class, String.class},
                        new Object[]{op, uid, context.getPackageName()});
            } catch (Exception e) {
                LogUtil.e("报错：", e);
                return false;
            }
            return invokeCode == AppOpsManager.MODE_ALLOWED;
        } else {
            LogUtil.i("Below API 19 cannot invoke!");
            return false;
        }
    }

    /**
     * Does nothing when no banner was ever shown or it is already detached; exceptions from
     * WindowManager are logged rather than thrown.
     */
    public static void removeView() {
        if (windowManager == null || view == null || view.getParent() == null) {
            return;
        }
        try {
            windowManager.removeView(view);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString(),e);
        }
    }

    /**
     * Main-looper handler that runs the show runnables and removes the banner on any message; it
     * keeps the view object, so the next createFloatWindow reuses it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (view == null || context == null)
                return;
            removeView();
        }
    };

}
