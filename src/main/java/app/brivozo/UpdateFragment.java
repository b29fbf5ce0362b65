/*
 * Drives a single-action update screen through a state machine held in state: 0 while checking, 2
 * when a newer version is known, 3 while downloading, 4 when pressing commits the install, and 1,
 * 6 and 7 as states where pressing finishes the activity. A starts the check through checkCallback
 * unless the launching intent already carried a newer UpdateInfo. T reacts to the action depending
 * on state: it cancels, finishes, starts the download into a PackageInstaller session, or commits
 * that session. showStatus is the one place that changes state and relabels the guidance text and
 * the action; UpdateCallback and UpdateTask reach it from the UI thread. downloadCall holds
 * whichever network call is pending, so both cancel paths can stop it.
 */
package app.brivozo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import app.activation.DownloadListener;
import app.agent.ActivationStore;
import okhttp3.Call;
import app.input.ViewUtils;
import app.item.ImageUtils;
import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.tv.UpdateTVActivity;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.UpdateInfo;

import net.alfacastx.R;

public class UpdateFragment extends androidx.leanback.app.f_2 {
    public static final int DEFAULT_STATE = 0;
    /**
     * Set only when s receives a context that passes the isActivity check, and set to null in w,
     * so code running after detach sees null here.
     */
    public ComponentActivity activity;
    /**
     * The shown code never leaves this null: the constructor and R fall back to an empty
     * UpdateInfo, and T replaces it after committing an install.
     */
    public UpdateInfo updateResult;
    public int state;
    public long downloadProgress;
    /**
     * Holds either the update-check call started in A or the download call started in T; both
     * cancel paths pass it to HttpClientHolder and then set it to null.
     */
    public Call downloadCall;
    /**
     * The session is created and its write stream opened in state 2, then committed and dropped in
     * state 4.
     */
    public PackageInstaller.Session installSession;
    public OutputStream outStream;
    /**
     * Both callbacks are built once per fragment, kind 0 for the check and kind 1 for the
     * download, and reused for every call.
     */
    public final UpdateCallback checkCallback;
    public final UpdateCallback downloadCallback;
    public final DownloadListener progressListener;

    public UpdateFragment() {
        updateResult = new UpdateInfo();
        state = DEFAULT_STATE;
        downloadProgress = 0;
        installSession = null;
        outStream = null;
        checkCallback = new UpdateCallback(this, 0);
        downloadCallback = new UpdateCallback(this, 1);
        progressListener = new DownloadListener(1, this);
    }

