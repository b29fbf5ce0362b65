package net.obvalia.tv;

import static net.obvalia.tv.TvStepsTest.click;
import static net.obvalia.tv.TvStepsTest.description;
import static net.obvalia.tv.TvStepsTest.press;
import static net.obvalia.tv.TvStepsTest.rows;
import static net.obvalia.tv.TvStepsTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.leanback.widget.GuidanceStylist;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.UpdateInfo;
import net.obvalia.host.AppHost;
import net.obvalia.stub.LicenseServerStub;
import net.obvalia.stub.UpdateServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The TV licence and update steps against the server stand-ins (the licence one always refuses). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvLicenseUpdateTest {
    static final String KEY = "AB12-CD34-EF56-GH78-IJ90";
    HttpServer server;

    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void stop() {
        System.clearProperty(HttpClientHolder.SERVERS_SETTING);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void enteredKeyIsRefusedByTheLicenceServer() throws Exception {
        server = LicenseServerStub.start("127.0.0.1", 0);
        servers("license-server.example", server.getAddress().getPort());
        Activity activate = Robolectric.buildActivity(ActivateTVActivity.class).setup().get();
        assertEquals(Arrays.asList("Activate / Activate the application license key",
                "License key / Please provide right license key", "Visit the store / https://vendor.example/shop",
                "Cancel / Return back"), rows(activate));
        press(keyDialog(activate, KEY), AlertDialog.BUTTON_POSITIVE);
        assertEquals(KEY, description(activate, "License key"));

        click(activate, "Activate");
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(waitFor(activate, "The application license key is not valid.\n"
                + "To continue usage please purchase and activate the license key."));
        assertEquals("Return back", description(activate, "Ok"));
    }

    /** The states a licence activation goes through besides the refusal, and the key's checks. */
    @Test
    public void licenceStates() throws Exception {
        ActivityController<ActivateTVActivity> screen = Robolectric.buildActivity(ActivateTVActivity.class).setup();
        Activity activate = screen.get();
        // no key yet, then a malformed one: refused before any call
        click(activate, "Activate");
        assertEquals("The application license key is not valid. Please provide right license key.",
                ShadowToast.getTextOfLatestToast());
        press(keyDialog(activate, "AB12-CD34"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("The application license key is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please provide right license key", description(activate, "License key"));
        press(keyDialog(activate, KEY), AlertDialog.BUTTON_POSITIVE);
        press(keyDialog(activate, ""), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Please provide right license key", description(activate, "License key"));

        // no server: state 8
        servers("license-server.example", 1);
        press(keyDialog(activate, KEY), AlertDialog.BUTTON_POSITIVE);
        click(activate, "Activate");
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(waitFor(activate, "Failed to establish connection with the activation server.\n"
                + "Please try to do this action later."));
        click(activate, "Ok");
        assertTrue(activate.isFinishing());
        screen.pause().stop().destroy();

        // a server that does not answer: the activation is in progress (state 2) until Cancel stops it (state 5)
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            servers("license-server.example", silent.getLocalPort());
            activate = Robolectric.buildActivity(ActivateTVActivity.class).setup().get();
            // the key typed before was not activated, so it was not kept
            assertEquals("Please provide right license key", description(activate, "License key"));
            press(keyDialog(activate, KEY), AlertDialog.BUTTON_POSITIVE);
            click(activate, "Activate");
            press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
            assertTrue(waitFor(activate, "The license key activation is in progress.\nPlease wait..."));
            assertEquals("The license key activation is in progress", description(activate, "Cancel"));
            click(activate, "Cancel");
            assertTrue(waitFor(activate, "The operation was cancelled."));
            Thread.sleep(300);
            assertTrue(waitFor(activate, "The operation was cancelled."));
        }
    }

    @Test
    public void updateStepFindsAndDownloadsTheNewVersion() throws Exception {
        server = UpdateServerStub.start(new File("stubs/update-site"), "127.0.0.1", 0);
        servers("updates.example", server.getAddress().getPort());
        Activity update = Robolectric.buildActivity(UpdateTVActivity.class, updateIntent()).setup().get();
        assertTrue(waitFor(update, "There is new application version: 7.2"));
        assertEquals("Download the update", description(update, "Download"));

        // installing other apps is not allowed yet: the step opens that system setting
        click(update, "Download");
        assertEquals("Please grant permission to install the new version of the application",
                ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(update).getNextStartedActivity().getAction());

        shadowOf(update.getPackageManager()).setCanRequestPackageInstalls(true);
        click(update, "Download");
        assertTrue(waitFor(update, "The update file successfully downloaded. Would you like to install update now"));
        assertEquals("Update the application", description(update, "Update"));

        // Update commits the file to the installer, whose answer (the intent it was given, plus the status) comes
        // back to this screen
        click(update, "Update");
        PackageInstaller installer = update.getPackageManager().getPackageInstaller();
        shadowOf(installer).setSessionSucceeds(installer.getMySessions().get(0).getSessionId());
        Intent answer = shadowOf(update).getNextStartedActivity();
        assertEquals(installed(0).getAction(), answer.getAction());
        assertEquals(UpdateTVActivity.class.getName(), answer.getComponent().getClassName());
        ((UpdateTVActivity) update).onNewIntent(answer.putExtra("android.content.pm.extra.STATUS", 0));
        assertTrue(waitFor(update, "Succeeded"));
        assertEquals("Return back", description(update, "Ok"));
    }

    /** Ten seconds after the front screen comes up it asks the update server, offers 7.2, and Yes opens the update step. */
    @Test
    public void frontScreenOffersTheNewVersion() throws Exception {
        server = UpdateServerStub.start(new File("stubs/update-site"), "127.0.0.1", 0);
        String base = "=http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(HttpClientHolder.SERVERS_SETTING, "app-updates.example" + base + ",updates.example" + base);
        AppHost host = TvHomeTest.front();
        AlertDialog offer = TvHomeTest.nextDialog(host);
        assertEquals("There is new application version: 7.2.\nWould you like to download application update now",
                shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(host.current() instanceof UpdateTVActivity);
        assertTrue(waitFor(host.current(), "There is new application version: 7.2"));
    }

    /** No extras; Cancel while checking; no server; the installer's answers, which come back as new intents. */
    @Test
    public void updateErrorsAndInstallerResults() throws Exception {
        Activity none = Robolectric.buildActivity(UpdateTVActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("Failed on create activity. ", ShadowToast.getTextOfLatestToast());

        // Cancel while the check waits for a server that does not answer
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            servers("updates.example", silent.getLocalPort());
            Activity checking = Robolectric.buildActivity(UpdateTVActivity.class, updateIntent()).setup().get();
            click(checking, "Cancel");
            assertTrue(waitFor(checking, "The operation was cancelled"));
            Thread.sleep(300);
            assertTrue(waitFor(checking, "The operation was cancelled"));
            click(checking, "Cancel");
            assertTrue(checking.isFinishing());
        }

        servers("updates.example", 1);
        UpdateTVActivity update = Robolectric.buildActivity(UpdateTVActivity.class, updateIntent()).setup().get();
        assertTrue(waitFor(update, "Failed on update the application. Please try to do update manually."));
        assertEquals("Return back", description(update, "Cancel"));

        update.onNewIntent(installed(1).putExtra("android.content.pm.extra.STATUS_MESSAGE", "no space"));
        assertTrue(waitFor(update, "Failed on update the application. Details: Status 1. Information: no space."));
        update.onNewIntent(installed(3));
        assertTrue(waitFor(update, "The operation was cancelled"));
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        update.onNewIntent(installed(-1).putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(update).getNextStartedActivity().getAction());
    }

    static Intent updateIntent() {
        // what Options → Update sends
        return new Intent(RuntimeEnvironment.getApplication(), UpdateTVActivity.class)
                .putExtra("UPDATE_RESULT", new UpdateInfo());
    }

    static Intent installed(int status) {
        return new Intent(".tv.UpdateTVActivity.SESSION_API_PACKAGE_INSTALLED")
                .putExtra("android.content.pm.extra.STATUS", status);
    }

    static void servers(String host, int port) {
        System.setProperty(HttpClientHolder.SERVERS_SETTING, host + "=http://127.0.0.1:" + port);
    }

    /** The licence-key input dialog, with this text typed in. */
    static AlertDialog keyDialog(Activity activate, String key) {
        click(activate, "License key");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(10000)).setText(key);
        return dialog;
    }

    /** Runs the looper until the step's guidance shows this description, for at most 10 s. */
    static boolean waitFor(Activity activity, String text) throws InterruptedException {
        GuidanceStylist guidance = step(activity).getGuidanceStylist();
        for (int t = 0; t < 10000; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.contentEquals(guidance.getDescriptionView().getText())) {
                return true;
            }
            Thread.sleep(50);
        }
        System.out.println("guidance: " + guidance.getDescriptionView().getText());
        return false;
    }
}
