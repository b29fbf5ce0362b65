/*
 * Runs the start-up screen. onCreate shows a splash, makes the window fullscreen and immersive,
 * sizes the logo and configures the application. While the screen is started, it listens for local
 * notify broadcasts and runs a TimerAction every 100 ms. launchFront stops that timer, opens
 * FrontActivity with the connection result and finishes this screen. onStart and onStop both tear
 * down any running timer first, so at most one is active.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.emoji2.text.b_2;
import androidx.emoji2.text.p_2;

import app.notify.NotifyReceiver;

import java.util.Timer;

import app.display.DisplayInfo;
import app.display.DisplayProvider;

import app.activation.TimerAction;
import app.activation.BaseActivity;

import app.license.AppLog;

import app.startup.StartupApi31;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;

public class ObvaliaActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    /**
     * Timer and timerTask are always replaced or cleared together; java.util.Timer runs its task
     * on its own background thread, not the UI thread.
     */
    public Timer timer;

    /**
     * Both counters are reset in onCreate, where deadline is set to an uptimeMillis value 90000
     * ms, that is 90 seconds, after creation.
     */
    public int retryCount = 0;
    public long deadline = 0;

    public NotifyReceiver notifyReceiver2 = null;

    public TimerAction timerTask;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The splash helper is chosen by API level and invoked before super.onCreate, so it is set
        // up before the activity content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            StartupApi31 SplashScreen = new StartupApi31(this);

            SplashScreen.F();
        }
        else
        {
            p_2 SplashScreen = new p_2(14, this);

            SplashScreen.F();
        }

        super.onCreate(savedInstanceState);

        AppLog.info("ObvaliaActivity", "onCreate");

        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            b_2.s(getWindow().getAttributes());

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        View XDecorView =  getWindow().getDecorView();
        // The flags are ORed onto the current ones, so existing system UI settings stay while the
        // navigation bar is hidden in sticky immersive mode.
        XDecorView.setSystemUiVisibility(XDecorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_obvalia);

        ///////////////////////////////////////////////////////////////////

        deadline = SystemClock.uptimeMillis() + 90000L;
        retryCount = 0;

        ImageView XLogo = (ImageView)findViewById(R.id.obvalia_logo);

        DisplayInfo XDisplay = DisplayProvider.getInstance().getDisplayInfo(this);
        int XWidth = XDisplay.getBounds().width();
        int XHeight = XDisplay.getBounds().height();

        // For example, bounds of 1080 by 2340 give a logo width of 540.
        XCSize XXSize = new XCSize(XWidth, XHeight);

        // the logo takes half of the shorter screen side
        ((ConstraintLayout.LayoutParams) XLogo.getLayoutParams()).width = Math.min(XXSize.width, XXSize.height) / 2;

        ObvaliaApplication app = (ObvaliaApplication)getApplicationContext();

        AppLog.info("ObvaliaActivity", "initialize app");

        // configure returns a negative value on failure, 0 when it has just initialized, and 1 or
        // more when initialization was already done. Only the log message differs between the last
        // two cases, and on failure onCreate returns after logging.
        int app_init = app.configure();

        if (app_init < 0)
        {
            AppLog.warn("ObvaliaActivity", "failed on app initialize");
            return;
        }
        else if (app_init >= 1)
        {
            AppLog.info("ObvaliaActivity", "app already initialized");
        }
        else
        {
            AppLog.info("ObvaliaActivity", "app successfully initialized");
        }
    }
    @Override
    public final void onStart()
    {
        super.onStart();

        AppLog.info("ObvaliaActivity", "onStart");

        // A new receiver is registered on every start and unregistered in onStop, which keeps the
        // pair balanced across restarts.
        notifyReceiver2 = new NotifyReceiver(this, 1);
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver2, new IntentFilter("net.local.notify.center"));

        XCCenterNotify.getInstance().resetNodeStateNotified();

        // Any leftover task and timer are cancelled first, so a repeated start never leaves two
        // timers running.
        if (timerTask != null)
        {
            AppLog.info("ObvaliaActivity", "cancel timer task");
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null)
        {
            AppLog.info("ObvaliaActivity", "cancel timer");
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();

        timerTask = new TimerAction(0, this);

        // The first tick comes after 750 ms, then one every 100 ms until the timer is cancelled.
        timer.schedule(timerTask, 750L, 100L);
    }
    @Override
    public final void onStop()
    {
        super.onStop();

        AppLog.info("ObvaliaActivity", "onStop");

        if (timerTask != null)
        {
            AppLog.info("ObvaliaActivity", "cancel timer task");
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null)
        {
            AppLog.info("ObvaliaActivity", "cancel timer");
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (notifyReceiver2 != null)
        {
            LocalBroadcastManager.getInstance(ObvaliaActivity.this).unregisterReceiver(notifyReceiver2);
            notifyReceiver2 = null;
        }
    }
    /**
     * Static, so any caller holding the activity can run it. It cancels the timer so no further
     * ticks are scheduled. It then starts FrontActivity with CLEAR_TOP and the connected flag as
     * an extra, and finishes this screen.
     */
    public static void launchFront(ObvaliaActivity obvalia, boolean connected)
    {
        AppLog.info("ObvaliaActivity", "run next state success " + connected);

        if ( obvalia.timerTask != null)
        {
            obvalia.timerTask.cancel();
            obvalia.timerTask = null;
        }

        if (obvalia.timer != null)
        {
            obvalia.timer.cancel();
            obvalia.timer.purge();

            obvalia.timer = null;
        }

        Intent XIntent = new Intent(obvalia, FrontActivity.class);
        XIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        XIntent.putExtra("FLAG_SUCCESS_CONNECTED", connected);

        obvalia.startActivity(XIntent);

        obvalia.finish();
    }
}
