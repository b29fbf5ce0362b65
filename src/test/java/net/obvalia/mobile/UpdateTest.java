package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import net.dortevo.xctool.HttpClientHolder;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;
import net.obvalia.stub.UpdateServerStub;
import net.obvalia.tv.TvHomeTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone's Update screen (front menu "Update"): it finds version 7.2 in the update server's update.json,
 * Download streams the file into an install session and checks its SHA-256, Update commits the session and the
 * installer's result shows; a file whose hash differs from update.json's is not offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty(HttpClientHolder.SERVERS_SETTING);
        server.stop(0);
    }

    @Test
    public void downloadsChecksAndInstallsNewVersion() throws Exception {
        ActivityController<UpdateActivity> screen = openUpdate(new File("stubs/update-site"));

        Ui.tap(screen.get(), "Download");
        assertTrue(Ui.shown(screen.get()), Ui.waitUntil(() -> Ui.shown(screen.get()).contains(
                "The update file successfully downloaded\nWould you like to install update now\nUpdate")));
        // leaving the screen and coming back keeps the downloaded file on offer
        screen.pause().resume();
        assertTrue(Ui.shown(screen.get()), Ui.shown(screen.get()).contains(
                "The update file successfully downloaded\nWould you like to install update now\nUpdate"));

        Ui.tap(screen.get(), "Update");
        // the installer's part: it finishes the committed session and reports back to the screen
        PackageInstaller installer = screen.get().getPackageManager().getPackageInstaller();
        shadowOf(installer).setSessionSucceeds(installer.getMySessions().get(0).getSessionId());
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".mobile.UpdateActivity.SESSION_API_PACKAGE_INSTALLED", result.getAction());
        screen.newIntent(result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertTrue(Ui.shown(screen.get()), Ui.waitUntil(() -> Ui.shown(screen.get()).contains("Congratulations\nSucceeded")));
    }

    @Test
    public void fileWithOtherHashIsNotInstalled() throws Exception {
        File site = folder.newFolder();
        Files.copy(new File("stubs/update-site/update-7.2.apk").toPath(), site.toPath().resolve("update-7.2.apk"));
        Files.writeString(site.toPath().resolve("update.json"), Files.readString(new File("stubs/update-site/update.json")
                .toPath()).replaceAll("\"sha256\"\\s*:\\s*\"\\w+\"", "\"sha256\": \"" + "0".repeat(64) + "\""));
        ActivityController<UpdateActivity> screen = openUpdate(site);

        Ui.tap(screen.get(), "Download");
        assertTrue(Ui.shown(screen.get()), Ui.waitUntil(() -> Ui.shown(screen.get()).contains(
                "Error\nFailed on update the application. Please try to do update manually.\nReturn back")));
    }

    /** Ten seconds after the front screen shows, it asks the update server and offers 7.2; No puts the next check off a day. */
    @Test
    public void frontScreenOffersTheNewVersionAndNoPostponesIt() throws Exception {
        server = UpdateServerStub.start(new File("stubs/update-site"), "127.0.0.1", 0);
        String base = "=http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(HttpClientHolder.SERVERS_SETTING, "app-updates.example" + base + ",updates.example" + base);
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        AlertDialog offer = TvHomeTest.nextDialog(host);
        assertEquals("There is new application version: 7.2. Would you like to download application update now",
                shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(offer.isShowing());
        assertEquals(SystemClock.uptimeMillis() + 24 * 3600 * 1000L, ((FrontActivity) host.current()).updateTimeout);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /** Serves the folder as the update server and opens the screen as the front menu does, which checks at once. */
    private ActivityController<UpdateActivity> openUpdate(File site) throws Exception {
        server = UpdateServerStub.start(site, "127.0.0.1", 0);
        System.setProperty(HttpClientHolder.SERVERS_SETTING, "updates.example=http://127.0.0.1:" + server.getAddress().getPort());
        // the user has let the app install packages (system settings)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup();
        assertTrue(Ui.shown(screen.get()), Ui.waitUntil(() -> Ui.shown(screen.get()).contains(
                "There is new application version: 7.2\nDownload")));
        return screen;
    }
}
