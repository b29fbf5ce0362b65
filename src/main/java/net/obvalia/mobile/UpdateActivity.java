/*
 * Checks for a newer application version, offers to download it and reports the result of
 * installing it. onCreate builds a three-row list (icon, heading, message). onResume then either
 * starts the HTTP check or, when the passed-in UpdateInfo already names a newer version, goes
 * straight to STATE_READY. All progress goes through showState, which stores the state and
 * rewrites the heading, the message and the button label. The install result comes back through
 * onNewIntent, and the callback objects declared at the bottom are created during construction, so
 * they exist before onCreate uses them.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.leanback.widget.c0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.util.ArrayList;

import app.activation.BaseActivity;
import app.activation.CellAdapter;
import app.activation.DownloadListener;
import app.activation.UpdateCallback;

import app.license.AppLog;
import app.license.AppUtil;

import app.item.IconItem;
import app.item.SectionItem;

import store.ActivationStore;

import net.alfacastx.R;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.UpdateInfo;
import net.dortevo.ximobile.XIButton;

import okhttp3.Call;

/**
 * Drives the update screen. Each callback object at the bottom is built with this instance, so the
 * public fields here are reachable from them.
 */
public class UpdateActivity extends BaseActivity {

    private static final String THIS_FILE = "UpdateActivity";

    public XIButton actionButton = null;
    public CellAdapter adapter = null;
    public UpdateInfo updateResult = new UpdateInfo();

    /**
     * These states are stored in state, and showState maps each one to a heading and a button
     * label. STATE_IDLE is the only state in which onResume starts a check, and onPause turns
     * STATE_CHECK back into it.
     */
    public static final int STATE_IDLE         = 0;
    public static final int STATE_INFORMATION  = 1;
    public static final int STATE_READY        = 2;
    public static final int STATE_CHECK        = 3;
    public static final int STATE_DOWNLOADED   = 4;
    public static final int STATE_INSTALLED    = 5;
    public static final int STATE_ABORTED      = 6;
    public static final int STATE_ERROR        = 7;

    /**
     * Starts at STATE_IDLE so the first onResume begins an update check.
     */
    public int state = STATE_IDLE;
    public long bytesDownloaded = 0;

    public PackageInstaller.Session installSession = null;
    public OutputStream outStream = null;

    /**
     * Holds the in-flight check returned by HttpClientHolder.startCall; onPause cancels it and
     * sets it back to null.
     */
    public Call updateCall = null;

