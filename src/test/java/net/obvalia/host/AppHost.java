package net.obvalia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Android system's part for the app under Robolectric, and no more: it launches the manifest's launcher
 * activity, creates and runs the services the app starts, hands their binders to the app's bindService calls,
 * launches the activities the app starts, and reads the texts the current screen shows.
 */
public final class AppHost {
    public final Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public AppHost(boolean television) throws Exception {
        if (television) {
            RuntimeEnvironment.setQualifiers("+television");
        }
        app = RuntimeEnvironment.getApplication();
        // the display's frames come with the clock (16 ms apart), so a repeating animation can't spin in one idle
        ShadowChoreographer.setPaused(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c27e41b08d6");
        if (television) {
            shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        // each declared service answers bindService with its own binder, as the system would
        for (ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            service(info.name);
        }
    }

    /** A new instance of the service, whose binder answers the app's bindService calls. */
    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(String name) throws ClassNotFoundException {
        ServiceController<? extends Service> controller =
                Robolectric.buildService((Class<? extends Service>) Class.forName(name));
        services.put(name, controller);
        Intent intent = new Intent().setClassName(app, name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, name), controller.get().onBind(intent));
        return controller;
    }

    public Service runningService(String name) {
        return startIds.containsKey(name) ? services.get(name).get() : null;
    }

    /** Launches the activity that the launcher (phone) or the leanback launcher (TV) opens. */
    public Activity launch(boolean television) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(
                television ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            top.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        // the window attaches on its first frame; then the window manager gives it the focus
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        focus(controller.get());
        surfaces(controller.get().getWindow().getDecorView());
        return current();
    }

    private static void focus(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mHasWindowFocus", true);
            decor.dispatchWindowFocusChanged(true);
        }
    }

    /** The system gives each SurfaceView of a new screen its surface: created, then sized as laid out. */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            surfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The user leaves the app (home) for a second and comes back: the screen stops, starts again, gets new surfaces. */
    public void leaveAndReturn() throws Exception {
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        top.pause().stop();
        run(1000);
        top.start().resume();
        focus(top.get());
        surfaces(top.get().getWindow().getDecorView());
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper for the given time, starting what the app asks the system to start. */
    public void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                int startId = startIds.merge(name, 1, Integer::sum);
                if (startId == 1) {
                    controller.create();
                }
                controller.withIntent(next).startCommand(0, startId);
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                String name = next.getComponent().getClassName();
                if (startIds.remove(name) != null) {
                    services.get(name).destroy();
                    service(name);
                }
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // system screens (consent dialogs, settings) are not the app's: the host shows none
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                }
            }
            // drop finished screens, so the one below shows again
            while (activities.size() > 1 && current().isFinishing()) {
                activities.remove(activities.size() - 1).pause().stop().destroy();
                activities.get(activities.size() - 1).start().resume();
                focus(current());
            }
            // the app's java.util.Timer tasks and the engine's threads run in real time
            Thread.sleep(10);
        }
    }

    /** Runs until the current screen is of the given class and shows all the given texts, for at most 30 s. */
    public boolean runUntilShown(Class<? extends Activity> screen, String... texts) throws Exception {
        for (int t = 0; t < 30000; t += 250) {
            run(250);
            if (screen.isInstance(current()) && texts().containsAll(java.util.Arrays.asList(texts))) {
                return true;
            }
        }
        return false;
    }

    /** The texts the current screen shows, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
