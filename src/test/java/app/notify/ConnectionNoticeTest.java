package app.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.ObvaliaApplication;
import net.obvalia.host.AppHost;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The application's side of a connection (engine notices 56 and 61, and the engine's timer): a trial connection is
 * counted and saved, lasts at most five minutes and ends with the reason shown (TrialLimitTest: the 51st is refused).
 * The settings behind it are kept as XML in the app's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionNoticeTest {
    private AppHost host;

    @After
    public void stopScanner() {
        NetworkScanner.getInstance().stopScan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void trialConnectionIsCountedAndEndsWhenTheSessionTimeIsUp() throws Exception {
        host = new AppHost(false);
        ObvaliaApplication app = (ObvaliaApplication) host.app;
        LicenseSettings settings = SettingsManager.load(app);
        settings.trialCount = 49;
        SettingsManager.save(app, settings);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));

        // without a licence key the 50th trial connection is let through, counted and saved, and given five minutes
        open("Living room TV");
        assertTrue(XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID()));
        assertEquals(50, (int) SettingsManager.load(app).trialCount);
        long left = app.startTime - SystemClock.uptimeMillis();
        assertTrue(String.valueOf(left), left > 290000 && left <= 300000);

        // five minutes on, the engine's next timer tick ends the connection, and the reason is shown
        String reason = "This is trial application version. The session time was finished.";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000));
        for (long end = System.currentTimeMillis() + 15000; !ShadowToast.showedToast(reason) && System.currentTimeMillis() < end; ) {
            host.run(250);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(reason));
        assertFalse(XCCenterAction.getInstance().connectorChannelIsInProgress(new XCXID()));
        // the reason is shown once only
        assertEquals("", app.disconnectReason);
    }

    @Test
    public void settingsSurviveSaveAndLoadAndBadXmlGivesDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsManager.loadFailed = false;
        LicenseSettings first = SettingsManager.load(context);
        assertTrue(SettingsManager.loadFailed);
        assertEquals(0, (int) first.trialCount);
        assertEquals("", first.licenseKey);

        LicenseSettings saved = new LicenseSettings();
        saved.licenseKey = "AB12-CD34-EF56-GH78-JK90";
        saved.trialCount = 7;
        saved.channelId = new XCXID().setFromString("Kitchen tablet");
        saved.deviceId = new XCXID().setFromString("audio.device.2");
        saved.captureMode = new ResolutionProfile("high");
        saved.settings = new RateMode("constant");
        saved.bitrateLimit = new PlaybackDelay("1000");
        saved.retryCount = 2;
        saved.trialPeriod = 61;
        saved.maxChannels = 62;
        saved.maxSessions = 63;
        saved.lastStatus = 64;
        saved.keyBytes = new byte[] {1, 2, 3};
        SettingsManager.save(context, saved);
        SettingsManager.loadFailed = false;
        LicenseSettings loaded = SettingsManager.load(context);
        assertFalse(SettingsManager.loadFailed);
        assertEquals(saved.licenseKey, loaded.licenseKey);
        assertEquals(saved.trialCount, loaded.trialCount);
        assertEquals("Kitchen tablet", loaded.channelId.getString());
        assertEquals("audio.device.2", loaded.deviceId.getString());
        assertEquals(saved.captureMode, loaded.captureMode);
        assertEquals("constant", loaded.settings.name);
        assertEquals(saved.bitrateLimit, loaded.bitrateLimit);
        assertEquals(saved.retryCount, loaded.retryCount);
        assertEquals(saved.trialPeriod, loaded.trialPeriod);
        assertEquals(saved.maxChannels, loaded.maxChannels);
        assertEquals(saved.maxSessions, loaded.maxSessions);
        assertEquals(saved.lastStatus, loaded.lastStatus);
        assertArrayEquals(saved.keyBytes, loaded.keyBytes);
        // what load reads reaches the configuration
        assertEquals("Kitchen tablet", AppState.getInstance().userId.getString());
        assertEquals(new ResolutionProfile("high"), AppState.getInstance().resolutionProfile);

        // a value that does not parse drops the whole stored XML
        String xml = context.getSharedPreferences("app.preferences", 0).getString("obvalia.main.xml", "");
        context.getSharedPreferences("app.preferences", 0).edit()
                .putString("obvalia.main.xml", xml.replace("value=\"7\"", "value=\"x\"")).commit();
        LicenseSettings broken = SettingsManager.load(context);
        assertTrue(SettingsManager.loadFailed);
        assertEquals(0, (int) broken.trialCount);
        assertEquals("", broken.licenseKey);
    }

    /** Taps the streamer on the front screen and waits for its video screen. */
    private void open(String name) throws Exception {
        GridView grid = host.current().findViewById(R.id.front_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), name)) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                assertTrue(host.runUntilShown(VideoActivity.class));
                return;
            }
        }
        throw new AssertionError(name + " not in " + host.texts());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
