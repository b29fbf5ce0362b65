package androidx.leanback.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.io.IOException;

import app.input.ViewUtils;
import app.item.ImageUtils;
import app.license.AppLog;
import app.license.AppUtil;

import net.alfacastx.R;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.UpdateInfo;
import net.obvalia.mobile.ActivateActivity;
import net.obvalia.mobile.UpdateActivity;

/**
 * The action buttons of the phone screens and the TV licence page, by kind:
 * 5 ActivateActivity (activate, cancel the request, or close), 6 "Not now" of the upgrade
 * screen, 7 UpdateActivity (cancel, download and install, or close, by state), 8 "Agree" of
 * the TV licence page.
 */
public final class c0_2 implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public c0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5:
                activate((ActivateActivity) target);
                return;
            case 7:
                update((UpdateActivity) target);
                return;
            case 8:
                ((Activity) target).setResult(Activity.RESULT_OK);
                ((Activity) target).finish();
                return;
            default:
                ((Activity) target).finish();
        }
    }

    private static void activate(ActivateActivity activity) {
        AppLog.info("ActivateActivity", "action state " + activity.state);
        switch (activity.state) {
            case 0:
                activity.activateListener.release();
                return;
            case 2:
                if (activity.activationCall != null) {
                    HttpClientHolder.cancel(activity.activationCall);
                    activity.activationCall = null;
                }
                activity.setState(5);
                return;
            default:
                activity.finish();
        }
    }

    /** The same steps as the TV update page's action (UpdateFragment.T). */
    private static void update(UpdateActivity activity) {
        AppLog.info("UpdateActivity", "onActionPress state " + activity.state);
        switch (activity.state) {
            case UpdateActivity.STATE_IDLE:
            case UpdateActivity.STATE_CHECK:
                if (activity.updateCall != null) {
                    HttpClientHolder.cancel(activity.updateCall);
                    activity.updateCall = null;
                }
                activity.showState(activity.getString(R.string.The_operation_was_cancelled), UpdateActivity.STATE_ABORTED);
                return;
            case UpdateActivity.STATE_INFORMATION:
            case UpdateActivity.STATE_ABORTED:
            case UpdateActivity.STATE_ERROR:
            case UpdateActivity.STATE_INSTALLED:
                activity.finish();
                return;
            case UpdateActivity.STATE_READY:
                download(activity);
                return;
            case UpdateActivity.STATE_DOWNLOADED:
                activity.updateCall = null;
                activity.updateResult = new UpdateInfo();
                if (!ImageUtils.commitInstallSession(activity, activity.installSession, UpdateActivity.class, ".mobile.UpdateActivity.SESSION_API_PACKAGE_INSTALLED")) {
                    activity.showState(manualUpdate(activity), UpdateActivity.STATE_ERROR);
                }
                activity.installSession = null;
                return;
            default:
        }
    }

    private static void download(UpdateActivity activity) {
        if (!activity.updateResult.available) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            SparseArray<Object> notice = new SparseArray<>();
            notice.put(32, 22);
            notice.put(10, activity.getString(R.string.Please_grant_permission_to_install_the_new_version_of_the_application));
            ViewUtils.showInfoToast(activity, notice);
            try {
                activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse(AppUtil.getPackageUriString(activity))));
            } catch (ActivityNotFoundException e) {
                AppLog.error("UpdateActivity", "failed on startActivity " + e.getMessage());
            }
            return;
        }
        activity.installSession = ImageUtils.startInstallSession(activity);
        if (activity.installSession != null) {
            try {
                activity.outStream = activity.installSession.openWrite(AppUtil.getPackageUriString(activity), 0L, -1L);
            } catch (IOException e) {
                AppLog.error("UpdateActivity", e.getMessage());
            }
        }
        if (activity.outStream == null) {
            activity.showState(manualUpdate(activity), UpdateActivity.STATE_ERROR);
            return;
        }
        activity.bytesDownloaded = 0;
        activity.updateCall = HttpClientHolder.getInstance().startCall(AppUtil.resolveDownloadUrl(activity.updateResult), "", "Mozilla/5.0", activity.statusCallback, activity.resultCallback);
        activity.showState(activity.getString(R.string.Downloading_update_file) + ": 0%", UpdateActivity.STATE_CHECK);
    }

    private static String manualUpdate(Activity activity) {
        return activity.getString(R.string.Failed_on_update_the_application) + ". " + activity.getString(R.string.Please_try_to_do_update_manually) + ".";
    }
}
