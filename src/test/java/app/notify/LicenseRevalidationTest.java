package app.notify;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import net.dortevo.xctool.HttpClientHolder;
import net.obvalia.ObvaliaApplication;
import net.obvalia.host.AppHost;
import net.obvalia.stub.LicenseServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * While the app runs, the engine's 10 s timer has the stored licence key revalidated; the licence server refuses
 * it, so the key is cleared (the app falls back to trial mode) and the next disconnect says why.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseRevalidationTest {
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty(HttpClientHolder.SERVERS_SETTING);
        server.stop(0);
    }

    @Test
    public void refusedKeyIsCleared() throws Exception {
        server = LicenseServerStub.start("127.0.0.1", 0);
        System.setProperty(HttpClientHolder.SERVERS_SETTING,
                "license-server.example=http://127.0.0.1:" + server.getAddress().getPort());
        AppHost host = new AppHost(false);
        LicenseSettings settings = SettingsManager.load(host.app);
        settings.licenseKey = "AB12-CD34-EF56-GH78-JK90";
        SettingsManager.save(host.app, settings);

        // the engine's timer ticks every 10 s (real time); the first tick revalidates
        host.launch(false);
        ObvaliaApplication app = (ObvaliaApplication) host.app;
        for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end && app.disconnectReason.isEmpty(); ) {
            host.run(250);
        }
        assertEquals("", SettingsManager.load(host.app).licenseKey);
        assertEquals("Failed on check the license key.", app.disconnectReason);
    }
}
