package net.dortevo.xctool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether one of the app's activities is in the foreground: inForeground is true while
 * an activity is resumed, so an incoming connection can open the capture prompt at once.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final XCToolApplication application;
    private int resumed;

    public LifecycleCallbacks(XCToolApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        application.inForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = Math.max(0, resumed - 1);
        application.inForeground = resumed > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
