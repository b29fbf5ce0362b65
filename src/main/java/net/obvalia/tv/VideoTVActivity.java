/*
 * Full-screen TV playback screen for one channel of a session. onCreate reads the channel and
 * session ids from the intent extras and looks the session up. If either step fails it finishes at
 * once; otherwise it builds the connecting overlay and wires the on-screen controls. Playback is
 * tied to the surface: a surfaceChanged while channelBound is false hands over the surface and
 * binds the channel, and surfaceDestroyed, onStop and the back key unbind it. updateStateUI
 * switches between the connecting overlay and the video for the state passed to it.
 * updateAspectRatioAndZoom applies aspectMode and zoomMode either as a media scale or by resizing
 * the surface cover, depending on the bits in videoInterfaces, and picture-in-picture saves and
 * resets those modes.
 */
package net.obvalia.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.o_2;
import androidx.activity.result.SharedHelpers;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.a0;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.list.ListTouchHandler;

import app.activation.BackInvokeCallback;

import app.brivozo.ComponentActivity;
import app.brivozo.DelayedTask;
import app.brivozo.VideoActivityCallback;
import app.brivozo.VideoControlClickListener;
import app.brivozo.VideoFocusListener;

import app.input.ViewUtils;
import app.item.ImageUtils;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.LicenseSettings;
import app.notify.NotifyReceiver;

import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.ClientState;
import net.dortevo.xitv.XIImageButtonTV;

public class VideoTVActivity extends ComponentActivity implements SurfaceHolder.Callback
{
    public static final int ZERO = 0;
    /**
     * Bits of videoInterfaces: ROOT_FLAG_SCALE_MODE selects scaling inside the surface,
     * ROOT_FLAG_REFORM_MODE selects resizing the surface cover, and ROOT_FLAG_FORCE_AR is read
     * only on the reform path; e.g. 10 (8 plus 2) means scale mode, with the force bit ignored.
     */
    private static final int ROOT_FLAG_SCALE_MODE = 1 << 1;
    private static final int ROOT_FLAG_REFORM_MODE = 1 << 2;
    private static final int ROOT_FLAG_FORCE_AR = 1 << 3;

    /**
     * Values of connectionState as passed to updateStateUI; only CONNECTION_STATE_REFRESH hides
     * the connecting overlay, and only DISCONNECTING and RECONNECTING close the BCSH bar.
     */
    private static final int CONNECTION_STATE_CONNECTING = 0;
    private static final int CONNECTION_STATE_BUFFERING = 1;
    private static final int CONNECTION_STATE_REFRESH = 2;
    private static final int CONNECTION_STATE_DISCONNECTING = 3;
    private static final int CONNECTION_STATE_RECONNECTING = 4;

    /**
     * aspectMode values with named labels; any other aspectMode is shown as the ratio computed for
     * it.
     */
    private static final int SCALE_DEFAULT = 0;
    private static final int SCALE_STRETCH = 1;

    /**
     * Sentinels compared against the value AppUtil.scaleForMode returns for zoomMode; a positive
     * result is instead a plain factor shown as a percentage.
     */
    private static final double SCALE_ZOOM_TO_FIT = -1.0;
    private static final double SCALE_FIT_HORIZONTALLY = -2.0;
    private static final double SCALE_FIT_VERTICALLY = -3.0;
    private static final double SCALE_NONE = 0.0;

    /**
     * Milliseconds the message bar stays up after the last aspect or zoom change before
     * hideMessageRunnable runs.
     */
    private static final long TIME_OSD_SHOWN = 1000L;

    public ImageView smallAvatar;
    public ImageView mainLogo;
    public ImageView largeAvatar;
    public ImageView backgroundImage;
    public ProgressBar connectionProgress;
    public TextView connectionStatus;
    public ConstraintLayout topBar;
    public ConstraintLayout bottomBar;
    public LinearLayout controlBar;
    public ConstraintLayout bcshBar;
    public TextView resolutionText;
    public TextView encryptionText;
    public TextView bitrateText;
    public TextView connectedText;
    public TextView sourceText;
    public XIImageButtonTV closeButton;
    public XIImageButtonTV aspectButton;
    public XIImageButtonTV zoomButton;
    public XIImageButtonTV pipButton;
    public XIImageButtonTV controlButton;
    public ImageView pipLogo;
    public ProgressBar pipProgress;
    public ConstraintLayout messageBar;
    public TextView messageText;
    public Button resetButton;
    public XIImageButtonTV brightnessDecButton;
    public XIImageButtonTV brightnessIncButton;
    public XIImageButtonTV contrastDecButton;
    public XIImageButtonTV contrastIncButton;
    public XIImageButtonTV saturationDecButton;
    public XIImageButtonTV saturationIncButton;
    public XIImageButtonTV hueDecButton;
    public XIImageButtonTV hueIncButton;
    public TextView brightnessValue;
    public TextView contrastValue;
    public TextView saturationValue;
    public TextView hueValue;
    public TextView brightnessText;
    public TextView contrastText;
    public TextView saturationText;
    public TextView hueText;
    public ImageView brightnessIcon;
    public ImageView contrastIcon;
    public ImageView saturationIcon;
    public ImageView hueIcon;
    public TextView userText;
    public TextView userNameText;

