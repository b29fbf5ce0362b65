package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import app.notify.SettingsManager;

import net.dortevo.xctool.HttpClientHolder;
import net.obvalia.host.Ui;
import net.obvalia.stub.LicenseServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Licence key activation on the phone (front menu "License key"): the user enters a well-formed key and taps
 * Activate; the licence server refuses it, or can't be reached, and the screen says so; the key is not kept. A
 * malformed key is not taken at all.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivationTest {
    private static final String KEY = "AB12-CD34-EF56-GH78-JK90";
    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty(HttpClientHolder.SERVERS_SETTING);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void licenceServerRefusesTheKey() throws Exception {
        server = LicenseServerStub.start("127.0.0.1", 0);
        System.setProperty(HttpClientHolder.SERVERS_SETTING,
                "license-server.example=http://127.0.0.1:" + server.getAddress().getPort());
        ActivityController<ActivateActivity> screen = enterKey(KEY);
        assertTrue(Ui.shown(screen.get()), Ui.shown(screen.get()).contains("License key\n" + KEY));

        // while the call runs (state 2) the button cancels it; read before the looper delivers the answer
        TextView action = Ui.find(screen.get().getWindow().getDecorView(), "Activate");
        assertTrue(action.isEnabled());
        action.performClick();
        assertEquals("Cancel", action.getText().toString());
        assertTrue(Ui.shown(screen.get()), Ui.waitUntil(() -> Ui.shown(screen.get()).contains(
                "The application license key is not valid.\nTo continue usage please purchase and activate the license key.")));

        // leaving the screen stores the key only when activated: the refused one is not kept (trial mode stays)
        screen.pause().stop();
        assertEquals("", SettingsManager.load(RuntimeEnvironment.getApplication()).licenseKey);
    }

    @Test
    public void unreachableServerAsksToTryLater() throws Exception {
        // nothing listens on port 1
        System.setProperty(HttpClientHolder.SERVERS_SETTING, "license-server.example=http://127.0.0.1:1");
        ActivityController<ActivateActivity> screen = enterKey(KEY);

        Ui.tap(screen.get(), "Activate");
        assertTrue(Ui.shown(screen.get()), Ui.waitUntil(() -> Ui.shown(screen.get()).contains(
                "Failed to establish connection with the activation server.\nPlease try to do this action later.")));
    }

    @Test
    public void malformedKeyIsNotTaken() throws Exception {
        ActivityController<ActivateActivity> screen = enterKey("AB12-CD34-EF56-GH78");

        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("The application license key is not valid."));
        assertFalse(Ui.find(screen.get().getWindow().getDecorView(), "Activate").isEnabled());
    }

    /** Opens the screen as the front menu does, taps the key row and enters the key on the input screen. */
    private static ActivityController<ActivateActivity> enterKey(String key) {
        // the system's part: every device has an ANDROID_ID (the activation's instance id is made from it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f9a1c7e52b8d046");
        ActivityController<ActivateActivity> screen = Robolectric.buildActivity(ActivateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivateActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup();
        assertTrue(Ui.shown(screen.get()), Ui.shown(screen.get()).contains(
                "To activate full application version please provide the license key."));
        assertFalse(Ui.find(screen.get().getWindow().getDecorView(), "Activate").isEnabled());

        Ui.tap(screen.get(), "License key");
        ShadowActivity.IntentForResult asked = shadowOf(screen.get()).getNextStartedActivityForResult();
        InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, asked.intent).setup().get();
        Ui.type(input, key);
        Ui.tap(input, "Done");
        assertTrue(input.isFinishing());
        shadowOf(screen.get()).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
