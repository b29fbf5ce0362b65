/*
 * Drives the front screen: a grid of sessions, a status line with a progress bar, and a small
 * animated status badge. onCreate builds the views, sizes the badge and the grid from the display
 * bounds, asks for notification permission on newer Android, and reports a failed connection when
 * the launching intent says so. onResume and onPause form a pair: onResume reloads and sorts
 * sessions from XCCenterNotify, registers the local broadcast receiver and starts a repeating
 * timer, and onPause cancels the timer and unregisters the receiver. applyCoverState sets the
 * badge from a state number on its first call only, and restarts the fade animation on every call.
 */
package net.obvalia.mobile;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.activation.BaseActivity;
import app.activation.ClickHandler;
import app.activation.FrontActivityCallback;
import app.activation.FrontAnimationListener;
import app.activation.FrontItemClickListener;
import app.activation.SessionAdapter;
import app.activation.TextSupport;
import app.activation.TimerAction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.list.ListTouchHandler;
import app.dispatch.MultiComparator;
import app.input.ViewUtils;
import item.FadeAnimation;
import app.item.NotificationHelper;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.NotifyReceiver;
import app.notify.SettingsManager;

import app.display.DisplayInfo;
import app.display.DisplayProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCToolApplication;

import okhttp3.Call;


public class FrontActivity extends BaseActivity {
    public static final int NO_VALUE = 0;
    public Call uiHelper;
    /**
     * Raw list created empty in onCreate; it is null before onCreate runs.
     */
    public ArrayList pendingItems;
    public boolean isCoverReady = false;
    /**
     * Gate for applyCoverState: true until its first call applies a badge state, then false, so
     * later calls only restart the fade animation.
     */
    public boolean coverFirstRun = true;
    /**
     * Reset to zero on each onCreate.
     */
    public int attemptCount;
    /**
     * Kept across activity recreation through onSaveInstanceState and onRestoreInstanceState under
     * the key UPDATE_TIMEOUT.
     */
    public long updateTimeout = 0;
    /**
     * Non-null only between onResume and onPause, while it is registered with
     * LocalBroadcastManager; the null check in onPause keeps it from being unregistered twice.
     */
    public NotifyReceiver notifyReceiver3 = null;
    /**
     * Timer and task are created together in onResume and cancelled together in onPause, so both
     * are null while the activity is paused.
     */
    public Timer updateTimer;
    public TimerAction updateTask;
    // view
    public ImageView logoView;
    public TextView statusText;
    public ProgressBar progressBar;
    public GridView sessionList;
    public SessionAdapter sessionAdapter;
    public ConstraintLayout miniStatusLayout;
    public ImageView miniStatusLogo;
    // sorting
    public final MultiComparator sessionComparator = new MultiComparator(1);
    // listeners
    public final FrontAnimationListener coverAnimationListener = new FrontAnimationListener(this, 0);
    public final FrontActivityCallback connectionWatcher = new FrontActivityCallback(this);
    
    /**
     * Order matters here: views are looked up before the badge sizing, adapter and grid setup that
     * use them, and the status text is written only after message has settled on one of three
     * values.
     */
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        AppLog.debug("FrontActivity", "onCreate");

        setContentView(R.layout.activity_front);

        // Default status when the activity starts without extras; it is replaced below when the
        // intent carries extras.
        String message = getString(R.string.Please_wait) + "...";
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Runtime notification permission exists only from Android 13 (TIRAMISU); request code
        // 5000 is matched in onRequestPermissionsResult, which restarts the stream service when
        // the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppLog.debug("FrontActivity", "post notifications permissions");

