package app.license;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import net.dortevo.xctool.AudioCodecInfo;
import net.dortevo.xctool.SettingKey;
import net.dortevo.xctool.SettingValue;
import net.dortevo.xctool.VideoCodecInfo;
import net.dortevo.xctool.XmlNode;

import org.xmlpull.v1.XmlSerializer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's logger (android.util.Log) and a few platform helpers: codec look-up in MediaCodecList,
 * permission checks, licence re-check delays and the settings XML writer.
 */
public final class AppLog {
    /** 0 logs everything; 1 drops debug lines. */
    public static int logLevel = 0;

    private AppLog() {
    }

    public static void debug(String tag, String msg) {
        if (logLevel <= 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Delay before the next licence check: 0 after a successful validation, 1..3 the retry
     * delays after a failed one (2 is also the deadline of a check in flight).
     */
    public static long checkInterval(int kind) {
        switch (kind) {
            case 0:
                return 3600000L;
            case 1:
                return 10000L;
            case 2:
                return 30000L;
            default:
                return 60000L;
        }
    }

    public static long getTimeoutMillis(int kind) {
        return checkInterval(kind);
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName().toLowerCase();
        return !(name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains(".sw."));
    }

    private static MediaCodecInfo findCodec(String mime, boolean encoder, boolean hardware) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder || isHardware(info) != hardware) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return info;
                    }
                }
            }
        } catch (RuntimeException e) {
            error("AppLog", "failed on codec list " + e.getMessage());
        }
        return null;
    }

    /** The first platform video codec for mime (encoder or decoder, hardware or software); null if none. */
    public static VideoCodecInfo findVideoCodec(String mime, boolean encoder, boolean hardware) {
        MediaCodecInfo info = findCodec(mime, encoder, hardware);
        return info == null ? null : new VideoCodecInfo(info, mime, hardware);
    }

    public static AudioCodecInfo findAudioCodec(String mime, boolean encoder, boolean hardware) {
        MediaCodecInfo info = findCodec(mime, encoder, hardware);
        return info == null ? null : new AudioCodecInfo(info, mime, hardware);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static ColorStateList getColorStateList(Context context, int resourceId) {
        return AppCompatResources.getColorStateList(context, resourceId);
    }

    /** An icon is focusable and read out only while it has a click or long-click listener. */
    public static void applyIconAccessibility(View view, View.OnLongClickListener listener, CharSequence description) {
        view.setOnLongClickListener(listener);
        boolean clickable = view.hasOnClickListeners();
        boolean longClickable = listener != null;
        view.setFocusable(clickable || longClickable);
        view.setClickable(clickable);
        view.setLongClickable(longClickable);
        view.setImportantForAccessibility((clickable || longClickable) ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.setContentDescription(description);
    }

    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        ViewCompat.setAccessibilityDelegate(view, delegate);
    }

    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }

    /**
     * Writes node's children (not node itself): a child becomes an element, its attribute with the
     * empty key its value="..." attribute, any other attribute k a child element k value="...".
     * Returns 0 on success, -1 on a write error.
     */
    public static int writeNode(XmlSerializer serializer, XmlNode node) {
        try {
            for (XmlNode child : node.children) {
                serializer.startTag(null, child.name);
                for (Map.Entry<SettingKey, SettingValue> entry : child.attributes.entrySet()) {
                    String value = String.valueOf(entry.getValue().value);
                    if (entry.getKey().name.isEmpty()) {
                        serializer.attribute(null, "value", value);
                    }
                }
                for (Map.Entry<SettingKey, SettingValue> entry : child.attributes.entrySet()) {
                    if (!entry.getKey().name.isEmpty()) {
                        serializer.startTag(null, entry.getKey().name);
                        serializer.attribute(null, "value", String.valueOf(entry.getValue().value));
                        serializer.endTag(null, entry.getKey().name);
                    }
                }
                if (writeNode(serializer, child) != 0) {
                    return -1;
                }
                serializer.endTag(null, child.name);
            }
            return 0;
        } catch (Exception e) {
            error("AppLog", "failed on write node " + e.getMessage());
            return -1;
        }
    }
}
