package store;

import android.content.Context;
import android.os.Build;

import androidx.emoji2.text.LicenseKey;

import java.util.Locale;

import app.license.AppLog;
import app.license.AppUtil;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;

/**
 * What the licence and update calls need from the device: the User-Agent they send, the trial
 * limit check (the same count NotificationTask keeps), and the bitrate text of the info screens.
 */
public class ActivationStore {
    /**
     * Connections a trial version may start, as NotificationTask counts them.
     */
    public static final int TRIAL_CONNECTIONS = 50;

    /**
     * User-Agent of the licence and update calls: package, version and device.
     */
    public String getUserAgent(Context ctx) {
        return ctx.getPackageName() + "/7.1 (Android " + Build.VERSION.RELEASE + "; " + AppUtil.getDeviceName() + ")";
    }

    public String createRequest(Context ctx) {
        return getUserAgent(ctx);
    }

    public String buildRequest(Context ctx) {
        return getUserAgent(ctx);
    }

    /**
     * True when no key of a valid form is stored and the trial connections are used up.
     */
    public static boolean isTrialExpired(Context ctx) {
        LicenseSettings settings = SettingsManager.getInstance().load(ctx);
        if (new LicenseKey(settings.licenseKey).isValid()) {
            return false;
        }
        boolean expired = settings.trialCount != null && settings.trialCount >= TRIAL_CONNECTIONS;
        AppLog.debug("ActivationStore", "trial count " + settings.trialCount + " expired " + expired);
        return expired;
    }

    /**
     * Bits per second as "850 bps", "12.5 Kbps" or "3.2 Mbps".
     */
    public static String formatBitrate(Context ctx, long bitsPerSecond) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        if (bitsPerSecond >= 1000000L) {
            return String.format(locale, "%.1f Mbps", bitsPerSecond / 1000000.0);
        }
        if (bitsPerSecond >= 1000L) {
            return String.format(locale, "%.1f Kbps", bitsPerSecond / 1000.0);
        }
        return bitsPerSecond + " bps";
    }
}