    /**
     * Stores newstate, rebuilds the heading row and the message row, and relabels the action
     * button. adapter and actionButton are only set in onCreate, so this must not be called before
     * it. The value returned by replaceItem is passed to notifyItemChanged as the position to
     * redraw. A value outside the eight constants is stored but changes nothing on screen.
     */
    public final void showState(String message, int newstate) {
        state = newstate;
        switch(state) {
            case STATE_INFORMATION: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Information), 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Return_back));
                break;
            }
            case STATE_READY: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Information), 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Download));
                break;
            }
            // STATE_CHECK and STATE_IDLE look the same on screen (a wait heading and a Cancel
            // button). Only the stored value differs, and that value decides whether onResume
            // starts a new check.
            case STATE_CHECK: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Please_wait) + "...", 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Cancel));
                break;
            }
            case STATE_IDLE: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Please_wait) + "...", 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Cancel));
                break;
            }
            case STATE_DOWNLOADED: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.The_update_file_successfully_downloaded), 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Update));
                break;
            }
            case STATE_INSTALLED: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Congratulations), 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Return_back));
                break;
            }
            case STATE_ABORTED: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Information), 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Return_back));
                break;
            }
            case STATE_ERROR: {
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(this.getString(R.string.Error), 1, "")));
                adapter.notifyItemChanged(adapter.replaceItem(new SectionItem(message, 2, "")));
                actionButton.setText(this.getString(R.string.Return_back));
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(THIS_FILE, "onCreate");
        setContentView(R.layout.activity_update);
        // Keeps the display from timing out while the check or download is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            AppLog.debug(THIS_FILE, "get extras");
            // getting necessary information
            updateResult = (UpdateInfo)extras.getSerializable("UPDATE_RESULT");
            // getSerializable gives null when the key is absent. This fallback keeps updateResult
            // non-null, which onResume relies on because it dereferences the field without a
            // check.
            if (updateResult == null) updateResult = new UpdateInfo();
        }
        actionButton = findViewById(R.id.update_action);
        actionButton.setText(this.getString(R.string.Cancel));
        actionButton.setOnClickListener(new c0_2(7, this));
        ArrayList cells = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.update_list);
        // Rows are added in the order icon, wait heading, checking message. showState later builds
        // replacement SectionItems with the same second arguments, 1 and 2.
        IconItem iconItem = new IconItem("", 0, "icon_update");
        iconItem.cornerRatio = 0.100f;
        iconItem.computeLayout();
        cells.add(iconItem);
        cells.add(new SectionItem(this.getString(R.string.Please_wait) + "...", 1, ""));
        cells.add(new SectionItem(this.getString(R.string.Checking_for_updates) + "...", 2, ""));
        adapter = new CellAdapter(cells);
        // adapterListener is already non-null here, because field initialisers run during
        // construction, before onCreate.
        adapter.clickListener = adapterListener;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, the rows replaced in showState redraw without the default change
        // animation.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Only handles intents whose action names the package-install result; an intent with any other
     * action passes through untouched.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (".mobile.UpdateActivity.SESSION_API_PACKAGE_INSTALLED".equals(action)) {
            int status;
            String statusMessage;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                status = extras.getInt(PackageInstaller.EXTRA_STATUS);
                statusMessage = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
                // A missing status message becomes an empty string, so the composed error text
                // never contains the word null.
                if (statusMessage == null) statusMessage = "";
                switch(status) {
                    // The confirmation intent carried in EXTRA_INTENT is launched, and the screen
                    // state is left unchanged.
                    case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                        AppLog.debug(THIS_FILE, "wait user action");
                        Intent confirmIntent = (Intent)extras.get(Intent.EXTRA_INTENT);
                        startActivity(confirmIntent);
                        break;
                    }
                    case PackageInstaller.STATUS_SUCCESS: {
                        AppLog.debug(THIS_FILE, "success");
                        showState(this.getString(R.string.Succeeded), STATE_INSTALLED);
                        break;
                    }
                    // Every listed failure code produces one message pattern: the failure text,
                    // then "Details: Status N.", then "Information: " followed by the installer
                    // message. For example, status N with message "x" ends in "Status N.
                    // Information: x.".
                    case PackageInstaller.STATUS_FAILURE:
                    case PackageInstaller.STATUS_FAILURE_STORAGE:
                    case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    case PackageInstaller.STATUS_FAILURE_CONFLICT:
                    case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    case PackageInstaller.STATUS_FAILURE_INVALID: {
                        AppLog.debug(THIS_FILE, "status " + status + " message " + statusMessage);
                        showState(this.getString(R.string.Failed_on_update_the_application) + ". " + this.getString(R.string.Details) + ": " + this.getString(R.string.Status) + " " + status + ". " + this.getString(R.string.Information) + ": " + statusMessage + ".", STATE_ERROR);
                        break;
                    }
                    // A cancelled install shows STATE_ABORTED and replaces updateResult with a
                    // fresh UpdateInfo, dropping the version that was offered.
                    case PackageInstaller.STATUS_FAILURE_ABORTED: {
                        AppLog.debug(THIS_FILE, "aborted status " + status + " message " + statusMessage);
                        showState(this.getString(R.string.The_operation_was_cancelled), STATE_ABORTED);
                        updateResult = new UpdateInfo();
                        break;
                    }
                    // Any status code not listed above gets the same error text and STATE_ERROR as
                    // the explicit failures.
                    default: {
                        AppLog.debug(THIS_FILE, "unrecognized status " + status + " message " + statusMessage);
                        showState(this.getString(R.string.Failed_on_update_the_application) + ". " + this.getString(R.string.Details) + ": " + this.getString(R.string.Status) + " " + status + ". " + this.getString(R.string.Information) + ": " + statusMessage + ".", STATE_ERROR);
                        break;
                    }
                }
            }
            else AppLog.error(THIS_FILE, "no extras");
        }
    }

    /**
     * Cancels a running check so nothing keeps working while the screen is paused. It also moves
     * STATE_CHECK back to STATE_IDLE so that the next onResume starts the check again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AppLog.debug(THIS_FILE, "onPause");
        if (updateCall != null) {
            AppLog.debug(THIS_FILE, "cancel call");
            HttpClientHolder.getInstance().cancel(updateCall);
            updateCall = null;
        }
        if (state == STATE_CHECK) {
            showState(this.getString(R.string.Checking_for_updates) + "...", STATE_IDLE);
        }
    }

    /**
     * A check starts only when no newer version is known yet and the state is STATE_IDLE; any
     * other state means a result is already on screen. If the UpdateInfo is available and
     * isNewerThanInstalled accepts its major and minor numbers, the screen goes straight to
     * STATE_READY. For example, major 3 and minor 2 show the new-version text followed by ": 3.2".
     */
    @Override
    public final void onResume() {
        super.onResume();
        AppLog.debug(THIS_FILE, "onResume");
        // check updates
        if (!updateResult.available || !AppUtil.isNewerThanInstalled(updateResult.major, updateResult.minor)) {
            if (state == STATE_IDLE) {
                AppLog.debug(THIS_FILE, "check update");
                // The request body comes from ActivationStore.createRequest, and updateCallback is
                // passed as the result callback. The returned Call is kept so that onPause can
                // cancel it.
                updateCall = HttpClientHolder.getInstance().startCall("https://updates.example", "update.json", new ActivationStore().createRequest(UpdateActivity.this), updateCallback, null);
            }
            else AppLog.debug(THIS_FILE, "already have check update result state " + state);
        }
        else if (state == STATE_IDLE) showState(getString(R.string.There_is_new_application_version) + ": " + updateResult.major + "." + updateResult.minor, STATE_READY);
    }

    /**
     * Each callback object is constructed with this activity and a selector number. updateCallback
     * is given to the update check, and adapterListener is installed as the adapter's
     * clickListener in onCreate.
     */
    public final UpdateCallback updateCallback = new UpdateCallback(this, 0);

    public final UpdateCallback statusCallback = new UpdateCallback(this, 1);

    public final DownloadListener resultCallback = new DownloadListener(0, this);

    public final UpdateCallback adapterListener = new UpdateCallback(this, 2);


}
