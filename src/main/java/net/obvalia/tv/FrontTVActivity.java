package net.obvalia.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.SharedHelpers;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.text.p_2;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.leanback.widget.a0;

import app.activation.ClickHandler;
import app.activation.FrontAnimationListener;
import app.brivozo.MirrorPermissionActivity;
import app.brivozo.RunOnUiTask;
import item.FadeAnimation;
import app.item.NotificationHelper;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.NotifyReceiver;
import app.notify.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCSize;

import brivozo.SessionGridListener;

import okhttp3.Call;

/*
 * Activity shown on startup to establish connection with a remote client
 */
public class FrontTVActivity extends MirrorPermissionActivity implements SessionGridListener
{
    // Private
    private static final String TAG = "FrontTVActivity";

    // Settings
    public static final int DEFAULT_STATE = 0;

    // Broadcast data
    public ArrayList items = null;

    // Server task
    public boolean initialized = false;
    /**
     * These are created in onResume and cancelled and nulled in onPause, so both stay null while
     * the activity is paused.
     */
    public RunOnUiTask updateTimerTask = null;
    public Timer updateTimer = null;
    public int waitCounter = 0;
    public int retries = 0;

    // Server responses
    public Call updateCall = null;
    public final p_2 updateListener = new p_2(27, this);
    public long lastUpdateTime = 0;

    // Layout
    public ConstraintLayout splashCover;
    public TextView statusText;
    public ProgressBar progressBar;
    public ConstraintLayout miniStatusLayout;
    public ImageView miniStatusLogo;
    public ImageView miniStatusBack;
    public int readyState;
    /**
     * animateCover applies state-specific views only while this is true and then clears it. Later
     * calls only replay the fade.
     */
    public boolean firstAnimation = true;
    /**
     * One listener instance is attached to every fade set that animateCover builds.
     */
    public final FrontAnimationListener animationListener = new FrontAnimationListener(this, 1);

    // Timers
    public RunOnUiTask splashTimerTask = null;
    /**
     * Started in onResume and stopped by onPause or hideSplashScreen, whichever runs first.
     */
    public Timer splashTimer = null;

    // Fragments
    public FrontTVGridFragment gridFragment;

    // Receivers
    public NotifyReceiver notifyReceiver6= null;

    //*********************************************************************************************//
    //* @CALLBACK Activity (events)                                                              *//
    //*********************************************************************************************//
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        // The layout must be inflated first, because every lookup below finds its view or fragment
        // in it.
        super.onCreate( savedInstanceState );
        this.setContentView( R.layout.activity_front_tv );
        if ( savedInstanceState != null )
        {
            AppLog.debug( TAG, "onCreate have savedInstanceState" );
        }
        AppLog.debug( TAG, "onCreate" );

        // The cast throws ClassCastException unless the application object is an
        // ObvaliaApplication.
        ObvaliaApplication application = ( ObvaliaApplication )getApplicationContext();

        gridFragment = ( FrontTVGridFragment )getSupportFragmentManager().findFragmentById( R.id.front_tv_grid );
        splashCover = ( ConstraintLayout )this.findViewById( R.id.front_tv_cover );
        statusText = ( TextView )this.findViewById( R.id.front_tv_status );
        progressBar = ( ProgressBar )this.findViewById( R.id.front_tv_progress );
        miniStatusLayout = ( ConstraintLayout )this.findViewById( R.id.front_tv_mini_status );
        miniStatusLogo = ( ImageView )this.findViewById( R.id.front_tv_mini_status_logo );
        miniStatusBack = ( ImageView )this.findViewById( R.id.front_tv_mini_status_back );

        // The mini status box is square and one eighth of the screen width. The logo inside is 70%
        // of that box. For a width of 1920 this gives a 240 px box and a 168 px logo.
        XCSize size = AppUtil.getScreenSize( this );
        ConstraintLayout.LayoutParams params = ( ConstraintLayout.LayoutParams )miniStatusLayout.getLayoutParams();
        params.height = size.width / 8;
        params.width = size.width / 8;
        miniStatusLayout.setLayoutParams( params );
        ConstraintLayout.LayoutParams paramsLogo = ( ConstraintLayout.LayoutParams )miniStatusLogo.getLayoutParams();
        // The division runs before the multiplication, so truncation happens on the box size:
        // (1920 / 8) * 70 / 100 = 168.
        paramsLogo.width = paramsLogo.height = ( size.width / 8 ) * 70 / 100;
        miniStatusLogo.setLayoutParams( paramsLogo );

