/*
 * Keeps one push socket connection alive from a long-running service and reconnects it when it
 * drops. The connection parameters sit in static fields, filled from the saved register info by
 * getRegisterInfo or set by registerClient. makeConnection checks them and starts a SocketThread,
 * which, holding the class lock, closes the old client, builds a new one that reports to
 * atworkReceiveListener, and connects. A single-thread scheduled executor checks whether the
 * client is null or connectionError is set, and retries up to reconnectNum times before it asks
 * PushMessageManager to re-register and stops itself. Heartbeat alarms ping the server, local
 * broadcasts bring reconnect requests, outgoing messages and status reports, and an OK status
 * saves the register info.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.Client;
import com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket.ClientBuildParams;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.support.AtworkConfig;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.support.AtworkConstants;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.TimeUtil;
import com.tellenia.bupm.plugins.socket.entity.PushRegisterSocketEntity;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.xutils.common.util.LogUtil;

public class ImSocketService extends Service {

    public static final String IM_RECEONNECT = "IM_RECEONNECT";
    public static final String SOCKET_CONNECT = "bupm_socket_connect";
    /**
     * Used as the extra key under which newSendMessageReceiver reads the outgoing PostTypeMessage,
     * not as an action.
     */
    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    public static final String NEW_SEND_MESSAGE = "NEW_SEND_MESSAGE";
    private static final int RE_REGISTER_PUSH = 100;

    /**
     * Static, so the static helpers closeConnection and checkConnection see the same connection as
     * the service. It is replaced in initClient and set to null by closeConnection or by a failed
     * heartbeat ping.
     */
    private static Client client;

    /**
     * clientId through port are read by makeConnection; validReconnection needs all four strings
     * non-empty and port other than -1.
     */
    public static String clientId;
    public static String deviceId;
    private static String secret;
    private static String host;
    private static int port;

    /**
     * Set by a failed connect, a pong older than five minutes, checkConnection without a client,
     * and endpointThenSocketConnect. Only the reconnect timer clears it, just before a retry.
     */
    public static boolean connectionError;

    /**
     * Defaults of 10 tries and 3 minutes; getRegisterInfo replaces them with the saved tryCount
     * and tryInterval when those are non-zero.
     */
    public static int reconnectNum = 10;
    public static int reconnectTimeInterval = 3;

    public boolean connecting = false;

    // 提交重连任务的定时器
    private ScheduledExecutorService reConnectionTimer;

    public static final String KEY_CLIENT_ID = "KEY_CLIENT_ID";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_SECRET = "KEY_SECRET";
    public static final String KEY_HOST = "KEY_HOST";
    public static final String KEY_PORT = "KEY_PORT";
    public static final String HEART_BETA = "im_alarm";

    /**
     * Kept so that startHeartBeat can cancel the previous repeating alarm before it sets a new
     * one.
     */
    private PendingIntent heartPendingIntent;
    private AlarmManager heartAlarmManager;

    private NetworkBroadcastReceiver networkBroadcastReceiver;
    private AtworkReceiveListener atworkReceiveListener;
    private PushRegisterSocketEntity registerPushEntity;

    private CoverServiceConnection mConnection;

    /**
     * Runs on the main thread for each HEART_BETA alarm, so the ping itself is handed to the
     * thread pool. Example: if the last pong came at t and the alarm fires at t + 300001 ms,
     * connectionError is set, but the ping is still sent.
     */
    private BroadcastReceiver alarmBroadcaseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // 超过5分钟未收到pong则视为连接异常
                if (TimeUtil.getCurrentTimeInMillis() - AtworkReceiveListener.lastPongTimes > 300000L) {
                    connectionError = true;
                }

                AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (client != null) {
                                LogUtil.v("心跳ing..." + System.currentTimeMillis());
                                client.ping();
                            }
                        } catch (Exception e) {
                            LogUtil.v("心跳ing...异常");
                            // Dropping the client makes the next reconnect timer tick see client
                            // == null and retry.
                            client = null;
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.v("心跳ing...异常");
            }
        }
    };
    /**
     * Does not connect by itself: endpointThenSocketConnect only flags the error and reports
     * IM_ERROR, which leaves the retry to the timer or to onStartCommand.
     */
    private BroadcastReceiver imReConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            endpointThenSocketConnect();
        }
    };

    private BroadcastReceiver newSendMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostTypeMessage postTypeMessage = (PostTypeMessage) intent.getSerializableExtra(NEW_MESSAGE);
            sendMessage(postTypeMessage);
        }
    };


    /**
     * Acts only while IMApplication reports a network. Each IM_OK saves the register info, and the
     * first IM_OK that comes with a loaded entity also hands that entity to PushMessageManager.
     */
    private BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String imStatus = intent.getStringExtra(AtworkConstants.IM_STATUS);
            if (IMApplication.netWorkType != null && IMApplication.netWorkType.hasNetwork()) {
                if (AtworkConstants.IM_ERROR.equals(imStatus)) {
                    LogUtil.e("IMIM推送连接状态--->>>IM 未连接");
                } else if (AtworkConstants.IM_OK.equals(imStatus)) {// 已连接
                    LogUtil.e("IMIM推送连接状态--->>>IM 已连接");
                    // isFirst stays true until an IM_OK arrives while registerPushEntity is
                    // non-null, so the handover happens once per service instance.
                    if (isFirst) {
                        if (registerPushEntity != null) {
                            PushMessageManager.getInstance(getApplicationContext()).registerPushEntity = registerPushEntity;
                            isFirst = false;
                        }
                    }
                    saveRegisterInfo();
                }
            }
        }
    };

    /**
     * Stores the entity as JSON in preferences, where getRegisterInfo and validRegisterInfo read
     * it back.
     */
    private void saveRegisterInfo() {
        if (registerPushEntity != null) {
            String entityJson = JsonUtils.objectToJson(registerPushEntity);
            TelleniaPreferenceManager.instance().savePushRegisterInfo(ImSocketService.this, entityJson);
        }
    }

    /**
     * Reloads the saved parameters before it restarts the timer. The restart builds a new
     * Runnable, so the retry count starts again from 0.
     */
    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRegisterInfo();
            reConnectionTimerReset();
        }
    };
    /**
     * 是否是第一次连接
     */
    private boolean isFirst = true;

    /**
     * Puts the connection parameters under the KEY_* extra names; no component or action is set on
     * the returned intent.
     */
    public static Intent getIntent(String clientId, String deviceId, String secret, String host, int port) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CLIENT_ID, clientId);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_SECRET, secret);
        intent.putExtra(KEY_HOST, host);
        intent.putExtra(KEY_PORT, port);
        return intent;
    }

    /**
     * A static method, also called at the start of every SocketThread and by registerClient, so an
     * old client is closed before it is replaced.
     */
    public static void closeConnection() {
        LogUtil.v("CLOSE SOCKET 1");
        if (client != null) {
            client.close();
        }
        client = null;
    }

    /**
     * 检查连接，未建立连接时标记为连接异常
     */
    public static void checkConnection() {
        // With a client, a failed ping is only printed and connectionError is left as it is;
        // without one, the error flag is set.
        if (client != null) {
            try {
                client.ping();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connectionError = true;
        }
    }

    /**
     * Order matters here. getRegisterInfo fills the parameters before the timer's first check,
     * which runs after 1000 ms, and atworkReceiveListener exists before any SocketThread calls
     * initClient with it.
     */
    @Override
    public void onCreate() {
        LogUtil.v("IMC--->>ONCREATE");
        super.onCreate();
        setForeground();
        getRegisterInfo();
        atworkReceiveListener = new AtworkReceiveListener(this, getApplicationContext());
        registerReConnectListener();
        registerNewSendMessageBroad();
        registerNetworkBroadcast();
        registerConnectStatusReceiver();
        // The heartbeat receiver is registered here, but alarms fire only after startHeartBeat is
        // called.
        // From Android 13 a receiver for the app's own actions must say it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(alarmBroadcaseReceiver, new IntentFilter(HEART_BETA), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(connectReceiver, new IntentFilter(SOCKET_CONNECT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmBroadcaseReceiver, new IntentFilter(HEART_BETA));
            registerReceiver(connectReceiver, new IntentFilter(SOCKET_CONNECT));
        }
        reConnectionTimerReset();
    }

    /**
     * On API 26 and above, creates channel "11" at minimum importance, with no lights, no badge
     * and hidden on the lock screen. Below API 26 it builds through the older getNotification().
     * In both cases a tap opens GbssHomeActivity.
     */
    public Notification getNotification() {
        Notification notification = new Notification();
        Intent intent = null;

        intent = new Intent(this, GbssHomeActivity.class);

        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_NAME = getResources().getString(AppConstants.APP_NAME);
            NotificationChannel notificationChannel = null;
            Notification.Builder builder = new Notification.Builder(getApplicationContext())
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(AppConstants.APP_NAME))
                    .setWhen(System.currentTimeMillis());

            notificationChannel = new NotificationChannel("11",
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);

            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId("11");
            notification = builder.build();
        } else {
            notification = new Notification.Builder(getApplicationContext())
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(AppConstants.APP_NAME))
                    .setWhen(System.currentTimeMillis()).getNotification();
        }
        return notification;
    }

    /**
     * Below API 18 the service goes foreground directly. Otherwise it binds AssistService and goes
     * foreground in CoverServiceConnection once that bind completes.
     */
    public void setForeground() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1, getNotification());
            return;
        } else {
            if (mConnection == null) {
                mConnection = new CoverServiceConnection();
            }
            bindService(new Intent(this, AssistService.class), mConnection, BIND_AUTO_CREATE);
        }

    }

    /**
     * Both services go foreground with notification id 1. AssistService then calls
     * stopForeground(true), which removes that notification while this service keeps running. The
     * connection unbinds itself and is set to null, so the next setForeground creates a new one.
     */
    private class CoverServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AssistService assistService = ((AssistService.LocalBinder) service).getService();
            startForeground(1, getNotification());
            assistService.startForeground(1, getNotification());
            assistService.stopForeground(true);

            unbindService(mConnection);
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Returns null, so the service cannot be bound and is used only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Copies the parameters when it is created, so later changes to the static fields do not
     * affect an attempt already queued.
     */
    public class SocketThread extends Thread {

        private String mClientId;
        private String mDeviceId;
        private String mSecret;
        private String mHost;
        private int mPort;

        public SocketThread(String clientId, String deviceId, String secret, String host, int port) {
            mClientId = clientId;
            mDeviceId = deviceId;
            mSecret = secret;
            mHost = host;
            mPort = port;
        }

        @Override
        public void run() {
            // Locking on the class makes connect attempts from several threads run one after
            // another, so one attempt's closeConnection cannot interleave with another's
            // initClient.
            synchronized (ImSocketService.class) {
                try {
                    closeConnection();
                    initClient(mClientId, mDeviceId, mSecret, mHost, mPort);
                    if (client != null) {
                        client.connect();
                    }

                } catch (Exception e) {
                    // Any failure in building or connecting sets the flag, which the next timer
                    // tick turns into a retry.
                    connectionError = true;
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    /**
     * A sticky restart delivers a null intent, which leaves netWorkConnected false, so no connect
     * happens here. Otherwise either the isNetWorkConnect extra or a live network check is enough.
     * The service connects only when there is no client or the error flag is set.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        LogUtil.e("IMC--->onStartCommand");
        boolean netWorkConnected = false;
        if (intent != null) {
            netWorkConnected = intent.getBooleanExtra("isNetWorkConnect", false) || NetworkUtils.isNetworkConnected(this);
        }
        if (netWorkConnected) {
            if (client == null || connectionError) {
                makeConnection();
            }
        }
        return START_STICKY;
    }

    /**
     * 断线重连的定时器复位
     */
    public void reConnectionTimerReset() {
        if (reConnectionTimer != null) {
            if (!reConnectionTimer.isShutdown()) {
                reConnectionTimer.shutdownNow();
            }
        }
        reConnectionTimer = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("ImSocketService-schedule-pool-%d").daemon(true).build());
        reConnectionTimer.scheduleWithFixedDelay(new Runnable() {
            // 重连接定时的处理逻辑
            private int reconnectCount = 0;

            @Override
            public void run() {
                // Does nothing while a client exists and no error is flagged. Example with
                // reconnectNum 10: ticks that find a problem try 10 times, and the 11th such tick
                // re-registers and stops the timer.
                if (client == null || ImSocketService.connectionError) {
                    LogUtil.v("IMIM--->>>reConnectioncheckTimer_in");
                    if (validRegisterInfo()) {
                        if (reconnectCount < reconnectNum) {
                            // Cleared before the attempt, so a failure in the SocketThread sets it
                            // again. The try is counted even if makeConnection returns early.
                            connectionError = false;
                            makeConnection();
                            reconnectCount++;
                        } else {
                            reRegisterPushServer();
                            stopReconnectTimer();
                        }
                    } else {
                        // With no valid saved info there is nothing to reconnect with, so the
                        // service asks the server to register it again and stops checking.
                        reRegisterPushServer();
                        stopReconnectTimer();
                    }

                }
            }
        }, 1000, (reconnectTimeInterval * 1 * 60 * 1000), TimeUnit.MILLISECONDS);
    }

    /**
     * 重新请求socket数据
     */
    private void reRegisterPushServer() {
        PushMessageManager.getInstance(getApplicationContext()).reRegisterPush();
    }

    /**
     * Closes the current client and stores the new parameters, but does not connect; the next
     * makeConnection uses them. getRegisterInfo may later overwrite them with the saved values.
     */
    public static void registerClient(String clientId, String deviceId, String secret, String host, int port) {
        closeConnection();
        ImSocketService.clientId = clientId;
        ImSocketService.deviceId = deviceId;
        ImSocketService.secret = secret;
        ImSocketService.host = host;
        ImSocketService.port = port;

    }

    private void registerConnectStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter(AtworkConstants.IM_INFO_INTENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(connectStatusReceiver, intentFilter);
    }

    private void unRegisterConnectStatusReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectStatusReceiver);
    }

    /**
     * A system receiver for connectivity changes, which passes them to an
     * IMNetworkChangedListener.
     */
    private void registerNetworkBroadcast() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkBroadcastReceiver = new NetworkBroadcastReceiver(new IMNetworkChangedListener());
        registerReceiver(networkBroadcastReceiver, intentFilter);
    }

    /**
     * The first alarm fires at once, because firstime is the current elapsed time. It then repeats
     * every AtworkConfig.HEART_BEAT ms and wakes the device. The previous alarm is cancelled
     * first, so only one repeats at a time.
     */
    public void startHeartBeat() {
        if (heartAlarmManager != null && heartPendingIntent != null) {
            heartAlarmManager.cancel(heartPendingIntent);
        }
        heartPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(HEART_BETA), PendingIntent.FLAG_IMMUTABLE);
        long firstime = SystemClock.elapsedRealtime();
        heartAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        heartAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, AtworkConfig.HEART_BEAT, heartPendingIntent);
    }

    private void registerReConnectListener() {
        LogUtil.v("IMC--->onStartCregisterReConnectListenerommand");
        LocalBroadcastManager.getInstance(this).registerReceiver(imReConnectReceiver, new IntentFilter(IM_RECEONNECT));
    }


    private void registerNewSendMessageBroad() {
        LocalBroadcastManager.getInstance(this).registerReceiver(newSendMessageReceiver, new IntentFilter(NEW_SEND_MESSAGE));
    }

    /**
     * 获取注册socket的基本信息
     */
    private void getRegisterInfo() {
        String dataStr = TelleniaPreferenceManager.instance().getPushRegisterInfo(getApplicationContext());
        if (TextUtil.isValidate(dataStr)) {
            registerPushEntity = JsonUtils.jsonToObject(dataStr, PushRegisterSocketEntity.class);
            if (registerPushEntity != null && registerPushEntity.isVailEntity()) {
                clientId = registerPushEntity.getClientId();
                deviceId = registerPushEntity.getDeviceId();
                secret = registerPushEntity.getSecret();
                host = registerPushEntity.getSocketUrl();
                port = registerPushEntity.getSocketPort();
                reconnectNum = registerPushEntity.getTryCount() == 0 ? 10 : registerPushEntity.getTryCount();
                reconnectTimeInterval = registerPushEntity.getTryInterval() == 0 ? 3 : registerPushEntity.getTryInterval();
            }
        }
    }

    /**
     * Unregisters every receiver and stops the timer.
     */
    @Override
    public void onDestroy() {
        LogUtil.v("CLOSE SOCKET 2");
        super.onDestroy();
        unregisterBroadcastReceivers();
        stopReconnectTimer();
        stopForeground(true);
    }

    /**
     * Setting the field to null lets later calls skip a timer that is already shut down, until
     * reConnectionTimerReset makes a new one.
     */
    private void stopReconnectTimer() {
        if (reConnectionTimer != null) {
            if (!reConnectionTimer.isShutdown()) {
                reConnectionTimer.shutdownNow();
            }
        }
        reConnectionTimer = null;
    }

    private void unregisterBroadcastReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imReConnectReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newSendMessageReceiver);
        unregisterReceiver(networkBroadcastReceiver);
        unregisterReceiver(alarmBroadcaseReceiver);
        unregisterReceiver(connectReceiver);
        unRegisterConnectStatusReceiver();
    }

    /**
     * Returns only on an explicit NO_NETWORK; a null network type passes, because the equals is
     * called on the constant. The secret is logged as *** instead of its value.
     */
    public void makeConnection() {
        LogUtil.e("IMIM--->>>socket准备重连重连");
        if (NetworkBroadcastReceiver.NetWorkType.NO_NETWORK.equals(IMApplication.netWorkType)) {
            return;
        }
        if (!validReconnection()) {
            return;
        }
        LogUtil.e("IMIM--->>>重连重连" + "userName=" + (registerPushEntity == null ? "" : registerPushEntity.getUserName()));
        LogUtil.e("IMIM--->>>重连重连" + "clientId=" + clientId);
        LogUtil.e("IMIM--->>>重连重连" + "deviceId=" + deviceId);
        LogUtil.e("IMIM--->>>重连重连" + "secret=" + "***");
        LogUtil.e("IMIM--->>>重连重连" + "host=" + host);
        LogUtil.e("IMIM--->>>重连重连" + "port=" + port);
        reConnect(clientId, deviceId, secret, host, port);
    }

    /**
     * 是否有重连socket的参数
     */
    private boolean validReconnection() {
        if (!TextUtils.isEmpty(clientId) &&
                !TextUtils.isEmpty(deviceId) &&
                !TextUtils.isEmpty(secret) &&
                !TextUtils.isEmpty(host) &&
                port != -1
        ) {
            return true;
        }
        return false;
    }

    /**
     * 本地保存的注册信息是否有效
     */
    private boolean validRegisterInfo() {
        String dataStr = TelleniaPreferenceManager.instance().getPushRegisterInfo(getApplicationContext());
        try {
            if (TextUtil.isValidate(dataStr)) {
                PushRegisterSocketEntity entity = JsonUtils.jsonToObject(dataStr, PushRegisterSocketEntity.class);
                if (entity != null && entity.isVailEntity()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.w("getPushRegisterInfo出错", e);
        }
        return false;
    }


    /**
     * Starts a new thread on every call, without checking whether one is already running; the
     * class lock in SocketThread puts them in order.
     */
    private void reConnect(String clientId, String deviceId, String secret, String host, int port) {
        LogUtil.v("CLOSE SOCKET 3");
        SocketThread thread = new SocketThread(clientId, deviceId, secret, host, port);
        thread.start();
    }

    /**
     * Replaces the static client; called only from SocketThread while it holds the class lock.
     */
    private void initClient(String clientId, String deviceId, String secret, String host, int port) {
        ClientBuildParams clientBuildParams = getClientBuildParams(clientId, deviceId, secret, host, port);
        client = Client.build().clientBuild(clientBuildParams).setReceiveListener(atworkReceiveListener);
    }

    /**
     * The client's own heartbeat is fixed at 60 seconds, and the tenant comes from AtworkConfig
     * rather than from the saved entity.
     */
    private ClientBuildParams getClientBuildParams(String clientId, String deviceId, String secret, String host, int port) {
        return ClientBuildParams.newInstance()
                .clientId(clientId)
                .deviceId(deviceId)
                .secret(secret)
                .tenantId(AtworkConfig.TENANT_ID)
                .host(host)
                .port(port)
                .heartBeat(60 * 1000L);
    }


    /**
     * Sends on a pool thread. The message is dropped when there is no client or it is null, and a
     * failed send is only printed, never retried.
     */
    public void sendMessage(final PostTypeMessage message) {
        AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && message != null) {
                        LogUtil.v("sendMessage");
                        client.send(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Connects nothing directly: the IM_ERROR status goes back to connectStatusReceiver, and the
     * set flag makes the timer or onStartCommand reconnect.
     */
    public void endpointThenSocketConnect() {
        connectionError = true;
        Intent intent = new Intent(AtworkConstants.IM_INFO_INTENT);
        intent.putExtra(AtworkConstants.IM_STATUS, AtworkConstants.IM_ERROR);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
