/*
 * Plays one session's video channel in a full-screen window and draws its controls over the video.
 * onCreate reads the CHANNELID and SESSIONID extras and finishes early if either is missing or the
 * session is unknown; otherwise it builds the connection overlay, the top and down bars, the
 * colour sliders, the info and message bars, and the click listeners. onStart registers the
 * activity on the video surface holder and a local broadcast receiver. The first surfaceChanged
 * configures the preview and binds the channel through XCCenterAction, and back, onStop, onDestroy
 * and surfaceDestroyed unbind it. Aspect and zoom are applied either as an engine scale or by
 * resizing surfaceCover, chosen by bits in videoInterfaces, and picture-in-picture saves and
 * restores both values and skips the stop-time teardown.
 */
package net.obvalia.mobile;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.list.ListTouchHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.ActivityUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.o_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

import listener.AppContext;

import androidx.core.view.WindowInsetsControllerCompat;

import touch.SliderTouchHandler;

import app.notify.NotifyReceiver;
import app.notify.LicenseSettings;

import java.util.ArrayList;

import app.activation.VideoControlClickListener;
import app.activation.VideoSurfaceCallback;
import app.activation.VideoActivityTask;
import activation.ProjectionCallback;
import app.activation.BackInvokeCallback;

import app.license.AppLog;
import app.license.AppUtil;

import app.item.ImageUtils;

import app.display.DisplayInfo;
import app.display.DisplayProvider;

import store.ActivationStore;

import net.alfacastx.R;
import net.dortevo.GStreamerSurfaceView;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.ClientState;
import net.dortevo.ximobile.XIImageButton;

import app.input.ViewUtils;

