package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.time.Duration;

import app.notify.SettingsManager;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The phone viewer opened from a streamer on the front screen (streamers: src/test/resources/streamers.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoPlayerTest {

    /** The viewer streams, shows its bars and controls and closes with back; a trial session ends after 5 minutes. */
    @Test
    public void viewerStreamsUntilBackOrTheTrialSessionsEnd() throws Exception {
        AppHost host = new AppHost(false);
        host.launch(false);
        VideoActivity viewer = play(host);
        // leaving the app unbinds the channel; coming back binds it again
        host.leaveAndReturn();
        assertTrue(XCCenterAction.getInstance().connectorChannelIsBinded(viewer.channelId));

        // a tap on the video shows the bars
        press(viewer.videoSurface);
        assertTrue(viewer.topBar.isShown());
        press(viewer.infoButton);
        host.run(100);
        assertTrue(Ui.inside(viewer.infoBar, viewer.resolutionText, viewer.encryptionText, viewer.bitrateText,
                viewer.connectedText, viewer.sourceText));
        // about once a second the engine sends the channel's statistics: the streamer's picture size, the time bound;
        // the picture is laid out from that size
        Thread.sleep(2000);
        host.run(100);
        assertEquals("Resolution: 1280x720@30 Hz", viewer.resolutionText.getText().toString());
        assertTrue(viewer.connectedText.getText().toString().matches("Connected time: 00:00:0[1-9]"));
        assertEquals("1280x720", viewer.videoSize.toString());
        press(viewer.infoButton);

        // the picture sliders lie in four rows, and a finger on the contrast slider moves contrast only: its value
        // shows beside it, reaches the engine and is saved
        press(viewer.controlButton);
        assertTrue(viewer.bcshBar.isShown());
        host.run(100);
        assertTrue(Ui.inside(viewer.bcshBar, viewer.brightnessSlider, viewer.contrastSlider, viewer.saturationSlider,
                viewer.hueSlider));
        View[] sliders = {viewer.brightnessSlider, viewer.contrastSlider, viewer.saturationSlider, viewer.hueSlider};
        for (int i = 1; i < sliders.length; i++) {
            assertTrue(windowTop(sliders[i]) >= windowTop(sliders[i - 1]) + sliders[i - 1].getHeight());
        }
        drag(viewer.contrastSlider);
        host.run(100);
        int contrast = (int) viewer.contrastSlider.getValue();
        assertTrue(contrast > 50);
        assertEquals(0, (int) viewer.hueSlider.getValue());
        assertEquals(String.valueOf(contrast), viewer.contrastText.getText().toString());
        assertEquals(contrast, SettingsManager.load(viewer).maxChannels.intValue());
        press(viewer.controlButton);

        // zoom and aspect reform the picture's cover: a quarter of the screen, then (after Stretch) 16:9 in it
        press(viewer.zoomButton);
        assertEquals("25%", viewer.messageText.getText().toString());
        assertEquals("80x250", viewer.surfaceCover.getLayoutParams().width + "x" + viewer.surfaceCover.getLayoutParams().height);
        press(viewer.aspectButton);
        press(viewer.aspectButton);
        assertEquals("16:9", viewer.messageText.getText().toString());
        assertEquals("80x45", viewer.surfaceCover.getLayoutParams().width + "x" + viewer.surfaceCover.getLayoutParams().height);

        // rotate locks the orientation; the bars hide 3 s after the last action
        press(viewer.rotateButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, viewer.getRequestedOrientation());
        host.run(2800);
        assertTrue(viewer.topBar.isShown());
        host.run(400);
        assertFalse(viewer.topBar.isShown());

        // back ends the connection, which closes the viewer
        viewer.onBackPressed();
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        assertTrue(viewer.isFinishing());

        // five minutes on, the engine's next timer tick ends the trial session; OK closes the viewer
        viewer = play(host);
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && ShadowDialog.getLatestDialog() == before; ) {
            host.run(250);
        }
        AlertDialog trial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(trial != before && trial.isShowing());
        assertEquals("This is trial application version. The session time was finished.",
                shadowOf(trial).getMessage().toString());
        assertFalse(viewer.isFinishing());
        trial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
    }

    /** Taps "Living room TV" on the front screen and waits until its viewer streams (the connection overlay is gone). */
    static VideoActivity play(AppHost host) throws Exception {
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        GridView grid = host.current().findViewById(R.id.front_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Ui.find(grid.getChildAt(i), "Living room TV") != null) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
        assertTrue(host.runUntilShown(VideoActivity.class));
        VideoActivity viewer = (VideoActivity) host.current();
        for (int t = 0; t < 5000 && viewer.statusText.isShown(); t += 50) {
            host.run(50);
        }
        assertFalse(host.texts().toString(), host.texts().contains("Connecting..."));
        return viewer;
    }

    static void press(View view) {
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int windowTop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * A finger on the window where the slider is drawn: from the middle of its track to three quarters, then lifted.
     * The window hands the touch to whichever view lies there.
     */
    static void drag(View slider) {
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        View window = slider.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + slider.getWidth() / 2f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + slider.getWidth() * 0.75f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + slider.getWidth() * 0.75f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