    /**
     * Deadline on the SystemClock.uptimeMillis clock; onCreate sets it only while it is still 0.
     */
    public long hideDeadlineMillis = 0L;

    public MediaSession mediaSession;
    public SurfaceView surfaceView;
    public ConstraintLayout surfaceCover;
    public SurfaceHolder surfaceHolder;

    /**
     * Passed through to AppUtil.computeScaleFor in scale mode.
     */
    public int aspectScaleMode = 0;
    public int zoomScaleMode = 0;

    /**
     * zoomMode and aspectMode are the live modes; the saved pair holds them while
     * picture-in-picture forces defaults.
     */
    public int zoomMode, aspectMode, savedAspectMode, savedZoomMode;

    /**
     * Bitmask of the ROOT_FLAG_* bits; with neither the scale nor the reform bit set, as with the
     * starting value 0, updateAspectRatioAndZoom only logs a warning and changes nothing.
     */
    public int videoInterfaces = ZERO;
    public int audioInterfaces = ZERO;

    public boolean brightnessAdjusting = false;
    public boolean contrastAdjusting = false;

    /**
     * Last state given to updateStateUI; the picture-in-picture handler reads it to decide which
     * overlay to show.
     */
    public int connectionState = CONNECTION_STATE_CONNECTING;

    /**
     * True between binding in surfaceChanged and the next unbind in onStop or surfaceDestroyed; it
     * stops repeated surface changes from binding again.
     */
    public boolean channelBound;
    public AlertDialog unsupportedDialog = null, confirmDialog = null;

    public String playbackTag;
    /**
     * Read from the SESSIONID and CHANNELID extras in onCreate; both must be present for the
     * activity to stay open.
     */
    public XCXID sessionId;
    public XCXID channelId;
    /**
     * Video dimensions used as the source area for every aspect and zoom computation.
     */
    public XCSize videoSize = new XCSize();
    /**
     * Non-null only while registered with LocalBroadcastManager; onDestroy uses that as its sign
     * that onStop's teardown did not run.
     */
    public NotifyReceiver notifyReceiver = null;
    public BackInvokeCallback backCallback = null;

    /**
     * Posted on messageBar with a 1000 ms delay by updateAspectRatioAndZoom, which removes any
     * pending post first.
     */
    public final DelayedTask hideMessageRunnable = new DelayedTask(this, 0);

    /**
     * Tests the scale-mode bit of videoInterfaces; e.g. 6 (scale and reform bits) returns true, so
     * scale mode wins over reform mode in updateAspectRatioAndZoom.
     */
    public final boolean isScaleModeEnabled()
    {
        return (videoInterfaces & ROOT_FLAG_SCALE_MODE) != 0;
    }

