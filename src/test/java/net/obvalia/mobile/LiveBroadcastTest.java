package net.obvalia.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import net.dortevo.xctool.ScreenCapture;
import net.dortevo.xctool.SendScreenTest;
import net.dortevo.xctool.XCCenterAction;
import net.obvalia.ObvaliaApplication;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Switching the Live screen to multichannel: the engine restarts, the screen capture is asked for and broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LiveBroadcastTest {
    @Test
    public void multichannelModeBroadcastsOnceTheCaptureStarts() throws Exception {
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        host.run(500);
        FrontMenuTest.pickMenuRow(host.current(), "Live broadcast");
        assertTrue(host.runUntilShown(LiveActivity.class, "Switch streamer mode"));
        Activity live = host.current();
        Ui.tap(live, "Switch streamer mode");
        FrontMenuTest.pickPopupRow("Multichannel streamer");
        host.run(500);

        // the system's consent screen grants the capture; the first captured frame starts the broadcast
        ShadowActivity.IntentForResult consent;
        while ((consent = shadowOf(live).getNextStartedActivityForResult()).requestCode != 1000) {
            // the screen's other requests
        }
        ObvaliaApplication app = (ObvaliaApplication) host.app;
        assertFalse(app.castStarted);
        shadowOf(live).receiveResult(consent.intent, Activity.RESULT_OK, new SendScreenTest().grant());
        host.run(300);
        ScreenCapture.getInstance().processImage(SendScreenTest.frame(64, 36));
        host.run(300);
        assertTrue(XCCenterAction.getInstance().connectorIsBroadcast());
        assertTrue(app.castStarted);
        assertTrue(host.texts().toString(), host.texts().contains("Multichannel streamer / HD quality / 8 channel(s)"));

        // the Incoming connection screen shows the broadcast's totals
        live.finish();
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        FrontMenuTest.pickMenuRow(host.current(), "Incoming connection");
        assertTrue(host.runUntilShown(InfoActivity.class, "Information"));
        SendScreenTest.framesUntilStatistics(host);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Encoder resolution", "64x36@30 Hz", "Connected nodes", "0")));
    }
}
