/*
 * Application object that sets up, runs and tears down the app's streaming stack through the
 * AppState, XCCenterAction and XCCenterNotify singletons. configure fills AppState from saved
 * LicenseSettings and starts the netstream service, and release undoes those steps. The inherited
 * requestCount tracks the stage: 0 unconfigured, 1 configured, 2 netstream service started. Screen
 * mirroring takes two calls in order: requestCapture gathers audio permission and launches the
 * screen-capture prompt under request code 1000. onScreenMirrorPermissionResult, given that
 * prompt's result, then either starts and binds XCCaptureService or tears the connection down.
 */
package net.obvalia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.ActivityUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.activity.result.SharedHelpers;

import app.activation.TextSupport;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dispatch.ChannelQueue;
import app.item.NotificationHelper;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.LicenseCheckCallback;
import app.notify.LicenseSettings;
import app.notify.NotifyReceiver;
import app.notify.SettingsManager;

import java.io.File;
import java.util.ArrayList;

import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.ErrorInfo;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.LifecycleCallbacks;
import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.ScreenCapture;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCDirection;
import net.dortevo.xctool.XCDualServiceConnection;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCXID;

import okhttp3.Call;

public class ObvaliaApplication extends XCToolApplication {

    /**
     * Built by the no-argument constructor, so it uses the looper of the thread that first loads
     * this class; runOnMainThread posts to it whenever the caller is not on the main thread.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Empty until sendUnbind stores the reason for the latest unbind request.
     */
    public String disconnectReason;
    public ErrorInfo connectionState;
    /**
     * True from the moment requestCapture launches the screen-capture prompt until
     * onScreenMirrorPermissionResult runs, or until requestCapture finds it cannot build the
     * prompt intent.
     */
    public boolean captureRequested;
    public long startTime;
    public long lastActivityTime;
    /**
     * Outstanding HTTP call; release cancels it through HttpClientHolder and clears the field.
     */
    public Call webCall;
    public int retryCount;
    public boolean started;
    public boolean bound;
    public boolean created;
    /**
     * Created and registered for "net.local.notify.center" local broadcasts by
     * startNetstreamService; stopNetstreamService unregisters it and sets the field back to null.
     */
    public NotifyReceiver notifyReceiver;
    public final LicenseCheckCallback connectionCallback;
    public final LicenseCheckCallback mirrorCallback;

    /**
     * Puts inherited and own state in the idle values; requestCount 0 is what configure and
     * release read as not yet configured.
     */
    public ObvaliaApplication() {
        requestCount = 0;
        bound = false;
        castStarted = false;
        created = false;
        captureService = null;
        appReceiver = null;
        videoStreamId = new XCXID();
        audioStreamId = new XCXID();
        lifecycleCallbacks = new LifecycleCallbacks(this);
        disconnectReason = "";
        connectionState = new ErrorInfo();
        captureRequested = false;
        startTime = 0;
        lastActivityTime = 0;
        webCall = null;
        retryCount = 0;
        started = false;
        notifyReceiver = null;
        connectionCallback = new LicenseCheckCallback(this);
        mirrorCallback = new LicenseCheckCallback(this);
    }