/**
 * Is registered as the video holder's callback in onStart and removed in onStop, and both steps
 * are skipped in picture-in-picture, so the surface callbacks below keep firing while the small
 * window is open.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {

    public static final int ZERO = 0;
    public Slider contrastSlider;
    public Slider saturationSlider;
    public Slider hueSlider;
    public Button resetButton;
    public TextView brightnessText;
    public TextView contrastText;
    public TextView saturationText;
    public TextView hueText;
    public ConstraintLayout bcshBar;
    public ConstraintLayout infoBar;
    public ConstraintLayout topBar;
    public ConstraintLayout downBar;
    public ConstraintLayout unlockBar;
    public ImageView infoAvatar;
    public TextView userText;
    public TextView resolutionText;
    public TextView encryptionText;
    public TextView bitrateText;
    public TextView connectedText;
    public TextView sourceText;
    /**
     * True once surfaceChanged has configured the preview and bound the channel. onCreate, onStop
     * and surfaceDestroyed clear it, so the next surfaceChanged binds again.
     */
    public boolean surfaceBound;
    public XIImageButton controlButton;
    public XIImageButton aspectButton;
    public XIImageButton zoomButton;
    public XIImageButton pipButton;
    public XIImageButton lockButton;
    public XIImageButton rotateButton;
    public ImageButton controlDupButton;
    public ImageButton pipDupButton;
    public ImageView pipLogo;
    public ProgressBar pipProgress;
    public boolean locked;
    public ImageButton unlockButton;
    public boolean ready;
    /**
     * Global layout listener on downBar, created in onCreate and added again on every
     * configuration change.
     */
    public AppContext layoutListener;
    /**
     * Mode value passed to AppUtil.scaleForMode and the size calculations. It starts at 0 and is
     * held at 0 while in picture-in-picture.
     */
    public int zoomLevel;
    public SurfaceView downBarSurface;
    /**
     * 0 shows Default and turns forced aspect ratio on, 1 shows Stretch, and any other value shows
     * the fraction from AppUtil.getAspectFraction.
     */
    public int aspectMode;
    public SurfaceView topBarSurface;
    /**
     * Holds aspectMode while in picture-in-picture; it is written on entering and read back on
     * leaving.
     */
    public int savedAspectMode;
    public GStreamerSurfaceView videoSurface;
    /**
     * Holds zoomLevel while in picture-in-picture, paired with savedAspectMode.
     */
    public int savedZoomLevel;
    public ConstraintLayout rootLayout;
    public ConstraintLayout messageBar;
    public ConstraintLayout surfaceCover;
    public TextView messageText;
    public SurfaceHolder surfaceHolder;
    /**
     * Session id read from the SESSIONID extra. It is used for the user name and avatar and in the
     * channel bind call.
     */
    public XCXID sessionId;
    /**
     * onCreate sets it to empty, so updateUserInfo can call isEmpty on it; the name is appended to
     * the user text only when it is non-empty.
     */
    public String channelName;
    /** Set once the title shows the session and its channel name (DispatchRunnable kind 12). */
    public boolean titleShown;
    /**
     * Channel id read from the CHANNELID extra. It is bound in surfaceChanged and unbound on back,
     * onStop, onDestroy and surfaceDestroyed.
     */
    public XCXID channelId;
    public boolean active;
    public ImageButton infoButton;
    public ImageView backgroundView;
    public ImageView mainLogo;
    public ImageView mainAvatar;
    public TextView userName;
    public ProgressBar connectionProgress;
    public TextView statusText;
    public Slider brightnessSlider;
    /**
     * A SystemClock.uptimeMillis value in milliseconds; 0 means onCreate has not set it yet.
     */
    public long autoHideTime = 0;
    public Dialog dialog = null;
    /**
     * Passed unchanged to AppUtil.calcScaleAspectRatio in scale mode.
     */
    public int scaleOffset = 0;
    public int audioInterfaces = 0;
    /**
     * Bit flags read here: 2 selects scale mode, 4 allows reform mode, 8 allows the
     * force-aspect-ratio call. While it is 0, updateAspectRatioAndZoom logs an error and changes
     * nothing.
     */
    public int videoInterfaces = 0;
    public boolean updating = false;
    public boolean dimmed = false;
    /**
     * Last value given to setConnectionState: 0 connecting, 1 buffering, 2 connected, 3
     * disconnecting, 4 reconnecting. showSystemBars refuses to act while it is 3.
     */
    public int connectionState = 0;
    /**
     * Configuration orientation; onConfigurationChanged logs 1 as portrait and 2 as landscape.
     */
    public int screenOrientation = 1;
    /**
     * Size of downBar at the time it was read. The read in onCreate happens before any layout
     * pass, so it gives 0 x 0 there.
     */
    public XCSize containerSize = new XCSize();
    /**
     * Source video size used by the aspect and zoom calculation; a fresh XCSize is built from it
     * on each call.
     */
    public XCSize videoSize = new XCSize();
    /**
     * Registered with the back dispatcher in onCreate on API 33 and above, and unregistered in
     * onStop.
     */
    public BackInvokeCallback backCallback = null;
    /**
     * Set while the local broadcast receiver is registered, and null otherwise. onDestroy uses it
     * to tell whether onStop's teardown was skipped.
     */
    public NotifyReceiver notifyReceiver = null;
    /**
     * Posted on messageBar 1000 ms after each message update, with any earlier post removed first.
     */
    public final VideoActivityTask hideMessageTask = new VideoActivityTask(this, 0);
    /**
     * Posted on topBar 3000 ms after leaving picture-in-picture. It is removed when entering
     * picture-in-picture, and also when the connection drops or reconnects while in
     * picture-in-picture.
     */
    public final VideoActivityTask hideBarsTask = new VideoActivityTask(this, 1);

    /**
     * Paints one bar surface: it clears the canvas, fills width x height with backColor, then
     * draws a line in lineColor. lockCanvas returns null when the surface is not ready, and then
     * nothing is drawn or posted.
     */
    public static void drawBars(VideoActivity videoActivity, SurfaceHolder holder, float width, float height, int backColor, int lineColor, boolean top) {
        Canvas lockCanvas = holder.lockCanvas();
        if (lockCanvas != null) {
            // The CLEAR pass makes the whole canvas transparent first, so any area outside the
            // filled rectangle shows through.
            lockCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setColor(backColor);
            lockCanvas.drawRect(0.0f, 0.0f, width, height, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(lineColor);
            // One pixel separator line on the edge facing the video
            if (top) {
                lockCanvas.drawRect(0.0f, 0.0f, width, 1.0f, paint);
            } else {
                lockCanvas.drawRect(0.0f, height - 1.0f, width, height, paint);
            }
            holder.unlockCanvasAndPost(lockCanvas);
        }
    }

    /**
     * Sends four stored values to the media engine and mirrors them in the value texts and
     * sliders. trialPeriod becomes brightness, maxChannels contrast and maxSessions saturation,
     * each in 0 to 100; lastStatus becomes hue in -50 to 50. These ranges match the slider ranges
     * set in onCreate. Each field is dereferenced, so all four must be non-null.
     */
    public static void applyColorSettings(VideoActivity videoActivity, LicenseSettings licenseSettings) {
        XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, licenseSettings.trialPeriod.intValue()));
        videoActivity.brightnessText.setText(licenseSettings.trialPeriod.toString());
        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, licenseSettings.maxChannels.intValue()));
        videoActivity.contrastText.setText(licenseSettings.maxChannels.toString());
        XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, licenseSettings.maxSessions.intValue()));
        videoActivity.saturationText.setText(licenseSettings.maxSessions.toString());
        XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, licenseSettings.lastStatus.intValue()));
        videoActivity.hueText.setText(licenseSettings.lastStatus.toString());
        videoActivity.brightnessSlider.setValue((float) licenseSettings.trialPeriod.intValue());
        videoActivity.contrastSlider.setValue((float) licenseSettings.maxChannels.intValue());
        videoActivity.saturationSlider.setValue((float) licenseSettings.maxSessions.intValue());
        videoActivity.hueSlider.setValue((float) licenseSettings.lastStatus.intValue());
    }

    /**
     * Shows an information dialog whose message gets a trailing period.
     */
    public static void showResolutionNotCompatible(VideoActivity videoActivity) {
        ((Dialog) ActivityUtils.infoDialog(videoActivity, videoActivity.getString(R.string.Information),
                videoActivity.getString(R.string.This_feature_is_not_compatible_with_the_current_video_resolution)
                + ".").b).show();
    }

    /**
     * Does nothing when XCCenterNotify no longer knows the session. userText gets the user name
     * followed by the channel name, for example user A on channel Lobby gives "A / Lobby".
     * userName always gets the bare user name.
     */
    public static void updateUserInfo(VideoActivity videoActivity, XCXID xcxid) {
        ClientState clientState = XCCenterNotify.getInstance().getSession(xcxid);
        if (clientState != null) {
            String name = AppUtil.buildUserName(clientState);
            if (!videoActivity.channelName.isEmpty()) {
                name = AppUtil.buildUserName(clientState) + " / " + videoActivity.channelName;
            }
            videoActivity.userText.setText(name);
            videoActivity.userName.setText(AppUtil.buildUserName(clientState));
        }
    }

    /**
     * Hides the top and down bars together with the surfaces that paint their backgrounds, then
     * applies the immersive system UI flags.
     */
    public final void hideSystemBars() {
        View decorView = getWindow().getDecorView();
        this.topBar.setVisibility(8);
        this.downBar.setVisibility(8);
        this.topBarSurface.setVisibility(8);
        this.downBarSurface.setVisibility(8);
        // Light status and navigation bars in light mode, immersive full screen flags always
        int flags = 0;
        if (!ImageUtils.isDarkMode(this)) {
            flags = Build.VERSION.SDK_INT >= 26 ? 8208 : 8192;
        }
        decorView.setSystemUiVisibility(flags | 3847);
    }

    /**
     * Tests bit 2 of videoInterfaces. When it is set, updateAspectRatioAndZoom asks the media
     * engine to scale rather than resizing surfaceCover.
     */
    public final boolean isScaleMode() {
        return (this.videoInterfaces & 2) != 0;
    }

    /**
     * Does nothing while disconnecting (state 3), so bars that setConnectionState(3) hid stay
     * hidden. The light-mode part of the flags is chosen the same way as in hideSystemBars; only
     * the fixed part differs.
     */
    public final void showSystemBars() {
        View decorView = getWindow().getDecorView();
        if (this.connectionState != 3) {
            this.topBar.setVisibility(0);
            this.downBar.setVisibility(0);
            this.topBarSurface.setVisibility(0);
            this.downBarSurface.setVisibility(0);
            int flags = 0;
            if (!ImageUtils.isDarkMode(this)) {
                flags = Build.VERSION.SDK_INT >= 26 ? 8208 : 8192;
            }
            decorView.setSystemUiVisibility(flags | 1792);
        }
    }

    /**
     * Applies aspectMode and zoomLevel to the video and, when showMessage is true, briefly names
     * them in the message bar. Scale mode (bit 2) is checked before reform mode (bit 4), so scale
     * wins when both bits are set. With neither bit set the method logs and returns before any
     * message is shown. Picture-in-picture changes call it with all flags false.
     */
    public final void updateAspectRatioAndZoom(boolean showAspect, boolean showZoom, boolean showMessage) {
        // Computed up front only for the message text; both size calculations take zoomLevel
        // directly.
        double scale = AppUtil.scaleForMode(this.zoomLevel);
        XCFraction xCFraction = new XCFraction(1, 1);
        int orientation = getResources().getConfiguration().orientation;
        XCSize xCSize = new XCSize(this.videoSize);
        if (isScaleMode()) {
            // Scale mode measures against the current video surface view, while the reform branch
            // below measures against the whole display.
            XCSize xCSize2 = new XCSize(this.videoSurface.getWidth(), this.videoSurface.getHeight());
            ListTouchHandler calcScaleAspectRatio = AppUtil.calcScaleAspectRatio(xCSize2, xCSize, this.aspectMode, this.zoomLevel, orientation, this.scaleOffset);
            AppLog.info("VideoActivity", "updateAspectRatioAndZoom use scale mode");
            xCFraction = AppUtil.getAspectFraction(xCSize2, xCSize, this.aspectMode);
            // The two values of the pair from calcScaleAspectRatio are sent as Double scale
            // factors.
            XCCenterAction.getInstance().mediaSendSetScale((Double) calcScaleAspectRatio.first, (Double) calcScaleAspectRatio.second);
        } else {
            if ((this.videoInterfaces & 4) == 0) {
                AppLog.error("VideoActivity", "updateAspectRatioAndZoom invalid AR and scale mode");
                return;
            }
            DisplayInfo displayInfo = DisplayProvider.getInstance().getDisplayInfo(this);
            int width = displayInfo.getBounds().width();
            int height = displayInfo.getBounds().height();
            XCSize displaySize = new XCSize(width, height);
            XCSize coverSize = AppUtil.calcReformSize(displaySize, xCSize, this.aspectMode, this.zoomLevel, orientation);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.surfaceCover.getLayoutParams();
            AppLog.info("VideoActivity", "updateAspectRatioAndZoom use reform mode");
            xCFraction = AppUtil.getAspectFraction(displaySize, xCSize, this.aspectMode);
            // Aspect mode 0 turns forced aspect ratio on and any other mode turns it off. Both
            // calls happen only when bit 8 of videoInterfaces is set.
            if (this.aspectMode != 0) {
                if ((this.videoInterfaces & 8) != 0) {
                    XCCenterAction.getInstance().mediaSendSetForceAspectRatio(false);
                }
            } else if ((this.videoInterfaces & 8) != 0) {
                XCCenterAction.getInstance().mediaSendSetForceAspectRatio(true);
            }
            androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("updateAspectRatioAndZoom width ").append(coverSize.width)
                    .append(" height "), coverSize.height, "VideoActivity");
            // The reform branch resizes surfaceCover to the computed size instead of asking the
            // engine to scale.
            layoutParams.width = coverSize.width;
            layoutParams.height = coverSize.height;
            this.surfaceCover.setLayoutParams(layoutParams);
        }
        if (showMessage) {
            // When both showAspect and showZoom are true, the zoom text replaces the aspect text.
            if (showAspect) {
                int i2 = this.aspectMode;
                // Example: aspectMode 2 with a computed fraction of 16/9 shows "16:9".
                String string = i2 != 0 ? i2 != 1 ? xCFraction.numerator + ":" + xCFraction.denominator : getString(R.string.Stretch) : getString(R.string.Default);
                this.messageText.setText(string);
            }
            // Example: a scale of 1.5 shows "150%", and 0 shows the no-scale text. A negative
            // value other than -1, -2 or -3 leaves the message empty.
            if (showZoom) {
                // Negative values select the special crop and fit modes
                String string = scale == -1.0d ? getString(R.string.Crop)
                        : scale == -2.0d ? getString(R.string.Horizontally)
                        : scale == -3.0d ? getString(R.string.Vertically)
                        : scale > 0.0d ? (int) (scale * 100.0d) + "%"
                        : scale == 0.0d ? getString(R.string.No_scale) : "";
                this.messageText.setText(string);
            }
            // Removing the pending hide before reposting gives every new message a full second,
            // even during repeated taps.
            this.messageBar.setVisibility(0);
            this.messageBar.removeCallbacks(this.hideMessageTask);
            this.messageBar.postDelayed(this.hideMessageTask, 1000);
        }
    }

    /**
     * Acts only while the colour bar is visible. The reset button shows only if the display is at
     * least 420 scaled pixels tall, for example 840 px at a scaled density of 2. Each slider gets
     * half the display width, capped at 240 scaled pixels.
     */
    public final void updateBcshLayout() {
        if (this.bcshBar.getVisibility() == 0) {
            ViewGroup.LayoutParams layoutParams = this.brightnessSlider.getLayoutParams();
            DisplayInfo displayInfo = DisplayProvider.getInstance().getDisplayInfo(this);
            int width = displayInfo.getBounds().width();
            int height = displayInfo.getBounds().height();
            XCSize xCSize = new XCSize(width, height);
            float scaledDensity = AppUtil.getScaledDensity(this);
            if (xCSize.height >= ((int) (420.0f * scaledDensity))) {
                this.resetButton.setVisibility(0);
            } else {
                this.resetButton.setVisibility(8);
            }
            // Example: a 1080 px wide display at density 2 gives a half width of 540, capped to
            // 480. A zero cap, which a density of 0 would give, turns the limit off.
            int maxWidth = (int) (scaledDensity * 240.0f);
            int halfWidth = xCSize.width / 2;
            layoutParams.width = halfWidth;
            if (halfWidth > maxWidth && maxWidth != 0) {
                layoutParams.width = maxWidth;
            }
            androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("slider width "), layoutParams.width, "VideoActivity");
            // All four sliders share the LayoutParams object taken from the brightness slider, so
            // they always have the same width.
            this.brightnessSlider.setLayoutParams(layoutParams);
            this.contrastSlider.setLayoutParams(layoutParams);
            this.saturationSlider.setLayoutParams(layoutParams);
            this.hueSlider.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the same 420 scaled-pixel height threshold as the reset button, hiding the info avatar
     * on shorter displays. Does nothing while the info bar is hidden.
     */
    public final void updateInfoAvatar() {
        if (this.infoBar.getVisibility() == 0) {
            DisplayInfo displayInfo = DisplayProvider.getInstance().getDisplayInfo(this);
            int width = displayInfo.getBounds().width();
            int height = displayInfo.getBounds().height();
            XCSize xCSize = new XCSize(width, height);
            if (xCSize.height >= ((int) (AppUtil.getScaledDensity(this) * 420.0f))) {
                this.infoAvatar.setVisibility(0);
                return;
            }
            this.infoAvatar.setVisibility(8);
        }
    }

    /**
     * Picks one text size for the message bar so that the longest message it may show reaches
     * about half the display width. Runs only on API 29 and above; below that the layout's size is
     * kept.
     */
    public final void updateMessageFontSize() {
        if (Build.VERSION.SDK_INT >= 29) {
            Rect rect = new Rect();
            DisplayInfo displayInfo = DisplayProvider.getInstance().getDisplayInfo(this);
            int width = displayInfo.getBounds().width();
            int height = displayInfo.getBounds().height();
            XCSize xCSize = new XCSize(width, height);
            ArrayList<String> arrayList = new ArrayList<>();
            XCFraction xCFraction = new XCFraction(21, 9);
            double scale;
            // The crop and fit labels can only be shown in scale mode, so they join the candidates
            // only then. The percentage candidate comes from scaleForMode for mode 10 in scale
            // mode, or 13 otherwise.
            if (isScaleMode()) {
                scale = AppUtil.scaleForMode(10);
                arrayList.add(getString(R.string.Crop));
                arrayList.add(getString(R.string.Horizontally));
                arrayList.add(getString(R.string.Vertically));
            } else {
                scale = AppUtil.scaleForMode(13);
            }
            arrayList.add(getString(R.string.No_scale));
            arrayList.add((int) (scale * 100.0d) + "%");
            arrayList.add(getString(R.string.Default));
            arrayList.add(getString(R.string.Stretch));
            arrayList.add(xCFraction.numerator + ":" + xCFraction.denominator);
            // Size the message font for the longest text that can be shown
            String str = "";
            // Picks by character count; on a tie the earlier candidate is kept.
            for (String str2 : arrayList) {
                if (str.length() < str2.length()) {
                    str = str2;
                }
            }
            AppLog.info("VideoActivity", "calc font size for " + str);
            // Integer arithmetic: a 1080 px wide display gives a limit of 540 px.
            int maxWidth = (xCSize.width * 50) / 100;
            int textSize = 8;
            // Each pass sets a size and then measures the text at that size before stepping by 2.
            // The loop ends once the measured width reaches the limit or the size reaches 32, and
            // the view keeps the last size set. For example, if the text first reaches the limit
            // at size 20, the message uses 20; otherwise it ends at 32.
            do {
                Paint paint = this.messageText.getPaint();
                this.messageText.setTextSize((float) textSize);
                if (textSize >= 32) {
                    break;
                }
                textSize += 2;
                paint.getTextBounds(str, 0, str.length(), rect);
            } while (rect.width() < maxWidth);
            androidx.activity.result.SharedHelpers.logWithNumber("calc font size ", textSize, "VideoActivity");
        }
    }

    /**
     * Does nothing if the session is gone. Both images come from the same source bitmap:
     * mainAvatar gets the bordered version and infoAvatar the rounded one.
     */
    public final void updateAvatar(XCXID xcxid) {
        ClientState clientState = XCCenterNotify.getInstance().getSession(xcxid);
        if (clientState == null) {
            return;
        }
        Bitmap avatarFromNode = ImageUtils.getAvatarFromNode(clientState);
        Bitmap roundCorners = ImageUtils.roundCorners(avatarFromNode);
        Bitmap addBorder = ImageUtils.addBorder(avatarFromNode, getColor(R.color.colorAvatarBack));
        this.mainAvatar.setImageBitmap(addBorder);
        this.infoAvatar.setImageBitmap(roundCorners);
    }

    /**
     * Maps state to status text: 0 Connecting, 1 Buffering, 3 Disconnecting and 4 Reconnecting,
     * each with an ellipsis; 2 and unknown values give empty text. Only state 2 hides the
     * connection overlay and the PiP placeholders; every other value, unknown ones included, shows
     * the overlay.
     */
    public final void setConnectionState(int state) {
        String str;
        boolean connected;
        AppLog.info("VideoActivity", "updateUI");
        if (state == 0) {
            str = getString(R.string.Connecting) + "...";
            connected = false;
        } else if (state == 1) {
            str = getString(R.string.Buffering) + "...";
            connected = false;
        } else if (state != 2) {
            if (state == 3) {
                str = getString(R.string.Disconnecting) + "...";
            } else if (state != 4) {
                str = "";
            } else {
                str = getString(R.string.Reconnecting) + "...";
            }
            connected = false;
        } else {
            str = "";
            connected = true;
        }
        // Stored before the bar handling below, which reads the field again; showSystemBars also
        // checks it.
        this.connectionState = state;
        androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("switch to state "), this.connectionState, "VideoActivity");
        // The connection overlay is hidden only while the video is playing
        int visibility = connected ? 8 : 0;
        this.statusText.setText(str);
        this.mainLogo.setVisibility(visibility);
        this.mainAvatar.setVisibility(visibility);
        this.connectionProgress.setVisibility(visibility);
        this.statusText.setVisibility(visibility);
        this.userName.setVisibility(visibility);
        this.backgroundView.setVisibility(visibility);
        if (connected) {
            this.pipLogo.setVisibility(8);
            this.pipProgress.setVisibility(8);
        }
        int currentState = this.connectionState;
        // Disconnecting also hides the system bars and the info and unlock bars. Disconnecting or
        // reconnecting hides the colour bar, and in picture-in-picture swaps the overlay for the
        // PiP logo and progress.
        if (currentState == 3 || currentState == 4) {
            if (currentState == 3) {
                hideSystemBars();
                this.infoBar.setVisibility(8);
                this.unlockBar.setVisibility(8);
            }
            int newState = this.connectionState;
            if (newState == 3 || newState == 4) {
                this.bcshBar.setVisibility(8);
            }
            // In picture-in-picture, the full overlay just made visible is hidden again and the
            // small placeholders are shown instead; the pending bar hide is cancelled.
            if (Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode()) {
                this.downBar.setVisibility(8);
                this.topBar.setVisibility(8);
                this.infoBar.setVisibility(8);
                this.bcshBar.setVisibility(8);
                this.topBar.removeCallbacks(this.hideBarsTask);
                this.mainLogo.setVisibility(8);
                this.mainAvatar.setVisibility(8);
                this.connectionProgress.setVisibility(8);
                this.statusText.setVisibility(8);
                this.userName.setVisibility(8);
                this.pipLogo.setVisibility(0);
                this.pipProgress.setVisibility(0);
            }
        }
    }

    /**
     * Does not call super, so the press only unbinds the channel and does not finish the activity
     * here.
     */
    @Override
    public final void onBackPressed() {
        AppLog.info("VideoActivity", "onBackPressed unbind");
        XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.containerSize = new XCSize(this.downBar.getWidth(), this.downBar.getHeight());
        int orientation = configuration.orientation;
        this.screenOrientation = orientation;
        if (orientation == 1) {
            AppLog.info("VideoActivity", "config portrait");
        } else if (orientation == 2) {
            AppLog.info("VideoActivity", "config landscape");
        } else {
            AppLog.warn("VideoActivity", "config other orientation " + this.screenOrientation);
        }
        ViewTreeObserver viewTreeObserver = this.downBar.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            this.backCallback = new BackInvokeCallback(this, 0);
            o_2.h(getOnBackInvokedDispatcher(), this.backCallback);
        }
        // channelName is set to empty so updateUserInfo can call isEmpty on it. The other flags
        // and modes start from known values.
        this.channelName = "";
        this.surfaceBound = false;
        this.locked = false;
        this.ready = false;
        this.active = true;
        this.zoomLevel = 0;
        this.aspectMode = 0;
        AppLog.info("VideoActivity", "onCreate");
        requestWindowFeature(1);
        getWindow().addFlags(128);
        if (sdkInt >= 28) {
            androidx.emoji2.text.b_2.s(getWindow().getAttributes());
        }
        getWindow().addFlags(Integer.MIN_VALUE);
        if (sdkInt < 35) {
            getWindow().setStatusBarColor(0);
            getWindow().setNavigationBarColor(0);
        }
        setContentView(R.layout.activity_video);
        Window window = getWindow();
        // The compat controller picks the system-bar implementation for the API level.
        WindowInsetsControllerCompat systemBars = new WindowInsetsControllerCompat(window, getWindow().getDecorView());
        systemBars.setAppearanceLightStatusBars(!ImageUtils.isDarkMode(this));
        systemBars.setAppearanceLightNavigationBars(!ImageUtils.isDarkMode(this));
        Intent intent = getIntent();
        boolean found = false;
        Bundle extras;
        ClientState session = null;
        // Both ids are Serializable XCXID extras. A missing id, or a session XCCenterNotify no
        // longer knows, leaves found false.
        if (intent == null || (extras = intent.getExtras()) == null) {
            AppLog.error("VideoActivity", "no extras");
        } else {
            this.channelId = (XCXID) extras.getSerializable("CHANNELID");
            XCXID xcxid = (XCXID) extras.getSerializable("SESSIONID");
            this.sessionId = xcxid;
            if (this.channelId == null || xcxid == null) {
                AppLog.error("VideoActivity", "no session id / channel id");
            } else {
                session = XCCenterNotify.getInstance().getSession(this.sessionId);
                if (session == null) {
                    AppLog.error("VideoActivity", "no session");
                } else {
                    found = true;
                }
            }
        }
        // After finish() in onCreate the activity goes straight to onDestroy. onDestroy's
        // notifyReceiver check keeps it from using the holder, which was never set.
        if (!found) {
            SparseArray sparseArray = new SparseArray();
            AppLog.error("VideoActivity", "no session");
            sparseArray.put(32, 14);
            ViewUtils.showInfoToast(this, sparseArray);
            finish();
            return;
        }
        this.infoButton = (ImageButton) findViewById(R.id.video_info);
        this.mainLogo = (ImageView) findViewById(R.id.video_main_logo);
        this.mainAvatar = (ImageView) findViewById(R.id.video_main_avatar);
        this.userName = (TextView) findViewById(R.id.video_user_name);
        this.connectionProgress = (ProgressBar) findViewById(R.id.video_connection_progress);
        this.statusText = (TextView) findViewById(R.id.video_connection_status);
        this.backgroundView = (ImageView) findViewById(R.id.video_background);
        this.brightnessSlider = (Slider) findViewById(R.id.video_brightness_slider);
        this.contrastSlider = (Slider) findViewById(R.id.video_contrast_slider);
        this.saturationSlider = (Slider) findViewById(R.id.video_saturation_slider);
        this.hueSlider = (Slider) findViewById(R.id.video_hue_slider);
        this.resetButton = (Button) findViewById(R.id.video_reset_button);
        this.brightnessText = (TextView) findViewById(R.id.video_brightness_text);
        this.contrastText = (TextView) findViewById(R.id.video_contrast_text);
        this.saturationText = (TextView) findViewById(R.id.video_saturation_text);
        this.hueText = (TextView) findViewById(R.id.video_hue_text);
        this.bcshBar = (ConstraintLayout) findViewById(R.id.video_bcsh_bar);
        this.infoBar = (ConstraintLayout) findViewById(R.id.video_info_bar);
        this.topBar = (ConstraintLayout) findViewById(R.id.video_top_bar);
        this.downBar = (ConstraintLayout) findViewById(R.id.video_down_bar);
        this.unlockBar = (ConstraintLayout) findViewById(R.id.video_unlock_bar);
        this.infoAvatar = (ImageView) findViewById(R.id.video_info_avatar);
        this.resolutionText = (TextView) findViewById(R.id.video_info_resolution);
        this.encryptionText = (TextView) findViewById(R.id.video_info_encryption);
        this.bitrateText = (TextView) findViewById(R.id.video_info_bitrate);
        this.connectedText = (TextView) findViewById(R.id.video_info_connected);
        this.sourceText = (TextView) findViewById(R.id.video_info_source);
        this.messageBar = (ConstraintLayout) findViewById(R.id.video_message_bar);
        this.messageText = (TextView) findViewById(R.id.video_message);
        this.unlockButton = (ImageButton) findViewById(R.id.video_unlock);
        this.pipButton = (XIImageButton) findViewById(R.id.video_pip);
        this.pipLogo = (ImageView) findViewById(R.id.video_pip_logo);
        this.pipProgress = (ProgressBar) findViewById(R.id.video_pip_progress);
        this.pipButton.setVisibility(8);
        this.pipLogo.setVisibility(8);
        this.pipProgress.setVisibility(8);
        // Brightness, contrast and saturation run from 0 to 100 starting at 50, and hue from -50
        // to 50 starting at 0, all in whole steps. These match the ranges sent in
        // applyColorSettings.
        this.brightnessSlider.setValue(50.0f);
        this.brightnessSlider.setValueFrom(0.0f);
        this.brightnessSlider.setValueTo(100.0f);
        this.brightnessSlider.setStepSize(1.0f);
        this.contrastSlider.setValue(50.0f);
        this.contrastSlider.setValueFrom(0.0f);
        this.contrastSlider.setValueTo(100.0f);
        this.contrastSlider.setStepSize(1.0f);
        this.saturationSlider.setValue(50.0f);
        this.saturationSlider.setValueFrom(0.0f);
        this.saturationSlider.setValueTo(100.0f);
        this.saturationSlider.setStepSize(1.0f);
        this.hueSlider.setValue(0.0f);
        this.hueSlider.setValueFrom(-50.0f);
        this.hueSlider.setValueTo(50.0f);
        this.hueSlider.setStepSize(1.0f);
        // One touch handler instance serves all four sliders.
        SliderTouchHandler sliderTouchHandler = new SliderTouchHandler(1, this);
        this.brightnessSlider.setOnTouchListener(sliderTouchHandler);
        this.contrastSlider.setOnTouchListener(sliderTouchHandler);
        this.saturationSlider.setOnTouchListener(sliderTouchHandler);
        this.hueSlider.setOnTouchListener(sliderTouchHandler);
        this.resetButton.setOnClickListener(new VideoControlClickListener(this, 11));
        // The PiP button stays hidden unless the device runs API 24 or above and reports
        // picture-in-picture support.
        if (sdkInt >= 24 && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            this.pipButton.setVisibility(0);
            this.pipButton.setOnClickListener(new VideoControlClickListener(this, 0));
        }
        DisplayInfo displayInfo = DisplayProvider.getInstance().getDisplayInfo(this);
        int displayWidth = displayInfo.getBounds().width();
        int displayHeight = displayInfo.getBounds().height();
        XCSize size = new XCSize(displayWidth, displayHeight);
        int[] iArr = {getColor(R.color.color_gradient_start), getColor(R.color.color_gradient_end)};
        View background = this.backgroundView;
        // The gradient radius is 1.5 times the display width, for example 1620 px on a 1080 px
        // wide display.
        float f = ((float) size.width) * 1.5f;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(1);
        gradientDrawable.setGradientRadius(f);
        gradientDrawable.setColors(iArr);
        background.setBackground(gradientDrawable);
        ViewGroup.MarginLayoutParams audioCapture = (ConstraintLayout.LayoutParams) this.mainLogo.getLayoutParams();
        Bitmap decodeStream = BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "raw", "logo_word", 0));
        // The logo width is a tenth of the width plus half the height: 1080 x 2400 gives (1080 +
        // 1200) / 10 = 228 px. The height keeps the bitmap's ratio, so a 400 x 100 bitmap gives 57
        // px, all in integer division.
        audioCapture.width = (size.width + (size.height / 2)) / 10;
        audioCapture.height = (decodeStream.getHeight() * audioCapture.width) / decodeStream.getWidth();
        this.mainLogo.setImageBitmap(decodeStream);
        this.rootLayout = (ConstraintLayout) findViewById(R.id.video_root);
        this.surfaceCover = (ConstraintLayout) findViewById(R.id.video_surface_cover);
        this.videoSurface = (GStreamerSurfaceView) findViewById(R.id.video_surface);
        this.userText = (TextView) findViewById(R.id.video_user);
        this.lockButton = (XIImageButton) findViewById(R.id.video_lock);
        this.rotateButton = (XIImageButton) findViewById(R.id.video_rotate);
        this.controlButton = (XIImageButton) findViewById(R.id.video_control);
        this.aspectButton = (XIImageButton) findViewById(R.id.video_aspect);
        this.zoomButton = (XIImageButton) findViewById(R.id.video_zoom);
        View doneButton = (ImageButton) findViewById(R.id.video_done);
        View nextButton = (XIImageButton) findViewById(R.id.video_next);
        View nextDupButton = (ImageButton) findViewById(R.id.video_next_dup);
        this.pipDupButton = (ImageButton) findViewById(R.id.video_pip_dup);
        this.controlDupButton = (ImageButton) findViewById(R.id.video_control_dup);
        this.videoSurface.setBackgroundColor(0);
        this.surfaceHolder = this.videoSurface.getHolder();
        this.topBarSurface = (SurfaceView) findViewById(R.id.video_top_bar_surface);
        this.downBarSurface = (SurfaceView) findViewById(R.id.video_down_bar_surface);
        this.topBarSurface.getHolder().setFormat(-3);
        this.downBarSurface.getHolder().setFormat(-3);
        SurfaceHolder holder = this.topBarSurface.getHolder();
        SurfaceHolder holder2 = this.downBarSurface.getHolder();
        // Each bar surface gets its own callback, index 0 for the top bar and 1 for the down bar.
        holder.addCallback(new VideoSurfaceCallback(this, 0));
        holder2.addCallback(new VideoSurfaceCallback(this, 1));
        // Starts in the connecting state, so the overlay and its status text are visible from the
        // first frame.
        setConnectionState(0);
        Bitmap avatarFromNode = ImageUtils.getAvatarFromNode(session);
        Bitmap roundCorners = ImageUtils.roundCorners(avatarFromNode);
        Bitmap addBorder = ImageUtils.addBorder(avatarFromNode, getColor(R.color.colorAvatarBack));
        this.mainAvatar.setImageBitmap(addBorder);
        this.infoAvatar.setImageBitmap(roundCorners);
        this.userText.setText(AppUtil.buildUserName(session));
        this.userName.setText(AppUtil.buildUserName(session));
        // Each control gets its own listener index. Index 10 is shared by the root, the cover and
        // the video surface, so a tap anywhere on the video area is handled the same way.
        this.infoButton.setOnClickListener(new VideoControlClickListener(this, 1));
        doneButton.setOnClickListener(new VideoControlClickListener(this, 2));
        this.lockButton.setOnClickListener(new VideoControlClickListener(this, 3));
        this.unlockButton.setOnClickListener(new VideoControlClickListener(this, 4));
        this.rotateButton.setOnClickListener(new VideoControlClickListener(this, 5));
        nextButton.setOnClickListener(new VideoControlClickListener(this, 6));
        // The next buttons have a listener but are hidden.
        nextButton.setVisibility(8);
        nextDupButton.setVisibility(8);
        this.controlButton.setOnClickListener(new VideoControlClickListener(this, 7));
        this.aspectButton.setOnClickListener(new VideoControlClickListener(this, 8));
        this.zoomButton.setOnClickListener(new VideoControlClickListener(this, 9));
        VideoControlClickListener videoControlClickListener = new VideoControlClickListener(this, 10);
        this.rootLayout.setOnClickListener(videoControlClickListener);
        this.surfaceCover.setOnClickListener(videoControlClickListener);
        this.videoSurface.setOnClickListener(videoControlClickListener);
        // The controls start disabled and every bar starts hidden.
        this.lockButton.setEnabled(false);
        this.aspectButton.setEnabled(false);
        this.zoomButton.setEnabled(false);
        this.rotateButton.setEnabled(false);
        this.pipButton.setEnabled(false);
        this.controlButton.setEnabled(false);
        this.topBar.setVisibility(8);
        this.downBar.setVisibility(8);
        this.bcshBar.setVisibility(8);
        this.infoBar.setVisibility(8);
        this.unlockBar.setVisibility(8);
        // The info rows start as "label: N/A".
        String str = getString(R.string.Resolution) + ": " + getString(R.string.N_A);
        String str2 = getString(R.string.Encryption) + ": " + getString(R.string.N_A);
        String str3 = getString(R.string.Bitrate) + ": " + getString(R.string.N_A);
        String str4 = getString(R.string.Connected_time) + ": " + getString(R.string.N_A);
        String str5 = getString(R.string.Source) + ": " + getString(R.string.N_A);
        this.resolutionText.setText(str);
        this.encryptionText.setText(str2);
        this.bitrateText.setText(str3);
        this.connectedText.setText(str4);
        this.sourceText.setText(str5);
        // Views have not been laid out yet, so this size is 0 x 0. The global layout listener
        // registered next is called once layout has run.
        this.containerSize = new XCSize(this.downBar.getWidth(), this.downBar.getHeight());
        this.screenOrientation = getResources().getConfiguration().orientation;
        this.layoutListener = new AppContext(2, this);
        ViewTreeObserver viewTreeObserver = this.downBar.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this.layoutListener);
        }
        // The top and down bars each get their own inset listener, indices 0 and 1.
        this.topBar.setOnApplyWindowInsetsListener(new ProjectionCallback(this, 0));
        this.downBar.setOnApplyWindowInsetsListener(new ProjectionCallback(this, 1));
        hideSystemBars();
        updateAvatar(this.sessionId);
        // Set once, five minutes after the first creation
        if (this.autoHideTime == 0) {
            this.autoHideTime = SystemClock.uptimeMillis() + 300000;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLog.info("VideoActivity", "onPause");
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        VideoActivityTask hideBarsTask = this.hideBarsTask;
        if (isInPictureInPictureMode) {
            this.downBar.setVisibility(8);
            this.topBar.setVisibility(8);
            this.infoBar.setVisibility(8);
            this.bcshBar.setVisibility(8);
            this.topBar.removeCallbacks(hideBarsTask);
            if (this.connectionState != 2) {
                this.mainLogo.setVisibility(8);
                this.mainAvatar.setVisibility(8);
                this.connectionProgress.setVisibility(8);
                this.statusText.setVisibility(8);
                this.userName.setVisibility(8);
                this.pipLogo.setVisibility(0);
                this.pipProgress.setVisibility(0);
            }
            androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("enter PIP save aspect ").append(this.aspectMode).append(" and zoom "),
                    this.zoomLevel, "VideoActivity");
            this.savedAspectMode = this.aspectMode;
            this.savedZoomLevel = this.zoomLevel;
            this.aspectMode = 0;
            this.zoomLevel = 0;
            // Applied with no message, using the reset values.
            updateAspectRatioAndZoom(false, false, false);
            return;
        }
        showSystemBars();
        this.topBar.removeCallbacks(hideBarsTask);
        this.topBar.postDelayed(hideBarsTask, 3000);
        if (this.connectionState != 2) {
            this.mainLogo.setVisibility(0);
            this.mainAvatar.setVisibility(0);
            this.connectionProgress.setVisibility(0);
            this.statusText.setVisibility(0);
            this.userName.setVisibility(0);
            this.pipLogo.setVisibility(8);
            this.pipProgress.setVisibility(8);
        }
        androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("leave PIP restore aspect mode ").append(this.savedAspectMode)
                .append(" and zoom "), this.savedZoomLevel, "VideoActivity");
        this.aspectMode = this.savedAspectMode;
        this.zoomLevel = this.savedZoomLevel;
        // Reapplies the restored values with no message.
        updateAspectRatioAndZoom(false, false, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.info("VideoActivity", "onResume");
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppLog.info("VideoActivity", "onStart");
        if (Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode()) {
            AppLog.info("VideoActivity", "onStart in pip mode");
            return;
        }
        this.surfaceHolder.addCallback(this);
        this.notifyReceiver = new NotifyReceiver(this, 6);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.notifyReceiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppLog.info("VideoActivity", "onStop");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 24 && isInPictureInPictureMode()) {
            AppLog.info("VideoActivity", "onStop in pip mode");
            return;
        }
        this.surfaceHolder.removeCallback(this);
        if (this.notifyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
        }
        if (sdkInt >= 33 && this.backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backCallback);
        }
        AppLog.info("VideoActivity", "onStop unbind");
        XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
        this.surfaceBound = false;
    }

    @Override
    public final void onDestroy() {
        // Completes the teardown that onStop skipped in picture-in-picture.
        if (this.notifyReceiver != null) {
            this.surfaceHolder.removeCallback(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
            XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
        }
        super.onDestroy();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("surface changed to format ").append(format).append(" width ")
                .append(width).append(" height "), height, "VideoActivity");
        if (Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode()) {
            updateAspectRatioAndZoom(false, false, false);
        }
        // Preview setup and channel bind run only on the first surfaceChanged after onCreate, onStop
        // or surfaceDestroyed, which set surfaceBound false. Later size changes only log, and in
        // picture-in-picture they reapply aspect and zoom without showing a message.
        if (!this.surfaceBound) {
            XCCenterAction.getInstance().mediaConfigurePreview(null, this.surfaceHolder.getSurface());
            XCCenterAction.getInstance().connectorChannelBind(this.channelId, this.sessionId);
            this.surfaceBound = true;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        AppLog.info("VideoActivity", "surface created");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.info("VideoActivity", "surface destroyed");
        XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
        this.surfaceBound = false;
    }
}