        items = new ArrayList<>();

        waitCounter = 0;
        retries = 0;

        ImageView logoHeader = ( ImageView )this.findViewById( R.id.tv_front_title_logo );
        ImageView logoMain = ( ImageView )this.findViewById( R.id.front_tv_mainlogo );
        logoHeader.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "logo_word_center", 2 ) ) );
        logoMain.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "logo_main", 2 ) ) );
        miniStatusLogo.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "logo_little", 2 ) ) );
        miniStatusBack.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "icon_background", 2 ) ) );
        ConstraintLayout.LayoutParams paramsLogoMain = ( ConstraintLayout.LayoutParams )logoMain.getLayoutParams();
        // The main logo width is 40% of the screen width, so 1920 gives 768.
        paramsLogoMain.width = size.width * 40 / 100;
        Button titleOptionsView = ( Button )this.findViewById( R.id.tv_front_title_options );
        titleOptionsView.setOnClickListener( new ClickHandler( 5, this ) );

        /* Reset node state notified */
        XCCenterNotify.getInstance().resetNodeStateNotified();

        // Continue main initialize
        AppLog.debug( TAG, "initialize app" );
        // configure() returns a negative value on failure, 1 or more when the app was already
        // initialized, and 0 after a fresh initialize. A failure is only logged, and the activity
        // keeps running.
        int initializeState = application.configure();
        if ( initializeState < 0 )
        {
            AppLog.error( TAG, "failed on app initialize" );
        }
        else if ( initializeState >= 1 )
        {
            AppLog.debug( TAG, "app already initialized" );
        }
        else
        {
            AppLog.debug( TAG, "app successfully initialized" );
        }

        // Show status information 'initialize'
        statusText.setText( this.getString( R.string.Initializing ) + "..." );
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public final void onPause()
    {
        super.onPause();
        AppLog.debug( TAG, "onPause" );

        // Swithcts-off update timers
        AppLog.debug( TAG, "update enabled" );

        // Timer.cancel drops every task that is still scheduled, and purge clears cancelled tasks
        // from the queue. Nulling the fields lets onResume start from scratch.
        if ( updateTimerTask != null )
        {
            AppLog.debug( TAG, "cancel update timer task" );
            updateTimerTask.cancel();
            updateTimerTask = null;
        }
        if ( updateTimer != null )
        {
            AppLog.debug( TAG, "cancel update timer" );
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }
        if ( splashTimerTask != null )
        {
            AppLog.debug( TAG, "cancel timer task" );
            splashTimerTask.cancel();
            splashTimerTask = null;
        }
        if ( splashTimer != null )
        {
            AppLog.debug( TAG, "cancel timer" );
            splashTimer.cancel();
            splashTimer.purge();
            splashTimer = null;
        }

        /* unregister notify receiver */
        if ( notifyReceiver6 != null )
        {
            LocalBroadcastManager.getInstance( this ).unregisterReceiver( notifyReceiver6 );
            // Cleared so the next onPause skips this block unless onResume registered a new
            // receiver.
            notifyReceiver6 = null;
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public final void onResume()
    {
        super.onResume();
        AppLog.debug( TAG, "onResume" );

        /* Register notify receiver */
        notifyReceiver6 = new NotifyReceiver( this, 7 );
        LocalBroadcastManager.getInstance( this ).registerReceiver( notifyReceiver6, new IntentFilter( "net.local.notify.center" ) );

        /* Restore data state */
        int nodeState = XCCenterNotify.getInstance().getNodeState();
        // The grid is rebuilt only when the node state is nonzero. Otherwise it keeps the rows it
        // already shows.
        if ( nodeState != 0 )
        {
            AppLog.debug( TAG, "onResume refresh sessions" );
            FrontTVGridFragment fragment = gridFragment;
            AppLog.debug( "FrontTVGridFragment", "refreshSessions" );
            ArrayList sessions = XCCenterNotify.getInstance().getSessions();
            // Sessions are ordered with the grid fragment's comparator, so the rows appear in that
            // order.
            Collections.sort( sessions, fragment.sessionComparator );

            // Remove all shown sessions
            ArrayObjectAdapter adapterItems = fragment.adapter;
            int count = adapterItems.size();
            if ( count != 0 )
            {
                adapterItems.clear();
            }

            // Add current sessions
            for ( int i = 0 ; i < sessions.size() ; i++ )
            {
                ClientState session = ( ClientState )sessions.get( i );
                // Each session is appended at the current end, which keeps the sorted order.
                int position = fragment.adapter.size();
                fragment.adapter.add( position, session );
            }

            // Keep one empty box when there are no sessions
            if ( fragment.adapter.size() == 0 )
            {
                ClientState emptySession = new ClientState();
                int position = fragment.adapter.size();
                fragment.adapter.add( position, emptySession );
            }
            fragment.adapter.notifyArrayItemRangeChanged( 0, sessions.size() );
        }

        // Start timer task
        if ( splashTimerTask != null )
        {
            AppLog.debug( TAG, "cancel timer task" );
            splashTimerTask.cancel();
            splashTimerTask = null;
        }
        if ( splashTimer != null )
        {
            AppLog.debug( TAG, "cancel timer" );
            splashTimer.cancel();
            splashTimer.purge();
            splashTimer = null;
        }
        // Any earlier splash timer was cancelled just above, so only one splash timer runs at a
        // time, even after repeated resumes.
        splashTimer = new Timer();
        splashTimerTask = new RunOnUiTask( this, 0 );
        // The splash task first runs 750 ms after resume and then every 100 ms, until
        // hideSplashScreen or onPause cancels it.
        splashTimer.schedule( splashTimerTask, 750, 100 );

        // Starts update timers
        AppLog.debug( TAG, "update enabled" );
        if ( updateTimerTask != null )
        {
            AppLog.debug( TAG, "cancel update timer task" );
            updateTimerTask.cancel();
            updateTimerTask = null;
        }
        if ( updateTimer != null )
        {
            AppLog.debug( TAG, "cancel update timer" );
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }
        updateTimer = new Timer();
        updateTimerTask = new RunOnUiTask( this, 1 );
        AppLog.debug( TAG, "update timeout " + 100000L );
        // The first update runs 10 s after resume and then every 100 s. It stops in onPause.
        updateTimer.schedule( updateTimerTask, 10000L, 100000L );
    }

    //*********************************************************************************************//
    //* @CALLBACK Activity (options)                                                             *//
    //*********************************************************************************************//
    //---------------------------------------------------------------------------------------------
    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Nothing happens for null data, a result other than RESULT_OK, or missing extras. Request
        // code 10000 is the only one acted on.
        super.onActivityResult( requestCode, resultCode, data );

        if ( data == null )
        {
            return;
        }

        if ( resultCode == RESULT_OK )
        {
            Bundle extras = data.getExtras();
            if ( extras == null )
            {
                return;
            }

            switch ( requestCode )
            {
                case 10000:
                    // A missing key reads as false, so only an explicit true finishes the
                    // activity.
                    if ( true == extras.getBoolean( "OPTIONS_QUIT", false ) )
                    {
                        AppLog.debug( TAG, "quit" );
                        finish();
                    }
                return;
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    public static void hideSplashScreen( FrontTVActivity caller, boolean allowConnection )
    {
        // The timer fields are null-checked, so calling this after onPause, or twice, leaves the
        // timers untouched.
        caller.splashCover.setVisibility( View.GONE );
        if ( caller.splashTimerTask != null )
        {
            AppLog.debug( TAG, "hideSplashScreen cancel timer task" );
            caller.splashTimerTask.cancel();
            caller.splashTimerTask = null;
        }
        if ( caller.splashTimer != null )
        {
            AppLog.debug( TAG, "hideSplashScreen cancel timer" );
            caller.splashTimer.cancel();
            caller.splashTimer.purge();
            caller.splashTimer = null;
        }

        // Show information about trial
        SettingsManager.getInstance();
        // showTrialInfo is a static flag cleared right after the dialog is shown, so later calls
        // skip the notice.
        if ( SettingsManager.loadFailed )
        {
            String msg = caller.getString( R.string.This_is_trial_application_version ) + ".\n";
            msg += caller.getString( R.string.Please_test_the_application_before_purchase_full_version ) + ".\n";
            // The limits in this text are literals. Editing them changes only the message.
            msg += "\u2022 " + caller.getString( R.string.Maximum_number_of_session_attempts ) + ": 50.\n";
            msg += "\u2022 " + caller.getString( R.string.Maximum_broadcast_time_per_one_session ) + ": 5 " + caller.getString( R.string.minute_s ) + ".";
            AlertDialog.Builder builder = a0.a( caller, caller.getString( R.string.Information ), msg );
            ( ( AlertDialog )new a0( builder, caller.getString( R.string.Ok ) ).b ).show();
            SettingsManager.getInstance();
            SettingsManager.loadFailed = false;
        }

        // With allowConnection false, only the cover and the trial notice are handled. No node
        // request, notification cleanup or capture starts.
        if ( allowConnection == true )
        {
            /* Reset node state notified */
            XCCenterNotify.getInstance().resetNodeStateNotified();

            /* Try to establish connection */
            XCCenterAction.getInstance().nodeSendRequestState();

            // Cancel notifications
            NotificationHelper.getInstance().cancelNotifications( caller );

            // Start accept incoming connections
            AppLog.debug( TAG, "hideSplashScreen call acceptIncomingConnection" );
            ( ( ObvaliaApplication )caller.getApplicationContext() ).requestCapture( caller );
        }
    }

    //*********************************************************************************************//
    //* @LAYOUT                                                                                  *//
    //*********************************************************************************************//
    public final void animateCover( int state )
    {
        if ( firstAnimation == true )
        {
            SharedHelpers.logWithNumber( "animationCover apply state ", state, TAG );
            switch ( state )
            {

                // The states are 0 initializing, 1 please wait, 2 no connection with the wifi
                // icon, and 3 discovery, where the mini status is hidden and the progress bar is
                // shown.
                case 0:
                    miniStatusLayout.setVisibility( View.VISIBLE );
                    miniStatusLogo.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "logo_little", 2 ) ) );
                    statusText.setText( this.getString( R.string.Initializing ) + "..." );
                    progressBar.setVisibility( View.GONE );
                break;

                case 1:
                    miniStatusLayout.setVisibility( View.VISIBLE );
                    miniStatusLogo.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "logo_little", 2 ) ) );
                    statusText.setText( this.getString( R.string.Please_wait ) + "..." );
                    progressBar.setVisibility( View.GONE );
                break;

                case 2:
                    miniStatusLayout.setVisibility( View.VISIBLE );
                    miniStatusLogo.setImageBitmap( BitmapFactory.decodeStream( AppUtil.openRawResourceWithUiMode( this, "raw", "icon_wifi", 2 ) ) );
                    statusText.setText( this.getString( R.string.No_connection ) );
                    progressBar.setVisibility( View.GONE );
                break;

                case 3:
                    miniStatusLayout.clearAnimation();
                    miniStatusLayout.setVisibility( View.GONE );
                    statusText.setText( this.getString( R.string.Discovery ) + "..." );
                    progressBar.setVisibility( View.VISIBLE );
                break;

            }
            // Cleared for any state value, including ones no case matches, so the views are set up
            // at most once.
            firstAnimation = false;
        }

        // Start animation
        AppLog.debug( TAG, "animationCover start fader animation" );
        // With false, each child animation keeps its own interpolator.
        AnimationSet set = new AnimationSet( false );
        FadeAnimation alphaOutAnimation = new FadeAnimation( 0 );
        FadeAnimation alphaInAnimation = new FadeAnimation( 1 );
        // The fade-in starts 750 ms after the set begins, so the box fades out and then back in.
        alphaInAnimation.setStartOffset( 750 );
        set.setAnimationListener( animationListener );
        set.addAnimation( alphaOutAnimation );
        set.addAnimation( alphaInAnimation );
        // The running fade is cleared before the new set is attached, so repeated calls do not
        // stack fades.
        miniStatusLayout.clearAnimation();
        miniStatusLayout.setAnimation( set );
    }

}
