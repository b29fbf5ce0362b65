package net.obvalia.tv;

import static net.obvalia.tv.TvHomeTest.clickCard;
import static net.obvalia.tv.TvHomeTest.key;
import static net.obvalia.tv.TvHomeTest.nextDialog;
import static net.obvalia.tv.TvHomeTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.Arrays;

import app.notify.SettingsManager;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The TV player, opened from a streamer's card (streamers: src/test/resources/streamers.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class VideoTVActivityTest {

    /** The player streams, shows its bars and picture bar and closes with back; a trial session ends after 5 minutes. */
    @Test
    public void playerStreamsUntilBackOrTheTrialSessionsEnd() throws Exception {
        AppHost host = TvHomeTest.front();
        VideoTVActivity player = play(host);
        // leaving the app unbinds the channel; coming back binds it again
        host.leaveAndReturn();
        assertTrue(XCCenterAction.getInstance().connectorChannelIsBinded(player.channelId));

        // a D-pad key shows the bars: the streamer's name on top, the connection's details below
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(player.userText.isShown());
        assertEquals("Living room TV", player.userText.getText().toString());
        // about once a second the engine sends the channel's statistics: the streamer's picture size, the time bound;
        // the picture is laid out from that size
        Thread.sleep(2000);
        host.run(100);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Resolution: 1280x720@30 Hz",
                "Encryption: " + player.getString(R.string.N_A))));
        assertTrue(player.connectedText.getText().toString().matches("Connected time: 00:00:0[1-9]"));
        assertEquals("1280x720", player.videoSize.toString());

        // zoom and aspect reform the picture's cover: a quarter of the screen, then (after Stretch and 16:9) 16:10 in it
        press(player.zoomButton);
        assertEquals("25%", player.messageText.getText().toString());
        assertEquals("240x135", player.surfaceCover.getLayoutParams().width + "x" + player.surfaceCover.getLayoutParams().height);
        press(player.aspectButton);
        press(player.aspectButton);
        press(player.aspectButton);
        assertEquals("16:10", player.messageText.getText().toString());
        assertEquals("216x135", player.surfaceCover.getLayoutParams().width + "x" + player.surfaceCover.getLayoutParams().height);

        press(player.controlButton);
        assertTrue(player.bcshBar.isShown());
        host.run(100);
        assertTrue(Ui.inside(player.bcshBar, player.brightnessDecButton, player.brightnessValue, player.brightnessIncButton,
                player.hueDecButton, player.hueValue, player.hueIncButton));
        assertEquals("50", player.brightnessValue.getText().toString());
        press(player.brightnessIncButton);
        assertEquals("51", player.brightnessValue.getText().toString());
        assertEquals(51, SettingsManager.load(player).trialPeriod.intValue());

        // back closes the picture bar, then the bars, then ends the connection, which closes the player
        key(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.bcshBar.isShown());
        assertTrue(player.controlBar.isShown());
        key(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.topBar.isShown());
        assertFalse(player.isFinishing());
        key(player, KeyEvent.KEYCODE_BACK);
        assertTrue(host.runUntilShown(FrontTVActivity.class, "Living room TV"));
        assertTrue(player.isFinishing());

        // five minutes on, the engine's next timer tick ends the trial session; OK closes the player
        player = play(host);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        AlertDialog trial = nextDialog(host);
        assertEquals("This is trial application version. The session time was finished.",
                shadowOf(trial).getMessage().toString());
        assertFalse(player.isFinishing());
        trial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntilShown(FrontTVActivity.class, "Living room TV"));
    }

    /** Opens "Living room TV" from its card and waits until it streams (the connection splash is gone). */
    static VideoTVActivity play(AppHost host) throws Exception {
        clickCard(host, "Living room TV");
        assertTrue(host.runUntilShown(VideoTVActivity.class));
        VideoTVActivity player = (VideoTVActivity) host.current();
        for (int t = 0; t < 5000 && player.connectionStatus.isShown(); t += 50) {
            host.run(50);
        }
        assertFalse(host.texts().toString(), host.texts().contains("Connecting..."));
        return player;
    }
}
