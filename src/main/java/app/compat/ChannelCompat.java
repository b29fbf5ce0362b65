package app.compat;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;

/**
 * API 26+ calls: picture-in-picture of the players, and the quiet notification channel of the
 * mirroring services.
 */
public final class ChannelCompat {
    private ChannelCompat() {
    }

    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    /** Enters picture-in-picture with the given parameters. */
    public static boolean enterPipMode(Activity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }

    /** A channel of low importance: the service notifications only inform. */
    public static NotificationChannel create(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** No sound or vibration for the channel. */
    public static void configure(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    /** No launcher badge for the channel. */
    public static void finishSetup(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