    @Override
    public final void R(ArrayList list) {
        Intent intent = activity.getIntent();
        AppLog.info("y", "onCreateActions");
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            AppLog.info("y", "get extras");
            // A result passed in by the launching intent lets A skip the network check; when the
            // key is absent the value is null and is replaced below.
            this.updateResult = (UpdateInfo) extras.getSerializable("UPDATE_RESULT");
            if (this.updateResult == null) {
                this.updateResult = new UpdateInfo();
            }
        }
        String cancel = l(R.string.Cancel);
        String returnBack = l(R.string.Return_back);
        androidx.leanback.widget.b0 action = new androidx.leanback.widget.b0();
        action.a = -1L;
        // The id is written twice and ends as 0, which is the id T reacts to and setActionLabels
        // searches for.
        action.a = 0;
        action.b = cancel;
        action.e = null;
        action.c = returnBack;
        action.f = null;
        action.g = 524289;
        action.h = 524289;
        action.i = 1;
        action.j = 1;
        action.d = 112;
        action.k = null;
        list.add(action);
    }

    @Override
    public final void T(androidx.leanback.widget.b0 action) {
        Intent intent;
        int actionId = (int) action.a;
        androidx.activity.result.SharedHelpers.logWithNumber("onGuidedActionClicked item ", actionId, "y");
        // Only the action with id 0 is handled; any other id is ignored.
        if (actionId == 0) {
            Integer permError = 22;
            AppLog.info("y", "onActionPress");
            switch (state) {
                case DEFAULT_STATE:
                // State 0 is included so that pressing during the initial check cancels that check
                // call too; both cases end in state 6.
                case 3: {
                    if (downloadCall != null) {
                        AppLog.info("y", "cancel call");
                        HttpClientHolder client = HttpClientHolder.getInstance();
                        Call pendingCall = downloadCall;
                        client.cancel(pendingCall);
                        downloadCall = null;
                    }
                    showStatus(l(R.string.The_operation_was_cancelled), 6);
                    return;
                }
                case 1:
                case 6:
                case 7: {
                    activity.finish();
                    return;
                }
                case 2: {
                    if (updateResult.available) {
                        String downloadUri;
                        if (Build.VERSION.SDK_INT >= 26) {
                            AppLog.info("y", "check install permissions");
                            // From API 26 installing packages needs the user's permission. Without
                            // it, the code shows a toast, hands a settings intent for this package
                            // to L and returns without downloading, so the user has to press the
                            // action again after granting it.
                            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                                SparseArray permErrorInfo = new SparseArray();
                                AppLog.info("y", "provide install permissions");
                                permErrorInfo.put(32, permError);
                                permErrorInfo.put(10, l(R.string.Please_grant_permission_to_install_the_new_version_of_the_application));
                                ViewUtils.showInfoToast(activity, permErrorInfo);
                                try {
                                    intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse(AppUtil.getPackageUriString(activity)));
                                    L(intent);
                                    return;
                                } catch (ActivityNotFoundException ex) {
                                    SparseArray exError = new SparseArray();
                                    AppLog.error("y", "failed on startActivity "+ex.getMessage());
                                    exError.put(32, permError);
                                    exError.put(10, l(R.string.Error) + ": " + ex.getMessage());
                                    ViewUtils.showInfoToast(activity, exError);
                                    return;
                                }
                            }
                        }
                        downloadUri = AppUtil.resolveDownloadUrl(updateResult);
                        installSession = ImageUtils.startInstallSession(activity);
                        if (installSession != null) {
                            try {
                                // An IOException is only logged here; the null check below turns
                                // it into error state 7.
                                outStream = installSession.openWrite(AppUtil.getPackageUriString(activity), 0L, -1L);
                            } catch (IOException e) {
                                AppLog.error("y", e.getMessage());
                            }
                            if (outStream != null) {
                                // Unlike the check call in A, the download passes
                                // progressListener. downloadProgress is reset so the status line
                                // starts at 0%.
                                downloadCall = HttpClientHolder.getInstance().startCall(downloadUri, "", "Mozilla/5.0", downloadCallback, progressListener);
                                downloadProgress = 0L;
                                showStatus(l(R.string.Downloading_update_file) + ": " + downloadProgress + "%", 3);
                                return;
                            } else {
                                AppLog.error("y", "no out stream");
                                showStatus(l(R.string.Failed_on_update_the_application) + ". " + l(R.string.Please_try_to_do_update_manually) + ".", 7);
                                return;
                            }
                        } else {
                            showStatus(l(R.string.Failed_on_update_the_application) + ". " + l(R.string.Please_try_to_do_update_manually) + ".", 7);
                            return;
                        }
                    }
                    // With no available update stored, pressing in state 2 does nothing.
                    return;
                }
                case 4: {
                    // updateResult is replaced and installSession cleared whether or not the
                    // commit succeeds; only a failed commit changes state, to 7.
                    downloadCall = null;
                    updateResult = new UpdateInfo();
                    if (!ImageUtils.commitInstallSession(activity, installSession, UpdateTVActivity.class, ".tv.UpdateTVActivity.SESSION_API_PACKAGE_INSTALLED")) {
                        showStatus(l(R.string.Failed_on_update_the_application) + ". " + l(R.string.Please_try_to_do_update_manually) + ".", 7);
                    }
                    installSession = null;
                    return;
                }
                default: {
                    return;
                }
            }
        }
    }

    @Override
    public final void A() {
        super.A();
        AppLog.info("y", "onResume");
        // When the intent supplied a result that is available and newer than the installed
        // version, the screen goes straight to state 2 without a network check.
        if (state == DEFAULT_STATE && updateResult.available && AppUtil.isNewerThanInstalled(updateResult.major, updateResult.minor)) {
            showStatus(l(R.string.There_is_new_application_version) + ": " + updateResult.major + "." + updateResult.minor, 2);
        } else if (state == 0) {
            AppLog.info("y", "check update");
            downloadCall = HttpClientHolder.getInstance().startCall("https://updates.example", "update.json", new ActivationStore().getUserAgent(activity), checkCallback, null);
        } else {
            // Any other state leaves the screen as it is and only logs.
            androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("already have check update result state "), this.state, "y");
        }
    }

    @Override
    public final void y() {
        this.C = true;
        AppLog.info("y", "onPause");
        // A check cancelled here leaves state at 0, so the next A starts the check again. A
        // download cancelled in state 3 keeps state 3, and A does not restart it.
        if (downloadCall != null) {
            AppLog.info("y", "cancel call");
            HttpClientHolder client = HttpClientHolder.getInstance();
            Call localCall = downloadCall;
            client.cancel(localCall);
            downloadCall = null;
        }
    }

    @Override
    public final void w() {
        this.C = true;
        AppLog.info("y", "onDetach");
        activity = null;
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance S() {
        String title = l(R.string.Checking_for_updates) + "...";
        Drawable icon = activity.getDrawable(R.drawable.tv_icon_update);
        AppLog.info("y", "onCreateGuidance");
        return new androidx.leanback.widget.GuidanceStylist.Guidance(l(R.string.Please_wait) + "...", title, null, icon);
    }

    @Override
    public final int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        AppLog.info("y", "onAttach");
        // Only a context that passes isActivity is kept; otherwise activity keeps its previous
        // value.
        if (androidx.activity.result.SharedHelpers.isActivity(context)) {
            activity = (ComponentActivity) context;
        }
    }

    // Each state shows its own guidance title and labels on the single action
    public final void showStatus(String message, int newState) {
        // state is set before any view changes. Values the switch does not list change state and
        // nothing else.
        state = newState;
        switch (newState) {
            case DEFAULT_STATE:
            case 3:
                setGuidanceText(l(R.string.Please_wait) + "...", message);
                setActionLabels(l(R.string.Cancel), l(R.string.Return_back));
                return;
            case 1:
            case 6:
                setGuidanceText(l(R.string.Information), message);
                setActionLabels(l(R.string.Cancel), l(R.string.Return_back));
                return;
            case 2:
                setGuidanceText(l(R.string.Information), message);
                setActionLabels(l(R.string.Download), l(R.string.Download_the_update));
                return;
            case 4:
                setGuidanceText(l(R.string.Update), message);
                setActionLabels(l(R.string.Update), l(R.string.Update_the_application));
                return;
            case 5:
                setGuidanceText(l(R.string.Congratulations), message);
                setActionLabels(l(R.string.Ok), l(R.string.Return_back));
                return;
            case 7:
                setGuidanceText(l(R.string.Error), message);
                setActionLabels(l(R.string.Cancel), l(R.string.Return_back));
                return;
            default:
                return;
        }
    }

    /** showStatus under the name app.dispatch.DispatchRunnable calls. */
    public final void showState(String message, int newState) {
        showStatus(message, newState);
    }

    public final void setGuidanceText(String title, String description) {
        // Views not found in the current layout are skipped rather than failing.
        TextView titleView = (TextView) activity.findViewById(R.id.guidance_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView descriptionView = (TextView) activity.findViewById(R.id.guidance_description);
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
    }

    public final void setActionLabels(String label1, String label2){
        // Works on a copy of b0 and takes the first action whose id is 0. If there is none, the
        // labels stay unchanged and Q is not called.
        ArrayList actions = new ArrayList(b0);
        Iterator iterator = actions.iterator();
        androidx.leanback.widget.b0 action;
        do {
            if (!iterator.hasNext()) {
                action = null;
                break;
            }
            action = (androidx.leanback.widget.b0) iterator.next();
        } while (action.a != 0);
        if (action != null) {
            action.b = label1;
            action.c = label2;
            ArrayList allActions = new ArrayList(b0);
            Iterator positionIterator = allActions.iterator();
            int position = 0;
            while (true) {
                if (!positionIterator.hasNext()) {
                    position = 0;
                    break;
                }
                if (((androidx.leanback.widget.b0) positionIterator.next()).a == 0) {
                    break;
                }
                position++;
            }
            // position is the index of that action in b0, for example 0 for the single action
            // added by R; it is passed to Q after the labels change.
            Q(position);
        }
    }
}
