/*
 * Runs the streaming daemon as an Android service that is both started and bound. onCreate takes a
 * Wi-Fi lock and a partial wake lock, plus a multicast lock when the app's network mode has the 4
 * flag; onDestroy releases them under the same conditions. The first onStartCommand that carries a
 * notification registers a NetstreamNotifyReceiver, initialises XCDeam with a timeout, sets its
 * state to 1 and moves the service to the foreground. onDestroy sets XCDeam to state 0 and
 * releases it. Bound clients get a ServiceBinder holding this service; waitAction and waitNotify
 * forward to XCDeam.
 */
package net.dortevo.xctool;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.activity.result.SharedHelpers;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.license.AppLog;
import compat.MediaProjectionHelper;

import java.util.Date;
import java.util.Random;

@Keep
public class XCNetstreamService extends Service {
    private static final String TAG = XCNetstreamService.class.getSimpleName();

    /**
     * Used only by the pre-Q startForeground call.
     */
    private static final int SERVICE_NOTIFICATION_ID = 1000;

    /**
     * Intent extra keys read in onStartCommand: a Parcelable Notification and an int timeout.
     */
    public static final String NETSTREAM_SERVICE_NOTIFICATION = "NETSTREAM_SERVICE_NOTIFICATION";
    public static final String NETSTREAM_SERVICE_TIMEOUT = "NETSTREAM_SERVICE_TIMEOUT";

    /**
     * Captured in onCreate, so onDestroy tests the same flag when releasing the multicast lock
     * even if AppState changes later.
     */
    private int mConfigNetworkMode;
    /**
     * Only the static readState and writeState accessors use this.
     */
    private int mState;
    private final IBinder mBinder;
    private NetstreamNotifyReceiver mDeamListener;

    @Nullable
    private PowerManager.WakeLock mWakeLock;
    @Nullable
    private WifiManager.WifiLock mWiFiLock;
    @Nullable
    private WifiManager.MulticastLock mMulticastLock;

    public XCNetstreamService() {
        // Created once, so every onBind returns the same binder.
        mBinder = new ServiceBinder(this);
        mState = 0;
        mDeamListener = null;
        mConfigNetworkMode = 0;
    }

    // Accessors for the binder and the listener
    public static int readState(XCNetstreamService service) {
        return service.mState;
    }
    public static void writeState(XCNetstreamService service, int state) {
        service.mState = state;
    }
    /**
     * Each call creates and acquires a new multicast lock and replaces the stored reference.
     */
    public static void requestMulticastLock(XCNetstreamService service) {
        service.acquireMulticastLock();
    }
    public static void dropMulticastLock(XCNetstreamService service) {
        service.releaseMulticastLock();
    }
    public static String getTag() {
        return TAG;
    }