    /**
     * Pushes four picture settings to the media layer and mirrors each number in its value label.
     * Brightness comes from trialPeriod, contrast from maxChannels and saturation from
     * maxSessions, all on a 0 to 100 range; hue comes from lastStatus on a -50 to 50 range. The
     * method is static, so callers pass the activity whose labels are updated.
     */
    public static void applyBcshSettings(VideoTVActivity activity, LicenseSettings resSettings)
    {
        XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, resSettings.trialPeriod.intValue()));
        activity.brightnessValue.setText(resSettings.trialPeriod.toString());
        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, resSettings.maxChannels.intValue()));
        activity.contrastValue.setText(resSettings.maxChannels.toString());
        XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, resSettings.maxSessions.intValue()));
        activity.saturationValue.setText(resSettings.maxSessions.toString());
        XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, resSettings.lastStatus.intValue()));
        activity.hueValue.setText(resSettings.lastStatus.toString());
    }

    /**
     * Applies aspectMode and zoomMode to the video and, only when restartTimer is true, shows a
     * label for the change in the message bar. forAspectRatio and forZoom pick which label is
     * written; with both true the zoom label overwrites the aspect one, since they share
     * messageText. The picture-in-picture and surface callbacks pass false for all three, so only
     * the layout is updated.
     */
    public final void updateAspectRatioAndZoom(boolean forAspectRatio, boolean forZoom, boolean restartTimer)
    {
        // Taken before the branches and used only for the zoom label.
        double scale = AppUtil.scaleForMode(zoomMode);
        XCFraction arCover, arView;
        XCSize szArea, szView;

        arView = new XCFraction(1, 1);
        int orientation = getResources().getConfiguration().orientation;
        szArea = new XCSize(videoSize);

        // Scale mode scales the video inside the surface, reform mode resizes the surface cover
        if (isScaleModeEnabled())
        {
            // Scale mode measures against the surface's current size, which is 0 by 0 before
            // layout. The pair from computeScaleFor is sent as the two media scale values, while
            // arCover serves only the aspect label.
            szView = new XCSize(surfaceView.getWidth(), surfaceView.getHeight());
            ListTouchHandler scaleValue = AppUtil.computeScaleFor(szView, szArea, aspectMode, zoomMode, orientation, aspectScaleMode);

            AppLog.debug("VideoTVActivity", "updateAspectRatioAndZoom use scale mode");

            arCover = AppUtil.computeAspectFraction(szView, szArea, aspectMode);

            XCCenterAction.getInstance().mediaSendSetScale((Double) scaleValue.first, (Double) scaleValue.second);
        }
        else if ((videoInterfaces & ROOT_FLAG_REFORM_MODE) != 0)
        {
            // Reform mode sizes against the whole screen rather than the surface, then writes the
            // computed width and height into the cover's layout params.
            szView = AppUtil.getScreenSize(this);
            XCSize ds = AppUtil.computeViewSize(szView, szArea, aspectMode, zoomMode, orientation);
            // The cover's layout params must be a ConstraintLayout.LayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) surfaceCover.getLayoutParams();

            AppLog.debug("VideoTVActivity", "updateAspectRatioAndZoom use reform mode");

            arCover = AppUtil.computeAspectFraction(szView, szArea, aspectMode);

            // With the force bit set, the default aspect turns forced aspect ratio on and every
            // other aspect mode turns it off; without the bit no call is made. E.g. aspectMode 1
            // with videoInterfaces 12 (reform plus force) sends false.
            if (aspectMode != SCALE_DEFAULT)
            {
                if ((videoInterfaces & ROOT_FLAG_FORCE_AR) != 0)
                {
                    XCCenterAction.getInstance().mediaSendSetForceAspectRatio(false);
                }
            }
            else if ((videoInterfaces & ROOT_FLAG_FORCE_AR) != 0)
            {
                XCCenterAction.getInstance().mediaSendSetForceAspectRatio(true);
            }

            SharedHelpers.logBuiltWithNumber(new StringBuilder("updateAspectRatioAndZoom width ").append(ds.width)
                    .append(" height "), ds.height, "VideoTVActivity");
            // Editing the params alone does not resize the view; setLayoutParams below makes the
            // cover lay out again with the new size.
            lp.width = ds.width;
            lp.height = ds.height;
            surfaceCover.setLayoutParams(lp);
        }
        else
        {
            // Returning here also skips the message bar, even when restartTimer is true.
            AppLog.warn("VideoTVActivity", "updateAspectRatioAndZoom invalid AR and scale mode");
            return;
        }

        // When restarting the timer, show the target message again
        if (restartTimer)
        {
            String info = null;

            if (forAspectRatio)
            {
                switch (aspectMode)
                {
                    case SCALE_DEFAULT:
                        info = getString(R.string.Default);
                        break;
                    case SCALE_STRETCH:
                        info = getString(R.string.Stretch);
                        break;
                    default:
                        // E.g. a fraction of 16 over 9 is shown as 16:9.
                        info = arCover.numerator + ":" + arCover.denominator;
                        break;
                }

                messageText.setText(info);
            }

            if (forZoom)
            {
                // The fit sentinels are exact negative values, so == matches them; any other
                // negative value falls to the empty label.
                if (scale == SCALE_ZOOM_TO_FIT)
                {
                    info = getString(R.string.Crop);
                }
                else if (scale == SCALE_FIT_HORIZONTALLY)
                {
                    info = getString(R.string.Horizontally);
                }
                else if (scale == SCALE_FIT_VERTICALLY)
                {
                    info = getString(R.string.Vertically);
                }
                else if (scale > 0)
                {
                    // E.g. a scale of 1.25 shows 125%; the cast truncates, so 0.333 shows 33%.
                    info = "" + (int)(scale * 100) + "%";
                }
                else if (scale == SCALE_NONE)
                {
                    info = getString(R.string.No_scale);
                }
                else
                {
                    info = "";
                }

                messageText.setText(info);
            }

            /* enable auto hide again*/
            messageBar.setVisibility(View.VISIBLE);
            // Removing first means a change within 1000 ms of the last one restarts the countdown
            // rather than letting an earlier post hide the new text early.
            messageBar.removeCallbacks(hideMessageRunnable);
            messageBar.postDelayed(hideMessageRunnable, TIME_OSD_SHOWN);
        }
    }

    /**
     * Shows the connecting overlay (logo, large avatar, progress, status text, user name,
     * background) for every state except CONNECTION_STATE_REFRESH, which hides it. REFRESH and any
     * unknown number get an empty status, so an unknown value such as 9 leaves the overlay visible
     * with blank text.
     */
    public final void updateStateUI(int state)
    {
        AppLog.debug("VideoTVActivity", "updateUI");

        int connectionStatusVisibility;
        String status = "";
        boolean isConnectionOk;

        switch (state)
        {
            case CONNECTION_STATE_CONNECTING:
                status = getString(R.string.Connecting) + "...";
                isConnectionOk = false;
                break;
            case CONNECTION_STATE_BUFFERING:
                status = getString(R.string.Buffering) + "...";
                isConnectionOk = false;
                break;
            case CONNECTION_STATE_REFRESH:
                isConnectionOk = true;
                break;
            case CONNECTION_STATE_DISCONNECTING:
                status = getString(R.string.Disconnecting) + "...";
                isConnectionOk = false;
                break;
            case CONNECTION_STATE_RECONNECTING:
                status = getString(R.string.Reconnecting) + "...";
                isConnectionOk = false;
                break;
            default:
                isConnectionOk = false;
                break;
        }

        // Stored before the checks below, so they and the picture-in-picture handler see the new
        // state.
        connectionState = state;
        SharedHelpers.logBuiltWithNumber(new StringBuilder("switch to state "), connectionState, "VideoTVActivity");

        connectionStatusVisibility = isConnectionOk ? View.GONE : View.VISIBLE;
        connectionStatus.setText(status);
        mainLogo.setVisibility(connectionStatusVisibility);
        largeAvatar.setVisibility(connectionStatusVisibility);
        connectionProgress.setVisibility(connectionStatusVisibility);
        connectionStatus.setVisibility(connectionStatusVisibility);
        userNameText.setVisibility(connectionStatusVisibility);
        backgroundImage.setVisibility(connectionStatusVisibility);
        // Hide the BCSH bar while disconnecting or reconnecting
        if (connectionState == CONNECTION_STATE_RECONNECTING
                || connectionState == CONNECTION_STATE_DISCONNECTING)
        {
            bcshBar.setVisibility(View.GONE);
            // The control row replaces the BCSH panel only when the bars are already up.
            if (topBar.getVisibility() == View.VISIBLE)
            {
                controlBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Back-like keys peel one layer per press: an open BCSH panel closes back to the control row,
     * otherwise visible bars are hidden, otherwise the channel is unbound. Each of these returns
     * true, so the default handling for those keys, such as back finishing the activity, is not
     * run from here.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        SharedHelpers.logWithNumber("onKeyDown keyCode ", keyCode, "VideoTVActivity");
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_APP_SWITCH:
            case KeyEvent.KEYCODE_SLEEP:
            case KeyEvent.KEYCODE_BACK:
            {
                if (bcshBar.getVisibility() == View.VISIBLE)
                {
                    AppLog.debug("VideoTVActivity", "onKeyDown back hide bcsh");
                    bcshBar.setVisibility(View.GONE);
                    controlBar.setVisibility(View.VISIBLE);
                    return true;
                }
                else if (topBar.getVisibility() == View.VISIBLE)
                {
                    AppLog.debug("VideoTVActivity", "onKeyDown back hide bars");
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    controlBar.setVisibility(View.GONE);
                }
                else
                {
                    AppLog.debug("VideoTVActivity", "onKeyDown unbind");

                    // Third stage: only the unbind call is made; this code does not finish the
                    // activity here.
                    XCCenterAction.getInstance().connectorChannelUnbind(channelId);
                }

                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            {
                // When the bars are hidden, a direction or center key brings them up with focus on
                // the close button. Once they are up, the break sends the key to the log and
                // default handling below.
                if (topBar.getVisibility() == View.GONE)
                {
                    AppLog.debug("VideoTVActivity", "onKeyDown show menu");
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    controlBar.setVisibility(View.VISIBLE);
                    closeButton.requestFocus();
                    return super.onKeyDown(keyCode, event);
                }

                break;
            }
        }

        AppLog.debug("VideoTVActivity", "onKeyDown not processed");

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Stays -1 unless both ids are present and the session is found; any other value finishes
        // the activity before views are touched.
        int result = -1;
        ClientState clientState = null;

        super.onCreate(savedInstanceState);

        // On Android 13 and later a back callback is registered once here; backCallback is kept so
        // onStop can unregister it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            backCallback = new BackInvokeCallback(this, 1);
            o_2.k(getOnBackInvokedDispatcher(),
                    backCallback);
        }

        playbackTag = "";
        channelBound = false;
        zoomMode = 0;
        aspectMode = SCALE_DEFAULT;
        setContentView(R.layout.activity_video_tv);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Bundle data;

        if (intent != null && (data = intent.getExtras()) != null)
        {
            // getSerializable returns null for an absent key, and the cast keeps it null, which
            // the check below catches.
            channelId = (XCXID) data.getSerializable("CHANNELID");
            sessionId = (XCXID) data.getSerializable("SESSIONID");

            if (channelId == null || sessionId == null)
            {
                AppLog.warn("VideoTVActivity", "no session id / channel id");
            }
            else
            {
                clientState = XCCenterNotify.getInstance().getSession(sessionId);

                if (clientState == null)
                {
                    AppLog.warn("VideoTVActivity", "no session");
                }
                else
                {
                    result = 0;
                }
            }
        }
        else
        {
            AppLog.warn("VideoTVActivity", "no extras");
        }

        if (result != 0)
        {
            // The toast content is passed as a keyed SparseArray. finish() and return stop the
            // rest of onCreate, which assumes clientState is non-null.
            SparseArray<Object> tmp = new SparseArray<>();
            tmp.put(32, 14);
            ViewUtils.showInfoToast(this, tmp);
            finish();
            return;
        }

        smallAvatar = findViewById(R.id.video_tv_small_avatar);
        mainLogo = findViewById(R.id.video_tv_main_logo);
        largeAvatar = findViewById(R.id.video_tv_large_avatar);
        connectionProgress = findViewById(R.id.video_tv_connection_progress);
        connectionStatus = findViewById(R.id.video_tv_connection_status);
        backgroundImage = findViewById(R.id.video_tv_background);
        topBar = findViewById(R.id.video_tv_top_bar);
        bottomBar = findViewById(R.id.video_tv_down_bar);
        controlBar = findViewById(R.id.video_tv_control_bar);
        bcshBar = findViewById(R.id.video_tv_bcsh_bar);
        resolutionText = findViewById(R.id.video_tv_resolution);
        encryptionText = findViewById(R.id.video_tv_encryption);
        bitrateText = findViewById(R.id.video_tv_bitrate);
        connectedText = findViewById(R.id.video_tv_connected);
        sourceText = findViewById(R.id.video_tv_source);
        closeButton = findViewById(R.id.video_tv_close);
        aspectButton = findViewById(R.id.video_tv_aspect);
        controlButton = findViewById(R.id.video_tv_control);
        zoomButton = findViewById(R.id.video_tv_zoom);
        pipButton = findViewById(R.id.video_tv_pip);
        messageBar = findViewById(R.id.video_tv_message_bar);
        messageText = findViewById(R.id.video_tv_message);
        pipLogo = findViewById(R.id.video_tv_pip_logo);
        pipProgress = findViewById(R.id.video_tv_pip_progress);
        resetButton = findViewById(R.id.video_tv_reset);
        brightnessDecButton = findViewById(R.id.video_tv_brightness_dec);
        brightnessIncButton = findViewById(R.id.video_tv_brightness_inc);
        contrastDecButton = findViewById(R.id.video_tv_contrast_dec);
        contrastIncButton = findViewById(R.id.video_tv_contrast_inc);
        saturationDecButton = findViewById(R.id.video_tv_saturation_dec);
        saturationIncButton = findViewById(R.id.video_tv_saturation_inc);
        hueDecButton = findViewById(R.id.video_tv_hue_dec);
        hueIncButton = findViewById(R.id.video_tv_hue_inc);
        brightnessValue = findViewById(R.id.video_tv_brightness_value);
        contrastValue = findViewById(R.id.video_tv_contrast_value);
        saturationValue = findViewById(R.id.video_tv_saturation_value);
        hueValue = findViewById(R.id.video_tv_hue_value);
        brightnessText = findViewById(R.id.video_tv_brightness_text);
        contrastText = findViewById(R.id.video_tv_contrast_text);
        saturationText = findViewById(R.id.video_tv_saturation_text);
        hueText = findViewById(R.id.video_tv_hue_text);
        brightnessIcon = findViewById(R.id.video_tv_brightness_icon);
        contrastIcon = findViewById(R.id.video_tv_contrast_icon);
        saturationIcon = findViewById(R.id.video_tv_saturation_icon);
        hueIcon = findViewById(R.id.video_tv_hue_icon);
        userText = findViewById(R.id.video_tv_user);
        userNameText = findViewById(R.id.video_tv_user_name);

        // Button and row icons are decoded from named drawable resources through
        // AppUtil.openResourceStream rather than set by resource id.
        closeButton.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_close", 2)));
        aspectButton.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_aspect", 2)));
        controlButton.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_control", 2)));
        zoomButton.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_zoom", 2)));
        pipButton.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_pip", 2)));
        brightnessIcon.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_brightness", 2)));
        contrastIcon.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_contrast", 2)));
        saturationIcon.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_saturation", 2)));
        hueIcon.setImageBitmap(BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "drawable", "icon_hue", 2)));

        // One avatar bitmap feeds both images: rounded for the small avatar, bordered with the TV
        // avatar colour for the large one.
        Bitmap head = ImageUtils.getAvatarFromNode(clientState);
        Bitmap smallAvatarImg = ImageUtils.roundCorners(head);
        Bitmap largeAvatarImg = ImageUtils.addBorder(head, getColor(R.color.colorTVAvatarBack));

        smallAvatar.setImageBitmap(smallAvatarImg);
        largeAvatar.setImageBitmap(largeAvatarImg);

        // The eight plus and minus buttons share one click listener instance, and those eight plus
        // reset share one focus listener instance.
        resetButton.setOnClickListener(new VideoControlClickListener(this, 7));

        View.OnClickListener vcl = new VideoControlClickListener(this, 0);

        View.OnFocusChangeListener ofc = new VideoFocusListener(this, 0);

        resetButton.setOnFocusChangeListener(ofc);
        brightnessDecButton.setOnFocusChangeListener(ofc);
        brightnessIncButton.setOnFocusChangeListener(ofc);
        contrastDecButton.setOnFocusChangeListener(ofc);
        contrastIncButton.setOnFocusChangeListener(ofc);
        saturationDecButton.setOnFocusChangeListener(ofc);
        saturationIncButton.setOnFocusChangeListener(ofc);
        hueDecButton.setOnFocusChangeListener(ofc);
        hueIncButton.setOnFocusChangeListener(ofc);

        brightnessDecButton.setOnClickListener(vcl);
        brightnessIncButton.setOnClickListener(vcl);
        contrastDecButton.setOnClickListener(vcl);
        contrastIncButton.setOnClickListener(vcl);
        saturationDecButton.setOnClickListener(vcl);
        saturationIncButton.setOnClickListener(vcl);
        hueDecButton.setOnClickListener(vcl);
        hueIncButton.setOnClickListener(vcl);

        closeButton.setOnClickListener(new VideoControlClickListener(this, 1));
        closeButton.setFocusable(true);
        closeButton.setFocusableInTouchMode(true);

        // The next button gets a listener but stays hidden.
        XIImageButtonTV nextButton = findViewById(R.id.video_tv_next);
        nextButton.setOnClickListener(new VideoControlClickListener(this, 2));
        nextButton.setVisibility(View.GONE);

        aspectButton.setFocusable(true);
        aspectButton.setFocusableInTouchMode(true);
        aspectButton.setOnClickListener(new VideoControlClickListener(this, 3));

        zoomButton.setOnClickListener(new VideoControlClickListener(this, 4));

        controlButton.setOnClickListener(new VideoControlClickListener(this, 5));

        // PIP views start hidden; the button is shown only on Android 7.0 and later when the
        // device reports the picture-in-picture feature.
        pipButton.setVisibility(View.GONE);
        pipLogo.setVisibility(View.GONE);
        pipProgress.setVisibility(View.GONE);

        // Has PIP support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))
            {
                pipButton.setVisibility(View.VISIBLE);

                pipButton.setFocusable(true);
                pipButton.setFocusableInTouchMode(true);
                pipButton.setOnClickListener(new VideoControlClickListener(this, 6));
            }
        }

        surfaceView = findViewById(R.id.video_tv_surface);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);

        surfaceCover = findViewById(R.id.video_tv_surface_cover);
        surfaceHolder = surfaceView.getHolder();

        // Called only after the views are looked up, since it changes their text and visibility.
        updateStateUI(CONNECTION_STATE_CONNECTING);

        userText.setText(AppUtil.getSessionName(clientState));
        userNameText.setText(AppUtil.getSessionName(clientState));

        // Bars start hidden until a direction key in onKeyDown shows them, and the four control
        // buttons start disabled.
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        bcshBar.setVisibility(View.GONE);

        aspectButton.setEnabled(false);
        zoomButton.setEnabled(false);
        pipButton.setEnabled(false);
        controlButton.setEnabled(false);

        XCSize screenSize = AppUtil.getScreenSize(this);

        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) mainLogo.getLayoutParams();

        Bitmap logo = BitmapFactory.decodeStream(AppUtil.openResourceStream(this, "raw", "logo_word", 2));

        // The logo is one eighth of the screen width, with height kept to the bitmap's aspect
        // ratio; multiplying before the integer division keeps precision. E.g. a 1920 wide screen
        // and a 600 by 150 bitmap give 240 by 60.
        llp.width = screenSize.width / 8;
        llp.height = llp.width * logo.getHeight() / logo.getWidth();

        mainLogo.setImageBitmap(logo);

        int[] colors = {ImageUtils.getDarkModeColor(this, R.color.color_gradient_start),
                ImageUtils.getDarkModeColor(this, R.color.color_gradient_end)};

        // Radial gradient behind the connection screen
        GradientDrawable background = new GradientDrawable();
        background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // E.g. a 1920 wide screen gives a 2880 px radius, so the gradient spreads past the screen
        // edges.
        background.setGradientRadius(screenSize.width * 1.5f);
        background.setColors(colors);
        backgroundImage.setBackground(background);

        // Info labels start as label: N/A.
        String resolutionInfo = getString(R.string.Resolution) + ": " + getString(R.string.N_A);
        String encryptionInfo = getString(R.string.Encryption) + ": " + getString(R.string.N_A);
        String bitrateInfo = getString(R.string.Bitrate) + ": " + getString(R.string.N_A);
        String connectedInfo = getString(R.string.Connected_time) + ": " + getString(R.string.N_A);
        String sourceInfo = getString(R.string.Source) + ": " + getString(R.string.N_A);

        resolutionText.setText(resolutionInfo);
        encryptionText.setText(encryptionInfo);
        bitrateText.setText(bitrateInfo);
        connectedText.setText(connectedInfo);
        sourceText.setText(sourceInfo);

        // A fresh instance starts at 0, so the deadline is set on creation.
        if (hideDeadlineMillis == 0)
        {
            // Five minutes from now
            hideDeadlineMillis = SystemClock.uptimeMillis() + 5 * 60 * 1000;
        }
    }

    /**
     * Entering picture-in-picture hides all bars and, while the state is not REFRESH, swaps the
     * connecting overlay for the small PIP logo and progress. It also saves aspect and zoom and
     * resets them to defaults. Leaving shows all four bars, restores the overlay in the same case
     * and restores the saved modes. Both paths reapply the layout without a message.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean isInPipMode)
    {
        super.onPictureInPictureModeChanged(isInPipMode);

        AppLog.debug("VideoTVActivity", "onPictureInPictureModeChanged pip mode " + isInPipMode);
        AppLog.debug("VideoTVActivity", "onPictureInPictureModeChanged pip mode " + isInPipMode);

        if (isInPipMode)
        {
            bottomBar.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            bcshBar.setVisibility(View.GONE);

            if (connectionState != CONNECTION_STATE_REFRESH)
            {
                mainLogo.setVisibility(View.GONE);
                largeAvatar.setVisibility(View.GONE);
                connectionProgress.setVisibility(View.GONE);
                connectionStatus.setVisibility(View.GONE);
                userNameText.setVisibility(View.GONE);
                pipLogo.setVisibility(View.VISIBLE);
                pipProgress.setVisibility(View.VISIBLE);
            }

            SharedHelpers.logBuiltWithNumber(new StringBuilder("enter PIP save aspect ").append(aspectMode).append(" and zoom "),
                    zoomMode, "VideoTVActivity");

            // Saved before resetting so leaving can restore them; e.g. aspect 2 and zoom 3 are
            // saved, the small window runs at 0 and 0, and then 2 and 3 return.
            savedAspectMode = aspectMode;
            savedZoomMode = zoomMode;
            aspectMode = SCALE_DEFAULT;
            zoomMode = 0;

            updateAspectRatioAndZoom(false, false, false);
        }
        else
        {
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            bcshBar.setVisibility(View.VISIBLE);

            if (connectionState != CONNECTION_STATE_REFRESH)
            {
                mainLogo.setVisibility(View.VISIBLE);
                largeAvatar.setVisibility(View.VISIBLE);
                connectionProgress.setVisibility(View.VISIBLE);
                connectionStatus.setVisibility(View.VISIBLE);
                userNameText.setVisibility(View.VISIBLE);
                pipLogo.setVisibility(View.GONE);
                pipProgress.setVisibility(View.GONE);
            }

            SharedHelpers.logBuiltWithNumber(new StringBuilder("leave PIP restore aspect mode ").append(savedAspectMode)
                    .append(" and zoom "), savedZoomMode, "VideoTVActivity");

            aspectMode = savedAspectMode;
            zoomMode = savedZoomMode;

            updateAspectRatioAndZoom(false, false, false);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        AppLog.debug("VideoTVActivity", "onPause");
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        AppLog.debug("VideoTVActivity", "onResume");
    }

    /**
     * Adds the surface callback, which leads to binding in surfaceChanged, and registers the
     * receiver for the net.local.notify.center action. In picture-in-picture mode it returns
     * before both, and onStop likewise leaves them in place while in that mode.
     */
    @Override
    public final void onStart()
    {
        super.onStart();

        AppLog.debug("VideoTVActivity", "onStart");

        // Check pip mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            if (isInPictureInPictureMode())
            {
                AppLog.debug("VideoTVActivity", "onStart in pip mode");
                return;
            }
        }

        surfaceHolder.addCallback(this);

        notifyReceiver = new NotifyReceiver(this, 12);
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
    }

    /**
     * Outside picture-in-picture this is the main teardown. It removes the surface callback,
     * releases the media session, unregisters the receiver and back callback, unbinds the channel
     * and clears channelBound, so the next surfaceChanged binds again.
     */
    @Override
    public final void onStop()
    {
        super.onStop();

        AppLog.debug("VideoTVActivity", "onStop");

        // Check pip mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            if (isInPictureInPictureMode())
            {
                AppLog.debug("VideoTVActivity", "onStop in pip mode");
                return;
            }
        }

        surfaceHolder.removeCallback(this);

        if (mediaSession != null)
        {
            mediaSession.release();
            mediaSession = null;
        }

        if (notifyReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backCallback != null)
        {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }

        AppLog.debug("VideoTVActivity", "onStop unbind");

        XCCenterAction.getInstance().connectorChannelUnbind(channelId);
        channelBound = false;
    }

    /**
     * A non-null notifyReceiver means onStop returned early, so this repeats its teardown. When
     * onCreate finishes early, onStart does not run and the receiver stays null, so surfaceHolder
     * is not touched.
     */
    @Override
    public final void onDestroy()
    {
        // Completes the teardown that onStop skipped while in PIP.
        if (notifyReceiver != null)
        {
            surfaceHolder.removeCallback(this);

            if (mediaSession != null)
            {
                mediaSession.release();
                mediaSession = null;
            }

            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
            notifyReceiver = null;

            XCCenterAction.getInstance().connectorChannelUnbind(channelId);
        }

        super.onDestroy();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        AppLog.debug("VideoTVActivity", "surface created");
    }

    /**
     * Binding happens on the first surface change, not in surfaceCreated. channelBound is cleared
     * in onCreate, onStop and surfaceDestroyed, so only a change after those binds again.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        SharedHelpers.logBuiltWithNumber(new StringBuilder("surface changed to format ").append(format).append(" width ")
                .append(width).append(" height "), height, "VideoTVActivity");

        // Check pip mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // In picture-in-picture the layout is reapplied for the new surface size before the
            // bound check, so this also runs when the channel is already bound.
            if (isInPictureInPictureMode())
            {
                updateAspectRatioAndZoom(false, false, false);
            }
        }

        // Already bound?
        if (channelBound)
        {
            return;
        }

        // The surface is handed to the media side before the bind call.
        XCCenterAction.getInstance().mediaConfigurePreview(null, surfaceHolder.getSurface());
        XCCenterAction.getInstance().connectorChannelBind(channelId, sessionId);

        channelBound = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        AppLog.debug("VideoTVActivity", "surface destroyed");

        // Unbinds and clears channelBound, so the next surface binds again.
        XCCenterAction.getInstance().connectorChannelUnbind(channelId);
        channelBound = false;
    }

    /**
     * Shows an information dialog with an OK button and keeps it in confirmDialog; the method is
     * static, so the caller passes the activity.
     */
    public static void showUnsupportedResolutionDialog(VideoTVActivity activity)
    {
        String desc = activity.getString(R.string.This_feature_is_not_compatible_with_the_current_video_resolution) + ".";
        AlertDialog.Builder builder = a0.a(activity, activity.getString(R.string.Information), desc);
        a0 dialogHelper = new a0(builder, activity.getString(R.string.Ok));

        dialogHelper.d_2 = new VideoActivityCallback(activity, 2);
        dialogHelper.c = new VideoActivityCallback(activity, 3);
        activity.confirmDialog = (AlertDialog) dialogHelper.b;
        activity.confirmDialog.show();
    }

    /**
     * Each call first dims all five rows to half opacity, then restores full opacity only for the
     * row whose button is focused. A call for a view losing focus leaves all rows dimmed until the
     * newly focused button's call lights its row. Both buttons of a row light the same row.
     */
    public static void updateBcshFocus(VideoTVActivity activity, View view)
    {
        AppLog.debug("VideoTVActivity", "updateBCSHFocus");

        // Exact class match, so subclasses of XIImageButtonTV do not get focusChange.
        if (view.getClass() == XIImageButtonTV.class)
        {
            ((XIImageButtonTV) view).focusChange();
        }

        activity.resetButton.setAlpha(0.5f);
        activity.brightnessValue.setAlpha(0.5f);
        activity.brightnessText.setAlpha(0.5f);
        // (int) 127.5f truncates to 127, roughly half of the 0 to 255 image alpha scale, to match
        // the 0.5 view alpha.
        activity.brightnessIcon.setImageAlpha((int) 127.5f);
        activity.contrastValue.setAlpha(0.5f);
        activity.contrastText.setAlpha(0.5f);
        activity.contrastIcon.setImageAlpha((int) 127.5f);
        activity.saturationValue.setAlpha(0.5f);
        activity.saturationText.setAlpha(0.5f);
        activity.saturationIcon.setImageAlpha((int) 127.5f);
        activity.hueValue.setAlpha(0.5f);
        activity.hueText.setAlpha(0.5f);
        activity.hueIcon.setImageAlpha((int) 127.5f);

        if (view == activity.resetButton)
        {
            if (view.isFocused())
            {
                activity.resetButton.setAlpha(1.0f);
            }
        }
        else if (view == activity.brightnessDecButton || view == activity.brightnessIncButton)
        {
            if (view.isFocused())
            {
                activity.brightnessValue.setAlpha(1.0f);
                activity.brightnessText.setAlpha(1.0f);
                activity.brightnessIcon.setImageAlpha((int) 255.0f);
            }
        }
        else if (view == activity.contrastDecButton || view == activity.contrastIncButton)
        {
            if (view.isFocused())
            {
                activity.contrastValue.setAlpha(1.0f);
                activity.contrastText.setAlpha(1.0f);
                activity.contrastIcon.setImageAlpha((int) 255.0f);
            }
        }
        else if (view == activity.saturationDecButton || view == activity.saturationIncButton)
        {
            if (view.isFocused())
            {
                activity.saturationValue.setAlpha(1.0f);
                activity.saturationText.setAlpha(1.0f);
                activity.saturationIcon.setImageAlpha((int) 255.0f);
            }
        }
        else if (view == activity.hueDecButton || view == activity.hueIncButton)
        {
            if (view.isFocused())
            {
                activity.hueValue.setAlpha(1.0f);
                activity.hueText.setAlpha(1.0f);
                activity.hueIcon.setImageAlpha((int) 255.0f);
            }
        }
    }
}
