package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.host.AppHost;
import net.obvalia.mobile.FrontActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After 50 trial connections an incoming connection is refused with the trial notice. */
@RunWith(RobolectricTestRunner.class)
public class TrialLimitTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopScanner() {
        NetworkScanner.getInstance().stopScan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void incomingConnectionIsRefusedAfterFiftyTrialConnections() throws Exception {
        File streamers = folder.newFile("streamers.txt");
        Files.write(streamers.toPath(), "Ann's phone, 1, in\n".getBytes());
        System.setProperty("obvalia.streamers", streamers.getPath());
        AppHost host = new AppHost(false);
        LicenseSettings settings = SettingsManager.load(host.app);
        settings.trialCount = 50;
        SettingsManager.save(host.app, settings);

        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Ann's phone"));
        host.run(500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("This is trial application version. "
                + "The trial period was finished. To continue usage please purchase and activate the license key."));
        assertFalse(XCCenterAction.getInstance().connectorChannelIsInProgress(new XCXID()));
        assertEquals(50, (int) SettingsManager.load(host.app).trialCount);
    }
}
