package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.notify.SettingsManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.dortevo.xctool.XCXID;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (front menu "Settings"): each row opens its picker or input screen, and the choice is saved and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h1000dp")
public class SettingsPickersTest {
    private static final String UPGRADE = "This feature is available only in screenlink pro.";

    @Test
    public void pickedAudioSourceAndDecoderAreSavedAndShownAfterRestart() throws Exception {
        // the app runs, so the decoders are the engine's
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.texts().toString(), host.runUntilShown(FrontActivity.class, "Living room TV"));
        // row, saved value, pick (third row of the picker), the pick as the row shows it
        String[][] rows = {{"Audio capture", "Loopback audio capture source", "Disable audio capture", "Disable audio capture"},
                {"Video decoder", "Automatically selection", "H.265 decoder", "H.265 decoder (engine stand-in)"}};
        for (String[] row : rows) {
            Activity settings = open(SettingsActivity.class);
            assertTrue(Ui.shown(settings), Ui.shown(settings).contains(row[0] + "\n" + row[1] + "\n"));
            Ui.tap(settings, row[0]);
            IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
            Activity picker = Robolectric.buildActivity(IndexSelectionActivity.class, delivered(asked.intent)).setup().get();
            settle();
            // the row's name as title, and the saved choice checked
            assertTrue(Ui.shown(picker), Ui.shown(picker).startsWith(row[0] + "\n"));
            assertEquals(row[1], checked(picker));

            Ui.tap(picker, row[2]);
            settle();
            assertEquals(row[2], checked(picker));
            Ui.tap(picker, "Done");
            assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("SELECTION_RESULT_ID", -1));
            shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            settle();
            assertTrue(Ui.shown(settings), Ui.shown(settings).contains(row[0] + "\n" + row[3] + "\n"));
            Activity again = open(SettingsActivity.class);
            assertTrue(Ui.shown(again), Ui.shown(again).contains(row[0] + "\n" + row[3] + "\n"));
        }
        assertTrue(SettingsManager.load(RuntimeEnvironment.getApplication()).deviceId.isEmpty());
        assertEquals(2, SettingsManager.load(RuntimeEnvironment.getApplication()).retryCount.intValue());
    }

    @Test
    public void withoutLicenceOnlyTheDefaultCanBePicked() {
        Activity settings = open(SettingsActivity.class);
        String[][] rows = {{"Video resolution", "Low", "Automatically selection"},
                {"Bitrate policy", "Constant bitrate", "Adaptive bitrate"},
                {"Playback method", "no buffer", "buffer 500 millisecond(s)"}};
        for (String[] row : rows) {
            Ui.tap(settings, row[0]);
            IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
            Activity picker = Robolectric.buildActivity(IndexSelectionActivity.class, delivered(asked.intent)).setup().get();
            Ui.tap(picker, row[1]);
            settle();
            AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(row[0], upgrade.isShowing());
            ShadowAlertDialog dialog = shadowOf(upgrade);
            assertTrue(dialog.getMessage().toString(), dialog.getMessage().toString().startsWith(UPGRADE));
            // the check goes back to the default row
            assertEquals(row[2], checked(picker));
            upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent store = shadowOf(picker).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertFalse(upgrade.isShowing());
            Ui.tap(picker, "Done");
            shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            settle();
            assertTrue(Ui.shown(settings), Ui.shown(settings).contains(row[0] + "\n" + row[2] + "\n"));
        }
    }

    @Test
    public void loginNameIsTypedCheckedAndSaved() {
        Activity settings = open(SettingsActivity.class);
        for (String name : new String[] {"abc", "Tester_01"}) {
            Ui.tap(settings, "Login name");
            IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
            Activity input = Robolectric.buildActivity(InputTextActivity.class, delivered(asked.intent)).setup().get();
            assertTrue(Ui.shown(input), Ui.shown(input).startsWith("Login name\n"));
            Ui.type(input, name);
            // the keyboard's action key does what Done does
            EditText field = Ui.find(input.getWindow().getDecorView(), name);
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertTrue(input.isFinishing());
            assertEquals(name, shadowOf(input).getResultIntent().getStringExtra("INPUT_TEXT_RESULT"));
            shadowOf(settings).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            settle();
        }
        // too short: refused with a notice; the valid one is saved and shown
        assertEquals("Invalid: login name. Please provide correct value. ", ShadowToast.getTextOfLatestToast());
        assertEquals("Tester_01", SettingsManager.load(settings).channelId.getString());
        assertTrue(Ui.shown(settings), Ui.shown(settings).contains("Login name\nTester_01\n"));
    }

    @Test
    public void licenceKeyInputStartsWithDoneDisabled() {
        Activity activate = open(ActivateActivity.class);
        Ui.tap(activate, "License key");
        Activity input = Robolectric.buildActivity(InputTextActivity.class,
                delivered(shadowOf(activate).getNextStartedActivityForResult().intent)).setup().get();
        assertFalse(Ui.find(input.getWindow().getDecorView(), "Done").isEnabled());
        Ui.type(input, "AB12");
        assertTrue(Ui.find(input.getWindow().getDecorView(), "Done").isEnabled());
    }

    /** The title of the one checked row (title, description, check mark). */
    private static String checked(Activity picker) {
        List<String> lines = Arrays.asList(Ui.shown(picker).split("\n"));
        assertEquals(lines.toString(), lines.indexOf("✓"), lines.lastIndexOf("✓"));
        return lines.get(lines.indexOf("✓") - 2);
    }

    /** Lets the screen redraw what changed. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen as the front menu opens it, after its first frames. */
    private static Activity open(Class<? extends Activity> screen) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Activity opened = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        settle();
        return opened;
    }

    /** The intent as the system hands it to the started screen: through a parcel, its extras serialized. */
    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(SettingsPickersTest.class.getClassLoader());
        return copy;
    }
}
