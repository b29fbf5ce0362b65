package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import app.license.AppUtil;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;

import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Tapping a streamer on the front screen: its channel list first when it has channels, else the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OpenStreamerTest {
    @Test
    public void streamerWithChannelsOpensChannelListElseViewerUntilTrialEnds() throws Exception {
        AppHost host = front();
        tapStreamer(host, "Office laptop");
        assertTrue(host.runUntilShown(ChannelsActivity.class, "Channels list", "Channel 1", "Channel 4"));
        View connect = host.current().findViewById(R.id.channels_connect);
        assertFalse(connect.isEnabled());
        Ui.tap(host.current(), "Channel 2");
        assertTrue(connect.isEnabled());
        // the header's Reset takes the pick back
        host.current().findViewById(R.id.mobile_list_header_image).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        host.run(100);
        Ui.find(popup.getWindow().getDecorView(), "Reset").performClick();
        assertFalse(connect.isEnabled());
        Ui.tap(host.current(), "Channel 2");
        connect.performClick();
        assertViewer(host, "Office laptop", AppUtil.buildChannelId(1, 1));

        // back ends the connection, and the viewer closes when the engine has ended it
        host.current().onBackPressed();
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        tapStreamer(host, "Living room TV");
        assertViewer(host, "Living room TV", AppUtil.buildChannelId(0, 0));
        host.current().onBackPressed();
        assertTrue(host.runUntilShown(FrontActivity.class, "Office laptop"));

        // once the trial's 50 sessions are used, a tap only tells so
        LicenseSettings settings = SettingsManager.load(host.app);
        settings.trialCount = 50;
        SettingsManager.save(host.app, settings);
        tapStreamer(host, "Office laptop");
        AlertDialog trial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(trial.isShowing());
        assertEquals("This is trial application version. The trial period was finished. "
                + "To continue usage please purchase and activate the license key.", shadowOf(trial).getMessage().toString());
        trial.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(trial.isShowing());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /** The viewer is up for that streamer's channel, and the engine is connecting it. */
    private static void assertViewer(AppHost host, String streamer, XCXID channel) throws Exception {
        host.run(250);
        assertTrue(host.current().toString(), host.current() instanceof VideoActivity);
        Intent shown = host.current().getIntent();
        assertEquals(streamer, AppUtil.buildUserName(XCCenterNotify.getInstance().getSession((XCXID) shown.getSerializableExtra("SESSIONID"))));
        assertEquals(channel, shown.getSerializableExtra("CHANNELID"));
        assertTrue(XCCenterAction.getInstance().connectorChannelIsInProgress(channel));
    }

    private static AppHost front() throws Exception {
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV", "Office laptop"));
        return host;
    }

    private static void tapStreamer(AppHost host, String name) {
        GridView grid = host.current().findViewById(R.id.front_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Ui.find(grid.getChildAt(i), name) != null) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(name + " not in " + host.texts());
    }
}
