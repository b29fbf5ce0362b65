package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

import androidx.annotation.RequiresApi;

import app.license.AppLog;

/**
 * Android 10+ calls of the two foreground services: startForeground with a service type, and the
 * playback (system audio) capture configuration for the capture service.
 */
@RequiresApi(29)
public final class MediaProjectionHelper {
    private static final int NETSTREAM_NOTIFICATION_ID = 1000;
    private static final int CAPTURE_NOTIFICATION_ID = 1001;

    private MediaProjectionHelper() {
    }

    /** The netstream service: id 1000, connected-device type (as in the manifest). */
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(NETSTREAM_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    /** The capture service: id 1001 with the media projection / microphone type bits it was given. */
    public static void startForegroundWithType(Service service, Notification notification, int type) {
        service.startForeground(CAPTURE_NOTIFICATION_ID, notification, type);
    }

    public static void preparePlaybackCapture() {
        AppLog.debug("MediaProjectionHelper", "playback capture of media, game and unknown usages");
    }

    public static AudioPlaybackCaptureConfiguration.Builder createPlaybackCaptureBuilder(MediaProjection projection) {
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }

    public static AudioPlaybackCaptureConfiguration.Builder applyFirstFilter(AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
    }

    public static AudioPlaybackCaptureConfiguration.Builder applySecondFilter(AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_GAME);
    }

    public static AudioPlaybackCaptureConfiguration.Builder applyThirdFilter(AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
    }
}
