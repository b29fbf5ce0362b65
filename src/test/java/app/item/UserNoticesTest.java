package app.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import android.support.v4.media.session.ActivityUtils;

import app.dispatch.MultiComparator;
import app.input.ViewUtils;
import app.license.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.alfacastx.R;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.EntryState;
import net.dortevo.xctool.XCXID;
import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.FrontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The notices every screen uses (info toasts, user notices as toast or notification) and the streamers' name order. */
@RunWith(RobolectricTestRunner.class)
public class UserNoticesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void infoToastSaysWhatHappened() {
        String user = app.getString(R.string.User_connected_prefix) + " Ann " + app.getString(R.string.User_connected_postfix)
                + ". Source: Channel 1. " + app.getString(R.string.Tap_for_accept_incoming_connection) + ". ";
        assertEquals(user, toast(notice(0, 0, "Ann", 6, "Channel 1", 4, 1, 3, false)));
        // nothing to accept any more: no hint
        assertTrue(toast(notice(0, 0, "Ann", 6, "", 4, 1, 3, true)).endsWith(app.getString(R.string.User_connected_postfix) + ". "));
        assertEquals("Failed on connect to network service. (x)", toast(notice(12, 5, "(x)")));
        assertEquals("Invalid: login name. Please provide correct value. ", toast(notice(21, 9, "login name")));
        assertEquals("Trial over.", toast(notice(22, 10, "Trial over.")));
        int shown = ShadowToast.shownToastCount();
        ViewUtils.showInfoToast(app, notice(99));
        assertEquals("an unknown message shows nothing", shown, ShadowToast.shownToastCount());
    }

    @Test
    public void userNoticeIsToastOnScreenElseNotificationThatOpensFrontScreen() {
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        ActivityUtils.showNotice(app, notice(22, 10, "Shown on screen"));
        assertEquals("Shown on screen", ShadowToast.getTextOfLatestToast());

        screen.pause().stop();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ActivityUtils.showNotice(app, notice(22, 10, "Posted while away"));
        List<Notification> posted = manager.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getPackageName() + " user notifications", notification.getChannelId());
        assertEquals("Obvalia", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Posted while away", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FrontActivity.class.getName(), tap.getComponent().getClassName());

        // notices from another thread come out on the main thread
        Thread worker = new Thread(() -> ActivityUtils.showNotice(app, notice(22, 10, "From the engine")));
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getAllNotifications().size());

        manager.setNotificationsEnabled(false);
        ActivityUtils.showNotice(app, notice(22, 10, "Not allowed"));
        assertEquals(2, manager.getAllNotifications().size());
    }

    @Test
    public void streamersSortByUserNameIgnoringCase() {
        // a name (first and last) goes before the device's user id
        List<ClientState> sessions = new ArrayList<>(Arrays.asList(session("zed-device", "", ""),
                session("id-2", "Bob", "Zeller"), session("id-1", "anna", "")));
        for (int mode = 1; mode <= 2; mode++) {
            sessions.sort(new MultiComparator(mode));
            List<String> names = new ArrayList<>();
            sessions.forEach(session -> names.add(AppUtil.buildUserName(session)));
            assertEquals(Arrays.asList("anna", "Bob Zeller", "zed-device"), names);
        }
    }

    private static ClientState session(String id, String first, String last) {
        ClientState session = new ClientState();
        session.channelId = new XCXID().setFromString(id);
        session.entries.put("node.firstname.field", entry(first));
        session.entries.put("node.lastname.field", entry(last));
        return session;
    }

    private static EntryState entry(String value) {
        EntryState entry = new EntryState();
        entry.value = value;
        return entry;
    }

    private String toast(SparseArray<Object> notice) {
        ViewUtils.showInfoToast(app, notice);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A notice: its message type (key 32), then key, value pairs. */
    private static SparseArray<Object> notice(int type, Object... pairs) {
        SparseArray<Object> notice = new SparseArray<>();
        notice.put(32, type);
        for (int i = 0; i < pairs.length; i += 2) {
            notice.put((Integer) pairs[i], pairs[i + 1]);
        }
        return notice;
    }
}
