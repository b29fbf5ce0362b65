package net.obvalia.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dispatch.ChannelQueue;
import app.item.BaseNode;
import app.license.AppUtil;
import app.notify.SettingsManager;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.UpdateInfo;
import net.obvalia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The TV guided-step screens: each shows its rows, and a click on a row does that row's job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvStepsTest {

    @Test
    public void optionsRowsOpenTheirScreensAndQuitEndsTheApp() {
        Activity options = Robolectric.buildActivity(OptionsTVActivity.class).setup().get();
        assertEquals(Arrays.asList("Live broadcast", "Incoming connection", "Settings", "Instruction", "Update",
                "About", "License", "Quit", "Cancel"), titles(options));
        Object[][] opens = {{"Live broadcast", LiveTVActivity.class}, {"Incoming connection", InfoTVActivity.class},
                {"Settings", SettingsTVActivity.class}, {"Instruction", InstructionTVActivity.class},
                {"Update", UpdateTVActivity.class}, {"About", AboutTVActivity.class}, {"License", ActivateTVActivity.class}};
        for (Object[] row : opens) {
            click(options, (String) row[0]);
            Intent started = shadowOf(options).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[1] == UpdateTVActivity.class) {
                assertFalse(((UpdateInfo) started.getSerializableExtra("UPDATE_RESULT")).available);
            }
        }
        click(options, "Quit");
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        assertTrue(shadowOf(options).getResultIntent().getBooleanExtra("OPTIONS_QUIT", false));
    }

    @Test
    public void loginNameIsValidatedSavedAndReset() {
        Activity settings = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        for (String bad : new String[] {"short", "with/slash", "x123456789x123456789x123456789xyz"}) {
            ShadowToast.reset();
            press(nameDialog(settings, bad), AlertDialog.BUTTON_POSITIVE);
            assertEquals("Invalid: login name. Please provide correct value. ", ShadowToast.getTextOfLatestToast());
        }
        press(nameDialog(settings, "Living_room_TV"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Living_room_TV", description(settings, "Login name"));
        assertEquals("Living_room_TV", SettingsManager.getInstance().load(settings).channelId.getString());

        press(nameDialog(settings, "ignored"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Build.BRAND + " " + Build.MODEL, description(settings, "Login name"));
        // a new settings screen shows the saved name
        Activity again = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        assertEquals(Build.BRAND + " " + Build.MODEL, description(again, "Login name"));
    }

    /** Each picker opens the selection screen on the current value; the pick is saved and shown (a decoder with its vendor). */
    @Test
    public void everyPickerPreselectsTheCurrentRowAndSavesThePick() throws Exception {
        // the app runs, so the decoders are the engine's
        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.texts().toString(), host.runUntilShown(FrontTVActivity.class, "Office laptop"));
        for (String picker : new String[] {"Audio capture", "Video encoder resolution", "Bitrate policy",
                "Playback method", "Video decoder"}) {
            Activity settings = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
            String before = description(settings, picker);
            click(settings, picker);
            Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals(IndexSelectionTVActivity.class.getName(), intent.getComponent().getClassName());
            List<?> items = (List<?>) intent.getSerializableExtra("SELECTION_ITEMS_ARRAY");
            int current = intent.getIntExtra("SELECTION_INDEX", -1);

            Activity selection = Robolectric.buildActivity(IndexSelectionTVActivity.class, intent).setup().get();
            int shown = step(selection).getSelectedActionPosition();
            List<String> titles = titles(selection);
            assertEquals(picker, items.size() + 1, titles.size());
            assertEquals(picker, titles.get(current), before);
            assertEquals(picker, current, shown);
            int other = (current + 1) % items.size();
            String pick = titles.get(other);
            assertFalse(picker, pick.isEmpty());
            click(selection, pick);
            assertTrue(selection.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
            Intent result = shadowOf(selection).getResultIntent();
            assertEquals(other, result.getIntExtra("SELECTION_RESULT_POSITION", -1));

            shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, result);
            shadowOf(Looper.getMainLooper()).idle();
            String row = picker.equals("Video decoder") ? pick + " (engine stand-in)" : pick;
            assertEquals(picker, row, description(settings, picker));
            Activity again = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
            assertEquals(picker, row, description(again, picker));
        }
    }

    @Test
    public void selectionScreenCancelsAndNeedsItsExtras() {
        Activity none = Robolectric.buildActivity(IndexSelectionTVActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("Failed on create activity. ", ShadowToast.getTextOfLatestToast());

        ArrayList<BaseNode> items = new ArrayList<>(Arrays.asList(new BaseNode(0, "One", "", ""), new BaseNode(1, "Two", "", "")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexSelectionTVActivity.class)
                .putExtra("SELECTION_TITLE", "Pick").putExtra("SELECTION_SUBTITLE", "one of two")
                .putExtra("SELECTION_ITEMS_ARRAY", items).putExtra("SELECTION_INDEX", 7);
        Activity selection = Robolectric.buildActivity(IndexSelectionTVActivity.class, intent).setup().get();
        assertEquals(0, step(selection).getSelectedActionPosition());
        assertEquals(Arrays.asList("One", "Two", "Cancel"), titles(selection));
        click(selection, "Cancel");
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selection).getResultCode());
    }

    @Test
    public void avatarIsPickedAfterThePermissionAndResetToDefault() {
        Activity settings = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        click(settings, "Avatar picture");
        assertEquals(AvatarTVActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        FragmentActivity avatar = Robolectric.buildActivity(AvatarTVActivity.class).setup().get();
        assertEquals(Arrays.asList("Avatar picture", "Default avatar", "Cancel"), titles(avatar));
        click(avatar, "Avatar picture");
        ShadowActivity.PermissionsRequest asked = shadowOf(avatar).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);
        shadowOf(avatar).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        avatar.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Intent picked = new Intent().setData(Uri.fromFile(new File("src/main/res/raw/logo_main.png")));
        shadowOf(avatar).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertTrue(SettingsManager.getInstance().load(avatar).keyBytes.length > 0);

        click(avatar, "Default avatar");
        assertEquals(0, SettingsManager.getInstance().load(avatar).keyBytes.length);
    }

    @Test
    public void liveInfoAndSwitchStepsShowTheirRows() {
        Activity live = Robolectric.buildActivity(LiveTVActivity.class).setup().get();
        assertEquals(Arrays.asList("Single channel streamer / Peer to Peer technology",
                "Multichannel streamer / Peer to Many technology", "Cancel / Return back"), rows(live));
        // multichannel mode: eight channels, which the broadcast takes when the screen capture starts next
        click(live, "Multichannel streamer");
        assertEquals(8, ChannelQueue.parseChannelCount((String) AppState.getInstance().channelQueue.slots));
        click(live, "Cancel");
        assertTrue(live.isFinishing());

        Activity info = Robolectric.buildActivity(InfoTVActivity.class).setup().get();
        assertEquals(Arrays.asList("Disconnect / Press to terminate incoming connection", "Cancel / Return back"), rows(info));

        Activity upsell = Robolectric.buildActivity(SwitchTVActivity.class).setup().get();
        click(upsell, "Visit the store");
        Intent store = shadowOf(upsell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/downloads", store.getDataString());
    }

    @Test
    public void pagesLoadTheirTextAndEulaAgrees() {
        Activity about = Robolectric.buildActivity(AboutTVActivity.class).setup().get();
        String page = shadowOf((WebView) about.findViewById(R.id.about_tv_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Screen mirroring for Android TV"));
        // the page takes the TV panel colours
        assertTrue(page.contains("color: #ECEFF1; background-color: #263238;"));

        Activity instruction = Robolectric.buildActivity(InstructionTVActivity.class).setup().get();
        page = shadowOf((WebView) instruction.findViewById(R.id.instruction_tv_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("color: #ECEFF1; background-color: #263238;"));
        assertTrue(page.contains("Connect both devices to the same network"));

        Activity eula = Robolectric.buildActivity(EULATVActivity.class).setup().get();
        page = shadowOf((WebView) eula.findViewById(R.id.eula_tv_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("End user licence agreement"));
        eula.findViewById(R.id.eula_tv_agree).performClick();
        assertTrue(eula.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
    }

    @Test
    public void channelsStepListsTheStreamersChannelsAndOpensThePlayer() throws Exception {
        Activity none = Robolectric.buildActivity(ChannelsTVActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("Failed on create activity. ", ShadowToast.getTextOfLatestToast());

        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.texts().toString(), host.runUntilShown(FrontTVActivity.class, "Office laptop"));
        ClientState laptop = null;
        for (ClientState session : XCCenterNotify.getInstance().getSessions()) {
            if (session.channels.size() == 4) {
                laptop = session;
            }
        }
        // the intent a click on the streamer's card sends
        Intent intent = new Intent(host.app, ChannelsTVActivity.class).putExtra("SESSIONID", laptop.sessionId);
        Activity channels = Robolectric.buildActivity(ChannelsTVActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Channel 1 / Connect", "Channel 2 / Connect", "Channel 3 / Connect",
                "Channel 4 / Connect", "Cancel / Return back"), rows(channels));
        click(channels, "Channel 2");
        Intent player = shadowOf(channels).getNextStartedActivity();
        assertEquals(VideoTVActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(laptop.sessionId, player.getSerializableExtra("SESSIONID"));
        assertEquals(AppUtil.buildChannelId(1, 1), player.getSerializableExtra("CHANNELID"));
        assertTrue(channels.isFinishing());
    }

    /** The login-name input dialog the login row opens, with this text typed in. */
    static AlertDialog nameDialog(Activity settings, String name) {
        click(settings, "Login name");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(10000)).setText(name);
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(Activity activity) {
        List<String> out = new ArrayList<>();
        for (String row : rows(activity)) {
            out.add(row.substring(0, row.indexOf(" / ")));
        }
        return out;
    }

    static String description(Activity activity, String title) {
        for (String row : rows(activity)) {
            if (row.startsWith(title + " / ")) {
                return row.substring(title.length() + 3);
            }
        }
        throw new AssertionError("no row " + title + " in " + rows(activity));
    }

    /** The "title / description" each row of the current guided step shows. */
    static List<String> rows(Activity activity) {
        GuidedStepSupportFragment step = step(activity);
        VerticalGridView list = step.getGuidedActionsStylist().getActionsGridView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < step.getActions().size(); i++) {
            GuidedActionsStylist.ViewHolder row = show(list, i);
            out.add(row.getTitleView().getText() + " / " + row.getDescriptionView().getText());
        }
        return out;
    }

    /** Clicks the row with this title, as the remote's centre key does. */
    static void click(Activity activity, String title) {
        GuidedStepSupportFragment step = step(activity);
        List<GuidedAction> actions = step.getActions();
        for (int i = 0; i < actions.size(); i++) {
            if (title.contentEquals(actions.get(i).getTitle())) {
                show(step.getGuidedActionsStylist().getActionsGridView(), i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows(activity));
    }

    /** Selects the row and lets the list lay it out (a frame passes). */
    static GuidedActionsStylist.ViewHolder show(VerticalGridView list, int position) {
        list.setSelectedPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return (GuidedActionsStylist.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static GuidedStepSupportFragment step(Activity activity) {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((FragmentActivity) activity).getSupportFragmentManager());
    }
}