    /**
     * Runs the task inline when the caller is already on the main looper's thread, keeping its
     * order relative to the caller; from any other thread it posts to mainHandler and returns
     * before the task runs.
     */
    public static void runOnMainThread(ObvaliaApplication app, Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            Handler handler = mainHandler;
            handler.post(runnable);
        }
    }

    /**
     * Stores the reason in disconnectReason, then asks XCCenterAction to unbind the channel named
     * by a fresh XCXID, the same kind of id the other unbind calls in this class pass.
     */
    public static void sendUnbind(ObvaliaApplication app, String reason) {
        AppLog.info("ObvaliaApplication", "send unbind with reason '" + reason + "'");
        app.disconnectReason = reason;
        XCCenterAction manager = XCCenterAction.getInstance();
        XCXID id = new XCXID();
        manager.connectorChannelUnbind(id);
    }

    /**
     * Maps the audio prompt outcome onto AppState.audioPermissionState: resultCode 0 gives 3, and
     * any other value, such as 1 or -1, gives 2. Both values are at least 1, so a later
     * requestCapture does not ask again and goes on to the screen prompt. stopCaptureService and
     * configure put the state back to 0.
     */
    public static void onAudioMirrorPermissionResult(int resultCode) {
        SharedHelpers.logWithNumber("audioMirrorPermissionResult resultCode ", resultCode, "ObvaliaApplication");
        if (resultCode == 0) {
            AppLog.info("ObvaliaApplication", "audioMirrorPermissionResult audio permissions cancelled");
            AppState.getInstance().audioPermissionState = 3;
        } else {
            AppLog.info("ObvaliaApplication", "audioMirrorPermissionResult audio permissions granted");
            AppState.getInstance().audioPermissionState = 2;
        }
    }

    /**
     * Static, so it works from any Context: it reaches the XCToolApplication through
     * getApplicationContext, drops its binding and service reference, and stops XCCaptureService.
     * It then gives AppState a new ChannelQueue(2, false) and audio state 0, so the next
     * requestCapture checks audio permission again.
     */
    public static void stopCaptureService(Context context) {
        AppLog.info("ObvaliaApplication", "stopCaptureService");
        XCToolApplication app = (XCToolApplication) context.getApplicationContext();
        AppLog.info("c", "unbindCaptureService");
        if (app.appReceiver != null) {
            AppLog.info("c", "unbind service");
            // appReceiver is nulled after unbinding because onScreenMirrorPermissionResult binds
            // anew only when that field is null.
            app.unbindService(app.appReceiver);
            app.appReceiver = null;
        } else {
            AppLog.info("c", "no service connection");
        }
        if (app.captureService != null) {
            app.captureService = null;
        } else {
            AppLog.info("c", "no service");
        }
        Intent stopIntent = new Intent(context, XCCaptureService.class);
        // stopService returns false when no matching service was running; the result is only
        // logged, not treated as an error.
        boolean stopResult = context.stopService(stopIntent);
        (AppState.getInstance()).channelQueue = new ChannelQueue(2, false);
        (AppState.getInstance()).audioPermissionState = 0;
        AppLog.info("ObvaliaApplication", "stopCaptureService result " + stopResult);
    }

    /**
     * Guarded by captureRequested, which onScreenMirrorPermissionResult clears (or this method when
     * no capture intent can be built), so a second call while the screen prompt is open returns at
     * once. Capture goes ahead only when no capture service runs and either the broadcast queue is
     * valid or the channel is incoming.
     */
    public final void requestCapture(Activity activity) {
        AppLog.info("ObvaliaApplication", "acceptIncomingConnection start");
        if (captureRequested) {
            AppLog.info("ObvaliaApplication", "acceptIncomingConnection already requested screen capture");
            return;
        } else{
            boolean queueValid = AppState.getInstance().channelQueue.isValid();
            // "activity" is the ACTIVITY_SERVICE name. Capture counts as already running when
            // XCCaptureService appears in the list. On newer Android releases getRunningServices
            // reports only the caller's own services, which covers this check.
            ActivityManager manager = (ActivityManager) getSystemService("activity");
            boolean alreadyCapturing = false;
            for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (XCCaptureService.class.getName().equals(service.service.getClassName())) {
                    alreadyCapturing = true;
                    break;
                }
            }
            XCXID channelId = new XCXID();
            boolean incomingConnection = XCCenterAction.getInstance().connectorChannelIsIncoming(channelId);
            AppLog.info("ObvaliaApplication", "acceptIncomingConnection incomingConnection " + incomingConnection);
            if (alreadyCapturing) {
                AppLog.info("ObvaliaApplication", "acceptIncomingConnection already with capture service");
            }
            if (queueValid) {
                AppLog.info("ObvaliaApplication", "acceptIncomingConnection broadcast mode");
            }
            // Capture proceeds only without a running capture service and with either broadcast
            // mode or an incoming channel. Example: no service, queue invalid and channel not
            // incoming, so the method falls through to the exit log with captureRequested still
            // false.
            if (!alreadyCapturing && (queueValid || incomingConnection)) {
                int sourceCount = 0;
                ArrayList devices = AppUtil.listAudioDevices(this);
                for (int i = 0; i < devices.size(); i++) {
                    if (((AudioDeviceInfo) devices.get(i)).isSource()) sourceCount++;
                }
                AppLog.info("ObvaliaApplication", "acceptIncomingConnection audio sources count " + sourceCount);
                // Audio is wanted only with a configured audio streamer and at least one source
                // device. With zero sources the audio permission step is skipped and video capture
                // goes ahead alone.
                boolean audioEnabled = !(AppState.getInstance()).audioStreamer.isEmpty() && sourceCount != 0;
                if (audioEnabled) {
                    AppLog.info("ObvaliaApplication", "acceptIncomingConnection audio enabled");
                    int audioPermission = AppLog.checkPermission(this, "android.permission.RECORD_AUDIO");
                    SharedHelpers.logWithNumber("acceptIncomingConnection audio permission ", audioPermission, "ObvaliaApplication");
                    // A check result of 0 records the permission as granted (state 2) before the
                    // state test below, so no prompt is shown when it is already held.
                    if (audioPermission == 0) {
                        (AppState.getInstance()).audioPermissionState = 2;
                    }
                    AppLog.info("ObvaliaApplication", "acceptIncomingConnection audio permission state " + (AppState.getInstance()).audioPermissionState);
                    // Below 1 means state 0, the only value under 1 this class sets. In that case
                    // the RECORD_AUDIO prompt is raised under request code 1001 and the method
                    // returns without setting captureRequested, so the screen prompt waits for a
                    // later call. A failure to raise the prompt is logged and also returns.
                    if ((AppState.getInstance()).audioPermissionState < 1) {
                        try {
                            AppLog.info("ObvaliaApplication", "acceptIncomingConnection request audio permissions");
                            AppLog.requestPermissions(activity, new String[] { "android.permission.RECORD_AUDIO" }, 1001);
                        } catch (Exception e) {
                            AppLog.error("ObvaliaApplication", "acceptIncomingConnection failed on request permissions " + e.getLocalizedMessage());
                        }
                        return;
                    }
                }
                // Set before the intent is built so overlapping calls return at the guard; cleared
                // below if no intent results.
                captureRequested = true;
                AppLog.info("ObvaliaApplication", "acceptIncomingConnection get capture intent");
                AppState.getInstance();
                Intent captureIntent = null;
                // The intent is built only with a video streamer set and bit 2 (value 4) in
                // streamerVideoMedium. configure sets that field to exactly 4, so the bit test
                // passes after configure unless the field is changed later.
                if (!(AppState.getInstance()).videoStreamer.isEmpty() &&
                        ((AppState.getInstance()).streamerVideoMedium & (1 << 2)) != 0) {
                    ScreenCapture.getInstance();
                    AppLog.info("n0", "getIntent test flag false");
                    // MediaProjectionConfig exists from API 34; earlier releases use the
                    // no-argument intent. A missing MediaProjectionManager in either branch leaves
                    // the intent null.
                    if (Build.VERSION.SDK_INT >= 34) {
                        // let the user pick what to share
                        MediaProjectionConfig config = MediaProjectionConfig.createConfigForUserChoice();
                        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService("media_projection");
                        if (projectionManager == null) {
                            AppLog.error("n0", "getIntent failed on getSystemService PROJECTION");
                        } else {
                            AppLog.info("n0", "getIntent create screen capture intent with config");
                            captureIntent = projectionManager.createScreenCaptureIntent(config);
                        }
                    } else {
                        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService("media_projection");
                        if (projectionManager == null) {
                            AppLog.error("n0", "getIntent failed on getSystemService PROJECTION");
                        } else {
                            AppLog.info("n0", "getIntent create screen capture intent");
                            captureIntent = projectionManager.createScreenCaptureIntent();
                        }
                    }
                }
                if (captureIntent != null) {
                    AppLog.info("ObvaliaApplication", "acceptIncomingConnection start activity for result");
                    // The prompt's answer comes back to this activity under request code 1000;
                    // captureRequested stays true meanwhile, so repeat calls are ignored.
                    activity.startActivityForResult(captureIntent, 1000);
                    return;
                } else {
                    AppLog.warn("ObvaliaApplication", "acceptIncomingConnection no capture intent");
                    captureRequested = false;
                }
            }
        }

        AppLog.info("ObvaliaApplication", "acceptIncomingConnection exit");
    }

    /**
     * resultCode 0 (Activity.RESULT_CANCELED) is a refusal: capture is stopped, the channel
     * unbound, the connector synced and broadcast stopped. Any other code starts XCCaptureService
     * with the projection result and binds to it, unless the connection has already gone away.
     */
    public final void onScreenMirrorPermissionResult(int resultCode, Intent data) {
        SharedHelpers.logWithNumber("screenMirrorPermissionResult resultCode ", resultCode, "ObvaliaApplication");
        // Cleared first so every path out of this method, including the early return, allows a new
        // requestCapture.
        captureRequested = false;
        if (resultCode == 0) {
            {
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult stop capture service");
                stopCaptureService(this);
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult unbind");
                XCCenterAction notifyManager = XCCenterAction.getInstance();
                XCXID id = new XCXID();
                notifyManager.connectorChannelUnbind(id);
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult sync");
                XCCenterAction action = XCCenterAction.getInstance();
                action.connectorSync();
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult stop broadcast");
                XCCenterAction nm = XCCenterAction.getInstance();
                nm.connectorStopBroadcast();
            }
        } else {
            // Outside broadcast mode the grant is used only while a channel is still in progress.
            // Otherwise the connection timed out during the prompt, and the method returns before
            // touching the video state or starting any service.
            if (!(AppState.getInstance().channelQueue.isValid())) {
                XCXID channelId = new XCXID();
                if (!XCCenterAction.getInstance().connectorChannelIsInProgress(channelId)) {
                    AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult timeout connection");
                    return;
                }
            }
            AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult try to start capture");
            AppState.getInstance().videoPermissionState = 2;
            AppLog.info("ObvaliaApplication", "startCaptureService");
            Intent captureServiceIntent = new Intent(this, XCCaptureService.class);
            // The service's notification targets the TV or the mobile front activity, chosen by
            // isTelevision.
            captureServiceIntent.putExtra("CAPTURE_SERVICE_NOTIFICATION",
                    isTelevision(this) ? ActivityUtils.captureServiceNotification(this, FrontTVActivity.class)
                    : ActivityUtils.captureServiceNotification(this, FrontActivity.class));
            // The code and data are forwarded together because a media projection is obtained from
            // this exact pair.
            captureServiceIntent.putExtra("CAPTURE_SERVICE_RESULT_INTENT", data);
            captureServiceIntent.putExtra("CAPTURE_SERVICE_RESULT_CODE", resultCode);
            ComponentName serviceName = null;
            boolean serviceStarted = true;
            try {
                // startService throws IllegalStateException when the system refuses to start a
                // service while the app is in the background.
                serviceName = startService(captureServiceIntent);
            } catch (IllegalStateException e) {
                serviceStarted = false;
                SparseArray<Object> failure = new SparseArray();
                AppLog.info("ObvaliaApplication", "startCaptureService illegal state exception " + e.getMessage());
                failure.put(32, 17);
                ActivityUtils.showNotice(this, failure);
                SparseArray<Object> failureNotice = new SparseArray();
                failureNotice.put(32, 18);
                ActivityUtils.showNotice(getApplicationContext(), failureNotice);
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult stop capture service");
                stopCaptureService(this);
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                AppLog.info("ObvaliaApplication", "screenMirrorPermissionResult sync");
                XCCenterAction.getInstance().connectorSync();
            }
            if (serviceStarted) {
                AppLog.info("ObvaliaApplication",
                        "startCaptureService service name " + (serviceName != null ? serviceName.toString() : "Not started service"));
                XCToolApplication app = (XCToolApplication) getApplicationContext();
                AppLog.info("c", "bindCaptureService");
                // Binding happens only when no connection is held, so repeated grants do not stack
                // bindings. Flags 0 omit BIND_AUTO_CREATE, which is enough since the service was
                // started just above.
                if (app.appReceiver == null) {
                    AppLog.info("c",
                            "bind result " + app.bindService(new Intent(app, XCCaptureService.class),
                            app.appReceiver = new XCDualServiceConnection(0, app), 0));
                } else {
                    AppLog.info("c", "already binded");
                }
            }
            {
                // For a direct connection rather than broadcast, this shows a notice naming the
                // channel and the peer user of the in-progress session. Nothing is shown when
                // XCCenterNotify has no session for that id. This block runs whether or not the
                // service started.
                if (!(AppState.getInstance()).channelQueue.isValid()) {
                    XCXID sessionId = XCCenterAction.getInstance().connectorGetInProgressSessionID(new XCXID());
                    XCXID inSessionChannelId = XCCenterAction.getInstance().connectorGetInProgressChannelID(new XCXID());
                    ClientState session = XCCenterNotify.getInstance().getSession(sessionId);
                    if (session != null) {
                        SparseArray<Object> notification = new SparseArray();
                        notification.put(32, 0);
                        notification.put(6, ActivityUtils.channelName(getApplicationContext(), inSessionChannelId));
                        notification.put(4, 3);
                        notification.put(0, AppUtil.buildUserName(session));
                        notification.put(3, false);
                        ActivityUtils.showNotice(getApplicationContext(), notification);
                    }
                }
            }
        }
    }

    /**
     * Returns 1 without changes when requestCount is already positive, otherwise 0 after setup.
     * Saved settings are loaded, written into AppState, copied back and saved; then pipeline,
     * codec, feature and cast settings are filled in. requestCount becomes 1 just before
     * startNetstreamService, which raises it to 2 on success. If that start fails, configure still
     * returns 0 with requestCount left at 1.
     */
    public final int configure() {
        int result = 0;
        if (requestCount > 0) {
            AppLog.info("ObvaliaApplication", "already initialized");
            result = 1;
            return result;
        } else{
            AppLog.info("ObvaliaApplication", "configure");
            String deviceName = AppUtil.getDeviceName();
            AppLog.info("ObvaliaApplication", "configure with name " + deviceName);
            LicenseSettings cfg = (SettingsManager.getInstance()).load(this);
            int captureProfile, apiLevel;
            apiLevel = Build.VERSION.SDK_INT;
            // useAudioPts is turned on only from API 24 up.
            if (apiLevel >= 24) {
                (AppState.getInstance()).useAudioPts = true;
            }
            (AppState.getInstance()).audioStreamer = new XCXID(cfg.deviceId);
            (AppState.getInstance()).videoStreamer = new XCXID(XCConstants.virtualVideoDevice);
            (AppState.getInstance()).enableVideoViewer = true;
            (AppState.getInstance()).enableAudioViewer = true;
            (AppState.getInstance()).audioPermissionState = 0;
            (AppState.getInstance()).networkMode = 2;
            (AppState.getInstance()).viewerVideoDecoder = cfg.retryCount;
            (AppState.getInstance()).codecProfile = 2;
            (AppState.getInstance()).playbackDelay = cfg.bitrateLimit;
            (AppState.getInstance()).rateMode = cfg.settings;
            (AppState.getInstance()).bitrateMethod = 1;
            (AppState.getInstance()).resolutionProfile = cfg.captureMode;
            // Before saving, cfg receives new RateMode, PlaybackDelay and ResolutionProfile
            // objects built from the values just placed in AppState.
            cfg.settings = new RateMode((AppState.getInstance()).rateMode);
            cfg.bitrateLimit = new PlaybackDelay((AppState.getInstance()).playbackDelay);
            cfg.captureMode = new ResolutionProfile((AppState.getInstance()).resolutionProfile);
            // An empty channel id defaults to the device name, and userId below is built from this
            // id, so a first run uses the device name for both.
            if (cfg.channelId.isEmpty()) {
                cfg.channelId.setFromString(deviceName);
            }
            (SettingsManager.getInstance()).save(this, cfg);
            (AppState.getInstance()).audProvPipe = 1;
            (AppState.getInstance()).audConsPipe = 6;
            (AppState.getInstance()).vidProvPipe = 1;
            (AppState.getInstance()).vidConsPipe = 2;
            (AppState.getInstance()).audProvProc0 = 1;
            (AppState.getInstance()).audConsProc0 = 1;
            (AppState.getInstance()).vidProvProc0 = 13;
            (AppState.getInstance()).vidConsProc0 = 2;
            (AppState.getInstance()).audProvProc1 = 1;
            (AppState.getInstance()).audConsProc1 = 1;
            (AppState.getInstance()).vidProvProc1 = 2;
            (AppState.getInstance()).vidConsProc1 = 2;
            (AppState.getInstance()).videoFeatures.add(new Pair(1, 12));
            (AppState.getInstance()).audioFeatures.add(new Pair(1, 104));
            (AppState.getInstance()).audioFeatures.add(new Pair(13, 120));
            (AppState.getInstance()).audioFeatures.add(new Pair(2, 126));
            (AppState.getInstance()).srcFCC = 1094862674;
            (AppState.getInstance()).dstFCC = 1094862674;
            (AppState.getInstance()).features = ((1 << 0) | (1 << 1) | (1 << 2) | (1 << 4));
            if (apiLevel >= 30) {
                (AppState.getInstance()).features |= (1 << 5);
            }
            (AppState.getInstance()).discoveryPort = 60149;
            (AppState.getInstance()).interfaceNumber = 10;
            (AppState.getInstance()).streamerVideoMedium = (1 << 2);
            (AppState.getInstance()).streamerAudioMedium = (1 << 2);
            (AppState.getInstance()).viewerAudioMedium = (1 << 2);
            (AppState.getInstance()).viewerVideoMedium = (1 << 2);
            (AppState.getInstance()).streamerDirection = new XCDirection(2);
            (AppState.getInstance()).viewerDirection = new XCDirection(1);
            (AppState.getInstance()).binderDirection = new XCDirection(3);
            (AppState.getInstance()).sessionId = (new XCXID()).setFromRandom();
            (AppState.getInstance()).systemId = (new XCXID()).setFromString("obvalia.system");
            (AppState.getInstance()).userId = new XCXID(cfg.channelId);
            new XCCastMethod(1, 1, 0);
            captureProfile = 0;
            XCCastMethod incomingCast = new XCCastMethod(captureProfile, 2, 1);
            XCCastMethod defaultCast = new XCCastMethod(1, 2, 0);
            XCCastMethod streamerCast;
            // In broadcast mode the streamer cast method takes its first value from the channel
            // count parsed from the queue's slots and its second from the queue's mask. Otherwise
            // it reuses incomingCast (0, 2, 1). The list is cleared first so it ends holding
            // exactly defaultCast and this one.
            if ((AppState.getInstance()).channelQueue.isValid()) {
                ChannelQueue q = (AppState.getInstance()).channelQueue;
                streamerCast = new XCCastMethod(ChannelQueue.parseChannelCount((String) q.slots), q.mask, 1);
            } else {
                streamerCast = incomingCast;
            }
            (AppState.getInstance()).castMethods.clear();
            (AppState.getInstance()).castMethods.add(defaultCast);
            (AppState.getInstance()).castMethods.add(streamerCast);
            XCCenterNotify.getInstance();
            XCCenterAction.getInstance();
            AppLog.info("ObvaliaApplication", "set initialized state");
            requestCount = 1;
            AppLog.info("ObvaliaApplication", "initialize");
            startNetstreamService();
            AppLog.info("ObvaliaApplication", "initialize done");
            result = 0;
        }

        return result;
    }

    /**
     * Does nothing but log an error when requestCount is 0 or below. Channel unbind and broadcast
     * stop come before stopNetstreamService because that method releases the XCCenterAction they
     * go through. AppState.reset comes last since stopCaptureService still writes to AppState.
     * requestCount returns to 0 at the end, letting configure run again.
     */
    public final void release() {
        if (requestCount <= 0) {
            AppLog.error("ObvaliaApplication", "not initialized");
            return;
        }
        AppLog.info("ObvaliaApplication", "release");
        if (webCall != null) {
            AppLog.info("ObvaliaApplication", "cancel web call");
            HttpClientHolder httpClient = HttpClientHolder.getInstance();
            Call call = webCall;
            httpClient.cancel(call);
            webCall = null;
        }
        NotificationHelper notifyHelper;
        {
            AppLog.info("ObvaliaApplication", "clear notifications");
            notifyHelper = NotificationHelper.getInstance();
            notifyHelper.cancelNotifications(this);
            AppLog.info("ObvaliaApplication", "unbind all");
            XCCenterAction manager = XCCenterAction.getInstance();
            XCXID id = new XCXID();
            manager.connectorChannelUnbind(id);
            AppLog.info("ObvaliaApplication", "stop broadcast");
            XCCenterAction center = XCCenterAction.getInstance();
            center.connectorStopBroadcast();
        }
        {
            AppLog.info("ObvaliaApplication", "stop capture service");
            stopCaptureService(this);
            AppLog.info("ObvaliaApplication", "reset stream start");
            castStarted = false;
            AppLog.info("ObvaliaApplication", "stop network service");
            stopNetstreamService();
            AppLog.info("ObvaliaApplication", "release network scanning");
            AppLog.info("i0", "release");
            // drop the shared scanner instance
            synchronized (NetworkScanner.class) {
                NetworkScanner.instance = null;
            }
            AppLog.info("ObvaliaApplication", "release main menu");
            TextSupport.release();
            AppLog.info("ObvaliaApplication", "release app settings manager");
            SettingsManager.release();
            AppLog.info("ObvaliaApplication", "release web");
            HttpClientHolder.release();
            AppLog.info("ObvaliaApplication", "release notification manager");
            NotificationHelper.release();
            AppLog.info("ObvaliaApplication", "release config");
            AppState.reset();
        }
        requestCount = 0;
        AppLog.info("ObvaliaApplication", "release done");
    }

    /**
     * Registers notifyReceiver, starts XCNetstreamService with a notification and a timeout extra,
     * then binds XCCenterAction and XCCenterNotify to it and sets requestCount to 2. If
     * startService throws IllegalStateException, a notice is shown and it returns with the
     * receiver still registered, no center bound and requestCount unchanged.
     */
    public final void startNetstreamService() {
        AppLog.info("ObvaliaApplication", "startNetstreamService");
        Intent serviceIntent = new Intent(this, XCNetstreamService.class);
        AppLog.info("ObvaliaApplication", "register receiver");
        XCCenterNotify.getInstance();
        NotifyReceiver receiver = new NotifyReceiver(this, 0);
        notifyReceiver = receiver;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("net.local.notify.center");
        manager.registerReceiver(notifyReceiver, filter);
        serviceIntent.putExtra("NETSTREAM_SERVICE_NOTIFICATION", (isTelevision(this)) ?
                ActivityUtils.discoveryServiceNotification(this, FrontTVActivity.class) :
                ActivityUtils.discoveryServiceNotification(this, FrontActivity.class));
        serviceIntent.putExtra("NETSTREAM_SERVICE_TIMEOUT", 10000);
        ComponentName serviceName;
        try {
            serviceName = startService(serviceIntent);
        } catch (IllegalStateException e) {
            SparseArray<Object> notification;
            notification = new SparseArray();
            AppLog.info("ObvaliaApplication", "illegal state exception " + e.getMessage());
            notification.put(32, 17);
            ActivityUtils.showNotice(this.getApplicationContext(), notification);
            return;
        }
        AppLog.info("ObvaliaApplication", "start name " + ((serviceName != null) ? serviceName.toString() : "Not started service"));
        XCCenterAction.getInstance().bindNetworkService(this);
        XCCenterNotify.getInstance().bindNetworkService(this);
        requestCount = 2;
    }

    /**
     * Sets requestCount to 1 before anything else, stops scanning from API 30, and unregisters the
     * receiver. It then unbinds each center through its current instance before releasing it, and
     * stops XCNetstreamService last.
     */
    public final void stopNetstreamService() {
        AppLog.info("ObvaliaApplication", "stopNetstreamService");
        requestCount = 1;
        boolean stopResult;
        if (Build.VERSION.SDK_INT >= 30) {
            AppLog.info("ObvaliaApplication", "stop scanner");
            NetworkScanner scanner = NetworkScanner.getInstance();
            scanner.stopScan(this);
        }
        if (notifyReceiver != null) {
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
            NotifyReceiver receiver = notifyReceiver;
            // The field is cleared before unregistering, so a repeated call skips this block.
            notifyReceiver = null;
            bm.unregisterReceiver(receiver);
        }
        AppLog.info("ObvaliaApplication", "unbind center action service");
        XCCenterAction action = XCCenterAction.getInstance();
        action.unbindNetworkService(this);
        AppLog.info("ObvaliaApplication", "release center action");
        XCCenterAction.release();
        AppLog.info("ObvaliaApplication", "unbind center notify service");
        XCCenterNotify manager = XCCenterNotify.getInstance();
        manager.unbindNetworkService(this);
        AppLog.info("ObvaliaApplication", "release center notify");
        XCCenterNotify.release();
        Intent serviceIntent = new Intent(this, XCNetstreamService.class);
        stopResult = stopService(serviceIntent);
        AppLog.info("ObvaliaApplication", "stop service result " + stopResult);
    }

    /**
     * Marks the app created, sets AppLog.logLevel to 0 and makes the internal settings folder.
     * Checking exists first matters because mkdirs returns false for a folder that already exists,
     * which would otherwise be logged as a failure.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        created = true;
        AppLog.logLevel = 0;
        File settingsDir = new File(getFilesDir(), "/settings/");
        if (!settingsDir.exists() && !settingsDir.mkdirs()) {
            AppLog.error("d", "failed on createDir createInternalAppSettingsFolder");
        }
    }

}
