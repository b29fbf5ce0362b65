package app.startup;

import android.app.Activity;
import android.os.Build;
import android.window.SplashScreenView;

import net.alfacastx.R;

/**
 * Splash handling from API 31: the system splash screen goes away as soon as the first screen
 * is drawn (the app shows its own splash layout), and the screen takes the app theme.
 */
public final class StartupApi31 {

    public final Activity activity;

    public StartupApi31(Activity activity) {
        this.activity = activity;
    }

    public void F() {
        activity.setTheme(R.style.AppTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.getSplashScreen().setOnExitAnimationListener(SplashScreenView::remove);
        }
    }
}
