package com.tellenia.bupm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellenia.bupm.activity.login.PasswordLoginActivity;
import com.tellenia.bupm.view.LableEdit;
import com.tellenia.standin.server.AppServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does and prints the screen that shows. Robolectric has created the
 * application of the manifest (BupmApplication); this starts the manifest's launcher activity and
 * plays the host's part: runs the main looper, starts each activity that the app starts, ends each
 * one that finishes (and keeps those it starts outside the app, e.g. the installer's), until the
 * screen stays the same; allows each permission that the app asks for, as a user who taps allow;
 * runs each service that the app starts until the app stops it or the run's server stops. The
 * app's server is the stand-in AppServer, started first at the app's server address
 * (R.string.server_url). The tests of the launch and login jobs go on from here as a user would
 * (click, settle).
 * <p>
 * Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The activities shown, the top one last. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents that started shown activities for a result (by startActivityForResult). */
    private static final Map<Activity, Intent> forResult = new HashMap<>();
    /** The classes of the activities shown in this run, in the order they came. */
    private static final List<Class<?>> opened = new ArrayList<>();
    /** The intents that the app started for activities outside it (e.g. the installer), in their order. */
    private static final List<Intent> outside = new ArrayList<>();
    /** The permission requests that the user has answered. */
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The app's services that run, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The server stand-in of this run. */
    private static AppServer server;

    @Test
    public void start() throws Exception {
        AppServer server = startServer();
        try {
            launch();
            System.out.println(screen());
        } finally {
            server.stop();
        }
    }

    /**
     * Begins a run: the process as a new one has it (FreshProcess), no activity shown yet, and the
     * server stand-in started at the app's server address. The run ends when the server stops.
     */
    public static AppServer startServer() throws Exception {
        stack.clear();
        forResult.clear();
        opened.clear();
        outside.clear();
        answered.clear();
        services.clear();
        // a service that the app binds is created and bound as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        FreshProcess.start();
        server = AppServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // the run ends with the server: the app's services end (their threads with them)
        server.onStop(() -> {
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
            services.clear();
        });
        return server;
    }

    /** Starts the launcher activity of the manifest and runs until the screen settles. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** A first start up to the home screen: the privacy consent agreed to, the permission skipped. */
    public static Activity home() {
        launch();
        click("同意");
        settle();
        click("跳过");
        return settle();
    }

    /** On the phone login (or register) screen: the number typed, the agreement ticked, 下一步. */
    public static Activity enterPhone(String phone) {
        ((LableEdit) top().findViewById(R.id.label_et_phone)).getEditText().setText(phone);
        top().findViewById(R.id.iv_select_agreement).performClick();
        click("下一步");
        return settle();
    }

    /** A first start to the home screen, then a login there by phone and the SMS code that the server sent. */
    public static Activity homeLoggedIn(AppServer server, String phone) {
        home();
        click("登录");
        settle();
        enterPhone(phone);
        return typeCode(server.smsCode(phone));
    }

    /** Types the SMS code into the code screen, which sends it when complete. */
    public static Activity typeCode(String code) {
        ((EditText) ((ViewGroup) top().findViewById(R.id.code_view)).getChildAt(1)).setText(code);
        return settle();
    }

    /** Starts the activity that the intent names (on top of those shown) and runs until the screen settles. */
    public static Activity start(Intent intent) {
        open(intent);
        return settle();
    }

    /**
     * Runs the main looper (half a second of the app's clock at a time, giving its threads time)
     * and the activities, until the screen has stayed the same (or only come back to what it
     * showed before, as a banner that turns by itself does), and the server quiet, for a while;
     * returns the activity on top.
     */
    public static Activity settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Set<String> seen = new HashSet<>();
        long quietSince = System.currentTimeMillis();
        int quietRounds = 0;
        for (int round = 0; round < 1000; round++) {
            main.idleFor(Duration.ofMillis(500));
            sleep(40);
            boolean moved = host();
            if (moved) {
                seen.clear();
            }
            if (seen.add(screen())) {
                quietRounds = 0;
                quietSince = System.currentTimeMillis();
            } else if (++quietRounds >= 10 && System.currentTimeMillis() - Math.max(quietSince, server == null ? 0 : server.lastActive()) > 1500) {
                break;
            }
        }
        return top();
    }

    /** The activity on top, or null when none is left. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The top activity's name, the texts on it (and on its dialogs), its tabs and the last toast. */
    public static String screen() {
        Activity top = top();
        if (top == null) {
            return "Screen: none (the app has ended)";
        }
        StringBuilder sb = new StringBuilder("Screen: ").append(top.getClass().getName());
        List<String> tabs = tabs();
        if (!tabs.isEmpty()) {
            sb.append("\n  tabs: ").append(String.join(" | ", tabs));
        }
        List<String> texts = new ArrayList<>();
        texts(top.getWindow().getDecorView(), texts);
        for (String text : texts) {
            sb.append("\n  text: ").append(text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                List<String> dialogTexts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), dialogTexts);
                sb.append("\n  dialog: ").append(String.join(" | ", dialogTexts));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return sb.toString();
    }

    /** The titles of the home screen's tabs (the bottom bar of the top activity), if it shows them. */
    public static List<String> tabs() {
        List<String> titles = new ArrayList<>();
        View bar = top() == null ? null : top().findViewById(R.id.gbss_main_rg_tab);
        if (bar instanceof ViewGroup && bar.isShown()) {
            for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
                List<String> tab = new ArrayList<>();
                texts(((ViewGroup) bar).getChildAt(i), tab);
                titles.add(String.join(" ", tab));
            }
        }
        return titles;
    }

    /** The classes of the activities shown in this run so far (also those gone again), in their order. */
    public static List<Class<?>> opened() {
        return opened;
    }

    /** The intents that the app started for activities outside it in this run (e.g. the installer's). */
    public static List<Intent> outside() {
        return outside;
    }

    /**
     * Opens the password login screen and logs in there as a user does: agrees to the terms,
     * types the account, the password and the captcha that the server's image shows, submits;
     * runs until the screen settles and returns that login screen.
     */
    public static Activity passwordLogin(AppServer server, String account, String password) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), PasswordLoginActivity.class));
        login.findViewById(R.id.iv_select_agreement).performClick();
        ((LableEdit) login.findViewById(R.id.label_et_phone)).getEditText().setText(account);
        ((LableEdit) login.findViewById(R.id.label_et_password)).getEditText().setText(password);
        ((LableEdit) login.findViewById(R.id.label_et_code)).getEditText().setText(server.lastCaptcha());
        login.findViewById(R.id.btn_submit).performClick();
        settle();
        return login;
    }

    /** A user's tap on the shown view (of the top activity or a dialog on it) whose text this is. */
    /**
     * A user's tap on the shown view (of the top activity or a dialog on it) whose text this is:
     * it reaches that view or, when the view takes no taps, the nearest one around it that does.
     */
    public static void click(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View view = find(root, text);
            // the tap goes to the innermost clickable view under it: the text's own or a parent's
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + screen());
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The host's part: starts the activities that the app started, ends those that finished and
     * hands the result of one started for a result to the activity below.
     */
    private static boolean host() {
        boolean moved = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult started = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (open(next)) {
                moved = true;
                if (started != null && started.intent == next && started.requestCode >= 0) {
                    forResult.put(top(), next);
                }
            } else {
                outside.add(next);
            }
        }
        // the user allows the permissions that the top activity asks for
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null && answered.add(asked)) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            moved = true;
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            moved |= startService(next);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(className(next));
            if (stopped != null) {
                stopped.destroy();
                moved = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(i);
                Intent request = forResult.remove(controller.get());
                if (request != null && i > 0) {
                    ShadowActivity done = shadowOf(controller.get());
                    shadowOf(stack.get(i - 1).get()).receiveResult(request, done.getResultCode(), done.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    /** Creates and shows the app's activity that the intent names; the one below stops. */
    private static boolean open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null ? info.activityInfo.name : null;
        if (name == null || intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return false;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        opened.add(type);
        return true;
    }

    /** Creates the app's service that the intent names, if it does not run yet, and hands it the start. */
    private static boolean startService(Intent intent) {
        String name = className(intent);
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(String.valueOf(name)).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                return false;
            }
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 0);
        return true;
    }

    private static String className(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
