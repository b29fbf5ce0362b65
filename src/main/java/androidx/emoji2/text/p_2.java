package androidx.emoji2.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.a0;

import java.io.IOException;

import app.activation.ResponseHandler;
import app.dispatch.DispatchRunnable;
import app.item.BaseNode;
import app.item.Releasable;
import app.license.AppLog;
import app.license.AppUtil;

import net.alfacastx.R;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.UpdateInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.tv.ChannelsTVActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.InstructionTVActivity;
import net.obvalia.tv.VideoTVActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's small listeners, picked by kind a with target b:
 * 5 asks the front grid for its shadow wrapper (a marker); 14 the splash theme below API 31;
 * 24 a row of the upgrade screen (row 3 opens the store); 25 the "Yes" of an upgrade dialog
 * (the store); 27 the TV update check's HTTP callback; 29 a click on a TV front grid card.
 */
public final class p_2 implements ResponseHandler, Releasable, Callback, OnItemViewClickedListener, androidx.leanback.widget.s1_2 {

    private static final String STORE_URL = "https://vendor.example/shop";

    public final int a;
    public final Object b;

    public p_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    /** Kind 14: the screen leaves its launch (splash) theme for the app theme. */
    public void F() {
        if (a == 14) {
            ((Activity) b).setTheme(R.style.AppTheme);
        }
    }

    /** Kind 24: row 3 of the upgrade screen opens the store. */
    @Override
    public void onNodeClicked(int position, BaseNode node) {
        if (a == 24 && node.id == 3) {
            android.support.v4.media.session.ActivityUtils.openPage((Activity) b, STORE_URL);
        }
    }

    /** Kind 25: the positive button of an upgrade dialog. */
    @Override
    public void release() {
        if (a == 25) {
            android.support.v4.media.session.ActivityUtils.openPage(((app.activation.VideoControlClickListener) b).owner, STORE_URL);
        }
    }

    /** Kind 27: the update server could not be reached; only logged. */
    @Override
    public void onFailure(Call call, IOException e) {
        AppLog.error("FrontTVActivity", "result failure IOException " + e.getMessage());
        ((FrontTVActivity) b).updateCall = null;
    }

    /** Kind 27: a newer version is offered in a dialog (DispatchRunnable 15). */
    @Override
    public void onResponse(Call call, Response response) {
        FrontTVActivity activity = (FrontTVActivity) b;
        try {
            int code = response.code();
            AppLog.debug("FrontTVActivity", "response code " + code);
            if (!response.isSuccessful()) {
                throw new RuntimeException("HTTP response code " + code);
            }
            ResponseBody body = response.body();
            if (body == null || body.contentType() == null) {
                throw new RuntimeException("No HTTP response body");
            }
            String contentType = body.contentType().toString();
            if (contentType.indexOf("application/json") != 0) {
                throw new RuntimeException("Invalid response content type " + contentType);
            }
            UpdateInfo info = AppUtil.parseUpdateInfo(body.string(), activity.getPackageName());
            if (info.available && AppUtil.isNewerThanInstalled(info.major, info.minor)) {
                AppLog.debug("FrontTVActivity", "new version " + info.major + "." + info.minor + " is available");
                activity.runOnUiThread(new DispatchRunnable(this, info, 15, false));
            } else {
                AppLog.debug("FrontTVActivity", "not found new version");
            }
        } catch (IOException | RuntimeException exception) {
            AppLog.error("FrontTVActivity", "failed on response " + exception.getMessage());
        }
        response.close();
        activity.updateCall = null;
    }

    /** Kind 29: a session card was clicked: its channels, or its video on channel (0, 0). */
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (a != 29 || !(item instanceof ClientState)) {
            return;
        }
        Activity activity = ((FrontTVGridFragment) b).getActivity();
        if (activity == null) {
            return;
        }
        ClientState session = (ClientState) item;
        XCXID sessionId = session.sessionId;
        if (sessionId.isEmpty()) {
            Intent intent = new Intent(activity, InstructionTVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
            return;
        }
        String message = null;
        if (XCCenterAction.getInstance().connectorIsInProgress()) {
            message = XCCenterAction.getInstance().connectorIsBroadcast()
                    ? activity.getString(R.string.You_can_not_establish_outgoing_connection_in_multichannel_mode) + "."
                    : activity.getString(R.string.You_already_have_connection) + ".";
        } else if (app.activation.ActivationStore.isTrialExpired(activity)) {
            message = activity.getString(R.string.This_is_trial_application_version) + ". "
                    + activity.getString(R.string.The_trial_period_was_finished) + ". "
                    + activity.getString(R.string.To_continue_usage_please_purchase_and_activate_the_license_key) + ".";
        }
        if (message != null) {
            AlertDialog.Builder builder = a0.a(activity, activity.getString(R.string.Information), message);
            ((AlertDialog) new a0(builder, activity.getString(R.string.Ok)).b).show();
            return;
        }
        Intent intent;
        if (!session.channels.isEmpty()) {
            intent = new Intent(activity, ChannelsTVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent = new Intent(activity, VideoTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("CHANNELID", AppUtil.buildChannelId(0, 0));
        }
        intent.putExtra("SESSIONID", sessionId);
        AppLog.info("FrontTVActivity", "selected session " + sessionId.getHexString());
        activity.startActivity(intent);
    }
}
