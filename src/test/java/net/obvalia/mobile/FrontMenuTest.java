package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.time.Duration;
import java.util.List;

import net.alfacastx.R;
import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The front screen's menu and the screens it opens: live broadcast, incoming connection, about, instruction. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FrontMenuTest {
    @Test
    public void menuRowsOpenTheirScreensAndQuitCloses() throws Exception {
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Living room TV"));
        // the toolbar's menu button comes with the next frames
        host.run(500);
        Activity front = host.current();
        String[] rows = {"Live broadcast", "Incoming connection", "Settings", "Instruction", "Update", "About", "License key"};
        Class<?>[] screens = {LiveActivity.class, InfoActivity.class, SettingsActivity.class, InstructionActivity.class,
                UpdateActivity.class, AboutActivity.class, ActivateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            pickMenuRow(front, rows[i]);
            Intent started = shadowOf(front).getNextStartedActivity();
            assertEquals(rows[i], screens[i].getName(), started.getComponent().getClassName());
        }
        pickMenuRow(front, "Quit");
        assertTrue(front.isFinishing());
    }

    @Test
    public void aboutAndInstructionShowTheirPagesInTheTheme() {
        List<Class<? extends Activity>> screens = List.of(AboutActivity.class, InstructionActivity.class);
        int[] views = {R.id.about_web_view, R.id.instruction_web_view};
        for (int i = 0; i < 2; i++) {
            Activity page = (Activity) Robolectric.buildActivity(screens.get(i), menuIntent(screens.get(i))).setup().get();
            WebView web = page.findViewById(views[i]);
            ShadowWebView shadow = shadowOf(web);
            String html = shadow.getLastLoadDataWithBaseURL().data;
            assertEquals("file:///android_res/raw/", shadow.getLastLoadDataWithBaseURL().baseUrl);
            assertFalse(web.isShown());
            shadow.getWebViewClient().onPageFinished(web, "file:///android_res/raw/");
            assertTrue(web.isShown());
            // the page's script function the screen calls for the day theme
            String call = shadow.getLastLoadedUrl().substring("javascript:".length()).replace("()", "");
            assertTrue(call + " in " + html, html.contains("function " + call + "()"));
        }
    }

    @Test
    public void infoWithoutConnectionSaysSo() {
        Activity info = Robolectric.buildActivity(InfoActivity.class, menuIntent(InfoActivity.class)).setup().get();
        assertTrue(Ui.shown(info), Ui.shown(info).startsWith("No active incoming connection\n"));
        assertFalse(info.findViewById(R.id.info_disconnect).isEnabled());
    }

    @Test
    public void liveShowsAndSwitchesTheStreamerMode() {
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, menuIntent(LiveActivity.class)).setup();
        Activity live = screen.get();
        assertTrue(Ui.shown(live), Ui.shown(live).contains("Current streamer mode\nSingle channel streamer\n"));
        Ui.tap(live, "Current streamer mode");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Current streamer mode: Single channel streamer", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Ui.tap(live, "Switch streamer mode");
        pickPopupRow("Multichannel streamer");
        // back on the screen, it shows the new mode
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Ui.shown(live), Ui.shown(live).contains("Current streamer mode\nMultichannel streamer / HD quality / 8 channel(s)\n"));
    }

    @Test
    @Config(qualifiers = "+es-rUS")
    public void instructionIsInTheDeviceLanguage() {
        Activity page = Robolectric.buildActivity(InstructionActivity.class, menuIntent(InstructionActivity.class)).setup().get();
        String html = shadowOf((WebView) page.findViewById(R.id.instruction_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Los transmisores encontrados"));
        assertFalse(html, html.contains("Streamers found"));
    }

    /** The intent the front menu sends for that screen. */
    private static Intent menuIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /** Taps the toolbar's menu button, then the popup row with that text. */
    static void pickMenuRow(Activity front, String row) {
        menuButton(front.findViewById(R.id.front_toolbar)).performClick();
        pickPopupRow(row);
    }

    /** Taps the row with that text in the popup menu on screen. */
    static void pickPopupRow(String row) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Ui.find(popup.getWindow().getDecorView(), row).performClick();
        assertFalse(row, popup.isShowing());
    }

    private static View menuButton(View view) {
        if (view instanceof ImageButton && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