            // Any exception from the check or the request is logged and swallowed, so the rest of
            // onCreate still runs.
            try {
                int checkPermission = AppLog.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    AppLog.debug("FrontActivity", "request post notifications permissions");
                    String[] permissions = new String[] {Manifest.permission.POST_NOTIFICATIONS};
                    AppLog.requestPermissions(this, permissions, 5000);
                }
            } catch (Exception e) {
                AppLog.error("FrontActivity", "failed on request permissions " + e.getLocalizedMessage());
            }
        }

        if (extras != null) {
            // getBoolean returns false when the key is absent, so extras without the flag count as
            // a failed connection: the toast is shown and the status becomes Error.
            boolean connectedService = extras.getBoolean("FLAG_SUCCESS_CONNECTED");

            if (!connectedService) {
                SparseArray<Object> reasonObject = new SparseArray<>();
                AppLog.error("FrontActivity", "onCreate failed on connect to service");
                reasonObject.put(32, 12);
                ViewUtils.showInfoToast(this, reasonObject);
            }

            // connectedService has already been read, so removing the flag only keeps later reads
            // of getIntent() from seeing it again.
            intent.removeExtra("FLAG_SUCCESS_CONNECTED");
            // Example: flag true leaves "Initializing...", while a false or missing flag ends with
            // the Error string and no dots.
            message = getString(R.string.Initializing) + "...";

            if (!connectedService) {
                message = getString(R.string.Error);
            }
        }

        // initialize
        logoView = findViewById(R.id.front_logo);
        statusText = findViewById(R.id.front_connection);
        progressBar = findViewById(R.id.front_progress);
        sessionList = findViewById(R.id.front_list);
        miniStatusLayout = findViewById(R.id.front_mini_status);
        miniStatusLogo = findViewById(R.id.front_mini_status_logo);

        // initialize logo
        Bitmap logoBitmap = BitmapFactory.decodeStream(AppUtil.openRawResourceWithUiMode(this, "raw", "logo_word_center", NO_VALUE));

        // decodeStream returns null when the resource cannot be decoded; the logo view then keeps
        // the image from its layout.
        if (logoBitmap != null) {
            logoView.setImageBitmap(logoBitmap);
        }

        // initialize mini status
        DisplayInfo screenInfo = DisplayProvider.getInstance().getDisplayInfo(this);
        XCSize metrics = new XCSize(screenInfo.getBounds().width(), screenInfo.getBounds().height());
        ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) miniStatusLayout.getLayoutParams();
        // The badge side is a quarter of the shorter display edge, capped at 240 px; 1080x2340
        // gives 270, capped to 240, and 720x1280 gives 180.
        int side = Math.min(metrics.width, metrics.height) / 4;

        if (side > 240) {
            side = 240;
        }

        statusParams.height = side;
        statusParams.width = side;
        miniStatusLayout.setLayoutParams(statusParams);
        ConstraintLayout.LayoutParams logoParams = (ConstraintLayout.LayoutParams) miniStatusLogo.getLayoutParams();
        // The inner logo is 70% of the side with integer division: a side of 240 gives 168 and 180
        // gives 126.
        logoParams.height = (side * 70) / 100;
        logoParams.width = (side * 70) / 100;
        miniStatusLogo.setLayoutParams(logoParams);

        // initialize toolbar
        Toolbar toolbar = findViewById(R.id.front_toolbar);
        // An empty title keeps the toolbar free of text; its only content is the menu button added
        // in onCreateOptionsMenu.
        toolbar.setTitle("");
        setActionBar(toolbar);

        // initialize list action
        sessionAdapter = new SessionAdapter(this);
        sessionList.setAdapter(sessionAdapter);
        // refreshGrid sets columns on sessionList, so it runs only after the list has been looked
        // up and given its adapter.
        refreshGrid();

        // update state
        statusText.setText(message);

        // connection list clicks
        sessionList.setOnItemClickListener(new FrontItemClickListener(this));

        // sessions
        if (XCCenterNotify.getInstance().getNodeState() != 0) {
            // Sessions are refreshed here only when XCCenterNotify reports a non-zero node state;
            // applyCoverState with state 3 also calls refresh(true).
            sessionAdapter.refresh(true);
        }

        // properties
        attemptCount = 0;

        // initialize pending list
        pendingItems = new ArrayList<>();

        // clear all messages
        NotificationHelper.getInstance().cancelNotifications(this);

        // The dialog is shown when SettingsManager's loadFailed is set, and the flag is cleared
        // right after, so a later onCreate shows it again only if the flag is set anew.
        if (SettingsManager.getInstance().loadFailed) {
            // create dialog
            String warningTitle = getString(R.string.Information);
            // The message is joined from string resources, each line ending with a period and
            // newline, with the limits 50 and 5 written in as fixed text.
            String warningMessage = getString(R.string.This_is_trial_application_version) + ".\n";
            warningMessage += getString(R.string.Please_test_the_application_before_purchase_full_version) + ".\n";
            warningMessage += "• " + getString(R.string.Maximum_number_of_session_attempts) + ": 50.\n";
            warningMessage += "• " + getString(R.string.Maximum_broadcast_time_per_one_session) + ": 5 " + getString(R.string.minute_s) + ".";
            ((Dialog) android.support.v4.media.session.ActivityUtils.infoDialog(this, warningTitle, warningMessage).b).show();

            // reset flag
            SettingsManager.getInstance().loadFailed = false;
        }

        // Counts front screen creations: the stored numOfAccess, 0 when absent, is incremented and
        // written back with apply, which persists asynchronously.
        SharedPreferences preference = getSharedPreferences("app.preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        int numOfAccess = preference.getInt("numOfAccess", 0);
        boolean isReviewCompleted = preference.getBoolean("reviewCompleted", false);

        editor.putInt("numOfAccess", ++numOfAccess);
        editor.apply();
    }

    /**
     * Stops periodic updates and broadcast delivery while the screen is not in front; the same
     * teardown runs at the start of onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AppLog.debug("FrontActivity", "onPause");

        AppLog.debug("FrontActivity", "update enabled");

        if (updateTask != null) {
            AppLog.debug("FrontActivity", "cancel update timer task");
            updateTask.cancel();
            updateTask = null;
        }

        if (updateTimer != null) {
            AppLog.debug("FrontActivity", "cancel update timer");
            updateTimer.cancel();
            // purge drops cancelled tasks from the timer's queue; the references are nulled so
            // onResume finds no leftover timer.
            updateTimer.purge();
            updateTimer = null;
        }

        if (notifyReceiver3 != null) {
            LocalBroadcastManager.getInstance(FrontActivity.this).unregisterReceiver(notifyReceiver3);
            notifyReceiver3 = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // refresh
        sessionAdapter.sessions = XCCenterNotify.getInstance().getSessions();
        Collections.sort(sessionAdapter.sessions, sessionAdapter.activity.sessionComparator);
        sessionAdapter.notifyDataSetChanged();
        AppLog.debug("FrontActivity", "onResume");
        // setup
        notifyReceiver3 = new NotifyReceiver(FrontActivity.this, 2);
        LocalBroadcastManager.getInstance(FrontActivity.this).registerReceiver(notifyReceiver3, new IntentFilter("net.local.notify.center"));
        XCCenterNotify.getInstance().resetNodeStateNotified();
        // request node state
        XCCenterAction.getInstance().nodeSendRequestState();
        ((ObvaliaApplication) getApplicationContext()).requestCapture(FrontActivity.this);
        AppLog.debug("FrontActivity", "update enabled");

        // Clears a leftover timer in case onResume runs without a matching onPause, so the
        // activity never holds two running timers.
        if (updateTask != null) {
            AppLog.debug("FrontActivity", "cancel update timer task");
            updateTask.cancel();
            updateTask = null;
        }

        if (updateTimer != null) {
            AppLog.debug("FrontActivity", "cancel update timer");
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }

        updateTimer = new Timer();
        updateTask = new TimerAction(1, FrontActivity.this);
        long timeout = 100000L;
        AppLog.debug("FrontActivity", "update timeout " + timeout);
        // First run after 10 seconds, then every 100 seconds (100000 ms) until onPause cancels it.
        updateTimer.schedule(updateTask, 10 * 1000L, timeout);
    }

    /**
     * Handles only request code 5000, the code used by the notification permission request in
     * onCreate.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int REQUEST_CODE_LE_VERSION = 5000;

        if (requestCode == REQUEST_CODE_LE_VERSION) {
            // An empty grantResults (a cancelled request) or a denial leaves the service as it is;
            // on a grant the stream service is stopped and started again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.debug("FrontActivity", "restart network service");
                ObvaliaApplication applicationContext = (ObvaliaApplication) getApplicationContext();
                AppLog.debug("ObvaliaApplication", "restartNetstreamService stop");
                applicationContext.stopNetstreamService();
                AppLog.debug("ObvaliaApplication", "restartNetstreamService start");
                applicationContext.startNetstreamService();
                AppLog.debug("ObvaliaApplication", "restartNetstreamService success");
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outstate) {
        outstate.putLong("UPDATE_TIMEOUT", updateTimeout);
        AppLog.debug("FrontActivity", "saved update timeout " + updateTimeout);
        // default
        super.onSaveInstanceState(outstate);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedState) {
        // getLong returns 0 when the key is missing.
        updateTimeout = savedState.getLong("UPDATE_TIMEOUT");
        AppLog.debug("FrontActivity", "restore update timeout " + updateTimeout);
        // default
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        AppLog.debug("FrontActivity", "onCreateOptionsMenu");

        // build the popup menu entries
        TextSupport textSupport = TextSupport.getInstance();
        int color = getColor(R.color.colorMenuItemText);
        getColor(R.color.colorMenuItemExclusiveText);
        // Items go into a fresh list on each call, so creating the menu again does not append
        // duplicates.
        textSupport.items = new ArrayList<>();
        AppLog.debug("p", "setup");
        // Popup entries carry ids 1 to 8 in display order, and each label is colored with
        // colorMenuItemText.
        textSupport.addItem(1, AppUtil.colorText(getString(R.string.Live_broadcast), color));
        textSupport.addItem(2, AppUtil.colorText(getString(R.string.Incoming_connection), color));
        textSupport.addItem(3, AppUtil.colorText(getString(R.string.Settings), color));
        textSupport.addItem(4, AppUtil.colorText(getString(R.string.Instruction), color));
        textSupport.addItem(5, AppUtil.colorText(getString(R.string.Update), color));
        textSupport.addItem(6, AppUtil.colorText(getString(R.string.About), color));
        textSupport.addItem(7, AppUtil.colorText(getString(R.string.License_key), color));
        SpannableString quitText = AppUtil.colorText(getString(R.string.Quit), color);
        // Quit gets a bold span over its whole length, applied to a copy of the colored text, and
        // is added as the last entry.
        SpannableString boldQuitText = new SpannableString(quitText);
        boldQuitText.setSpan(new StyleSpan(Typeface.BOLD), 0, quitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSupport.addItem(8, boldQuitText);
        // The popup handler is kept in textSupport.target and given a listener built around
        // textSupport and this activity.
        ListTouchHandler menuHandler = android.support.v4.media.session.ActivityUtils.popupMenu(FrontActivity.this, (ArrayList) textSupport.items);
        textSupport.target = menuHandler;
        menuHandler.listener = new androidx.fragment.app.e_2(textSupport, 3, FrontActivity.this);

        // A single toolbar action whose view is a custom ImageButton; taps on it are handled by
        // ClickHandler 1.
        MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "");
        ImageButton menuButton = new ImageButton(FrontActivity.this);
        String iconKey = "icon_menu";
        Bitmap iconBitmap = BitmapFactory.decodeStream(AppUtil.openRawResourceWithUiMode(FrontActivity.this, "raw", iconKey, NO_VALUE));
        // Sizes scale with density: at 2.0 the icon is 80x80 px with 40 px of padding on each
        // side.
        float density = AppUtil.getScaledDensity(FrontActivity.this);
        int scaledSize = (int) (40 * density);
        float padding = density * 20;

        XCSize buttonSize = new XCSize(scaledSize, scaledSize);
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, buttonSize.width, buttonSize.height, false);
        menuButton.setImageBitmap(iconBitmap);
        menuButton.setBackgroundResource(R.drawable.mobile_ripple_button);
        // Removing the state list animator drops the press elevation animation, leaving only the
        // ripple background as feedback.
        menuButton.setStateListAnimator(null);
        menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        menuButton.setPadding((int) padding, 0, (int) padding, 0);
        menuButton.setOnClickListener(new ClickHandler(1, FrontActivity.this));
        menuItem.setActionView(menuButton);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    /**
     * Badge states 0 to 2 show the badge with a logo or wifi icon and a status text; state 3 hides
     * the badge, shows the progress bar and refreshes sessions.
     */
    public final void applyCoverState(int nextState) {
        if (coverFirstRun) {
            AppLog.debug("FrontActivity", "animationCover apply state " + nextState);

            // Only states 0 to 3 are handled; any other value changes nothing here but still
            // clears coverFirstRun.
            switch (nextState) {
                case 0:
                    // update cover state
                    miniStatusLayout.setVisibility(View.VISIBLE);
                    Bitmap coverImage = BitmapFactory.decodeStream(AppUtil.openRawResourceWithUiMode(FrontActivity.this, "raw", "logo_little", NO_VALUE));
                    miniStatusLogo.setImageBitmap(coverImage);
                    // update text
                    String initMessage = getString(R.string.Initializing) + "...";
                    statusText.setText(initMessage);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    // update cover state
                    miniStatusLayout.setVisibility(View.VISIBLE);
                    Bitmap settingsImage = BitmapFactory.decodeStream(AppUtil.openRawResourceWithUiMode(FrontActivity.this, "raw", "logo_little", NO_VALUE));
                    miniStatusLogo.setImageBitmap(settingsImage);
                    // update text
                    String waitMessage = getString(R.string.Please_wait) + "...";
                    statusText.setText(waitMessage);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    // update cover state
                    miniStatusLayout.setVisibility(View.VISIBLE);
                    Bitmap statusImage = BitmapFactory.decodeStream(AppUtil.openRawResourceWithUiMode(FrontActivity.this, "raw", "icon_wifi", NO_VALUE));
                    miniStatusLogo.setImageBitmap(statusImage);
                    // update text
                    String noConnectionMessage = getString(R.string.No_connection);
                    statusText.setText(noConnectionMessage);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    // cancel animation cover
                    miniStatusLayout.clearAnimation();
                    miniStatusLayout.setVisibility(View.GONE);
                    // update text
                    String discoveryMessage = getString(R.string.Discovery) + "...";
                    statusText.setText(discoveryMessage);
                    progressBar.setVisibility(View.VISIBLE);
                    // refresh
                    sessionAdapter.refresh(true);
                    break;
            }

            coverFirstRun = false;
        }

        // Runs on every call: a set of two fade animations, the second offset by 750 ms, replaces
        // any earlier animation on the badge, and coverAnimationListener receives its events.
        AppLog.debug("FrontActivity", "animationCover start fader animation");
        AnimationSet cycler = new AnimationSet(false);
        FadeAnimation kOut = new FadeAnimation(0);
        Animation kIn = new FadeAnimation(1);
        kIn.setStartOffset(750);
        cycler.setAnimationListener(coverAnimationListener);
        cycler.addAnimation(kOut);
        cycler.addAnimation(kIn);
        miniStatusLayout.clearAnimation();
        miniStatusLayout.setAnimation(cycler);
    }

    /**
     * The column count is display width divided by the cell side (the tablet dimension on large
     * screens), clamped to 2..5; with a 300 px cell, 1080 px gives 3, 2560 px gives 8 clamped to
     * 5, and 500 px gives 1 raised to 2.
     */
    private void refreshGrid() {
        AppLog.debug("FrontActivity", "refreshGrid");
        DisplayInfo displayInfo = DisplayProvider.getInstance().getDisplayInfo(FrontActivity.this);
        XCSize displaySize = new XCSize(displayInfo.getBounds().width(), displayInfo.getBounds().height());
        int screenCell = (int) getResources().getDimension(R.dimen.cellSessionSidePhone);
        if (XCToolApplication.isLargeScreen(this)) { screenCell = (int) getResources().getDimension(R.dimen.cellSessionSideTablet); }
        // compute grid
        int minCount = 2;
        int maxCount = 5;
        int countCells = displaySize.width / screenCell;

        if (countCells < minCount) {
            countCells = minCount;
        }

        if (countCells > maxCount) {
            countCells = maxCount;
        }

        String message = "refreshGrid cell " + screenCell + " size " + displaySize + " min " + minCount + " max " + maxCount + " count " + countCells;
        AppLog.debug("FrontActivity", message);
        sessionList.setNumColumns(countCells);
    }
}
