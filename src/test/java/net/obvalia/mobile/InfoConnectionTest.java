package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import net.alfacastx.R;
import net.dortevo.xctool.SendScreenTest;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Incoming connection screen while a streamer that connects to this phone is connected, and its Disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InfoConnectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void infoShowsTheConnectedStreamerAndDisconnectEndsIt() throws Exception {
        File streamers = folder.newFile();
        Files.write(streamers.toPath(), "Ann's phone, 1, in\n".getBytes());
        System.setProperty("obvalia.streamers", streamers.getPath());
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Ann's phone"));
        host.run(500);
        Activity front = host.current();
        SendScreenTest.consentAndFirstFrame(host, front);

        FrontMenuTest.pickMenuRow(front, "Incoming connection");
        assertTrue(host.texts().toString(), host.runUntilShown(InfoActivity.class, "Ann's phone"));
        // the engine's channel info, then its totals: the rows stay the connection's own
        SendScreenTest.framesUntilStatistics(host);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Display resolution", "64x36@30 Hz", "Source")));
        assertFalse(host.texts().toString(), host.texts().contains("Encoder resolution"));
        View disconnect = host.current().findViewById(R.id.info_disconnect);
        assertTrue(disconnect.isEnabled());
        disconnect.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to disconnect client", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertFalse(XCCenterAction.getInstance().connectorChannelIsInProgress(new XCXID()));
        assertFalse(disconnect.isEnabled());
        assertTrue(host.texts().toString(), host.texts().contains("No active incoming connection"));
    }
}