    private void acquireMulticastLock() {
        WifiManager wifi = (WifiManager)getSystemService(WIFI_SERVICE);
        // The name is built from a random number plus the current time in milliseconds, so each
        // lock gets a distinct tag in the log and in the system's lock list.
        String lockName = "multicast_lock_" + new Random().nextInt(Integer.MAX_VALUE) +
                String.valueOf(new Date().getTime());
        if (wifi == null) {
            return;
        }
        mMulticastLock = wifi.createMulticastLock(lockName);
        // Reference counted, so each acquire needs its own release; the release methods release
        // once and then null the field.
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
        AppLog.d(TAG, "acquire multicast lock " + lockName);
    }
    /**
     * No timeout is passed to acquire, hence the suppressed lint warning; the lock holds until
     * releaseWakeLock runs.
     */
    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        PowerManager power = (PowerManager)getSystemService(POWER_SERVICE);
        String lockName = "wake_lock_" + new Random().nextInt(Integer.MAX_VALUE) +
                String.valueOf(new Date().getTime());
        if (power == null) {
            return;
        }
        // A partial wake lock keeps the CPU running while the screen is off.
        mWakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockName);
        mWakeLock.setReferenceCounted(true);
        mWakeLock.acquire();
        AppLog.d(TAG, "acquire wake lock " + lockName);
    }
    private void acquireWiFiLock() {
        WifiManager wifi = (WifiManager)getSystemService(WIFI_SERVICE);
        String lockName = "wifi_lock_" + new Random().nextInt(Integer.MAX_VALUE) +
                String.valueOf(new Date().getTime());
        if (wifi == null) {
            return;
        }
        // Low-latency mode exists from API 29 (Q); older devices fall back to high-performance
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mWiFiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, lockName);
        } else {
            mWiFiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, lockName);
        }
        mWiFiLock.setReferenceCounted(true);
        mWiFiLock.acquire();
        AppLog.d(TAG, "acquire wifi lock " + lockName);
    }
    private void releaseMulticastLock() {
        AppLog.d(TAG, "release multicast");
        if (mMulticastLock != null) {
            AppLog.d(TAG, "release multicast after check");
            mMulticastLock.release();
            mMulticastLock = null;
        }
    }
    private void releaseWakeLock() {
        AppLog.d(TAG, "release wake lock");
        if (mWakeLock != null) {
            AppLog.d(TAG, "release wake lock after check");
            mWakeLock.release();
            mWakeLock = null;
        }
    }
    private void releaseWiFiLock() {
        AppLog.d(TAG, "release wifi lock");
        if (mWiFiLock != null) {
            AppLog.d(TAG, "release wifi lock after check");
            mWiFiLock.release();
            mWiFiLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.d(TAG, "onBind");
        return mBinder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(TAG, "onCreate");

        // The 4 flag of networkMode decides whether multicast is enabled for this service's
        // lifetime.
        mConfigNetworkMode = AppState.getInstance().networkMode;
        if ((mConfigNetworkMode & 4) != 0) {
            acquireMulticastLock();
        }
        acquireWiFiLock();
        acquireWakeLock();
    }
    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy");

        // The listener is removed before XCDeam is switched to state 0 and released.
        if (mDeamListener != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeamListener);
            mDeamListener = null;
        }
        AppLog.d(TAG, "deam background");
        XCDeam.getInstance().changeState(0);
        AppLog.d(TAG, "deam release");
        XCDeam.release();
        AppLog.d(TAG, "stop foreground");
        // true also removes the foreground notification.
        stopForeground(true);
        releaseWakeLock();
        releaseWiFiLock();
        if ((mConfigNetworkMode & 4) != 0) {
            releaseMulticastLock();
        }
        super.onDestroy();
        AppLog.d(TAG, "done");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        AppLog.d(TAG, "onStartCommand flags " + flags + " startId " + startId);
        if (startId != 1) {
            AppLog.d(TAG, "already started");
            return START_NOT_STICKY;
        }
        // Without a notification the service cannot enter the foreground, so setup stops here.
        Notification notification = intent.getParcelableExtra(NETSTREAM_SERVICE_NOTIFICATION);
        if (notification == null) {
            AppLog.w(TAG, "not found notify");
            return START_NOT_STICKY;
        }
        int timeout = intent.getIntExtra(NETSTREAM_SERVICE_TIMEOUT, 0);
        AppLog.i(TAG, "timeout " + timeout);

        if (mDeamListener == null) {
            mDeamListener = new NetstreamNotifyReceiver(this);
        }
        AppLog.d(TAG, "register listener");
        LocalBroadcastManager.getInstance(this).registerReceiver(mDeamListener, new IntentFilter("net.local.notify.deam"));
        int rc = XCDeam.getInstance().init(this, timeout);
        SharedHelpers.logWithNumber("inited rc ", rc, TAG);
        // A non-zero result is only logged; the state change and foreground start still follow.
        if (rc != 0) {
            AppLog.d(TAG, "already inited");
        }
        AppLog.d(TAG, "start");
        rc = XCDeam.getInstance().changeState(1);
        SharedHelpers.logWithNumber("started rc ", rc, TAG);
        // On API 29 (Q) and later, the foreground start goes through MediaProjectionHelper;
        // earlier versions use the fixed notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaProjectionHelper.startForeground(this, notification);
        }
        else {
            startForeground(SERVICE_NOTIFICATION_ID, notification);
        }
        AppLog.d(TAG, "success");
        return START_NOT_STICKY;
    }

    public void waitAction(long seconds, long nano) {
        XCDeam.getInstance().waitAction(seconds, nano);
    }
    public void waitNotify(long seconds, long nano) {
        XCDeam.getInstance().waitNotify(seconds, nano);
    }
};
