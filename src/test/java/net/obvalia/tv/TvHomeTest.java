package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;

import app.notify.LicenseSettings;
import app.notify.SettingsManager;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A streamer's card on the TV front screen (streamers: src/test/resources/streamers.txt). */
@RunWith(RobolectricTestRunner.class)
public class TvHomeTest {

    /** A multichannel streamer's card opens its channel list, another the player; after the trial's 50 sessions, nothing. */
    @Test
    public void cardOpensTheChannelListOrThePlayerUntilTheTrialEnds() throws Exception {
        AppHost host = front();
        clickCard(host, "Office laptop");
        assertTrue(host.runUntilShown(ChannelsTVActivity.class, "Channels list"));
        assertEquals(Arrays.asList("Channel 1 / Connect", "Channel 2 / Connect", "Channel 3 / Connect",
                "Channel 4 / Connect", "Cancel / Return back"), TvStepsTest.rows(host.current()));
        host.current().finish();
        assertTrue(host.runUntilShown(FrontTVActivity.class, "Living room TV"));

        clickCard(host, "Living room TV");
        host.run(50);
        assertTrue(host.current() instanceof VideoTVActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Living room TV", "Connecting...")));
        host.current().finish();
        assertTrue(host.runUntilShown(FrontTVActivity.class, "Living room TV"));

        LicenseSettings settings = SettingsManager.load(host.app);
        settings.trialCount = 50;
        SettingsManager.save(host.app, settings);
        clickCard(host, "Living room TV");
        assertEquals("This is trial application version. The trial period was finished. "
                + "To continue usage please purchase and activate the license key.", refusal(host));
    }

    static AppHost front() throws Exception {
        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.texts().toString(), host.runUntilShown(FrontTVActivity.class, "Living room TV", "Office laptop"));
        splashEnds(host);
        return host;
    }

    /** Runs until the front screen's splash cover goes, and closes the trial version's notice that comes with it. */
    static void splashEnds(AppHost host) throws Exception {
        FrontTVActivity front = (FrontTVActivity) host.current();
        for (int t = 0; t < 10000 && front.splashCover.isShown(); t += 100) {
            host.run(100);
        }
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("This is trial application version.\n"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the front grid's card with this title, as the remote's centre key does. */
    static void clickCard(AppHost host, String name) {
        View card = Ui.find(((FrontTVActivity) host.current()).gridFragment.getView(), name);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
    }

    /** The message of the dialog a refused card click shows, after checking that the click opened nothing. */
    static String refusal(AppHost host) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(200);
        assertTrue(host.current() instanceof FrontTVActivity);
        return message;
    }

    /** Runs the app (the engine's timer ticks every 10 s, in real time) until a new dialog shows, for at most 15 s. */
    public static AlertDialog nextDialog(AppHost host) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && ShadowDialog.getLatestDialog() == before; ) {
            host.run(250);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        return dialog;
    }

    static void press(View button) {
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
