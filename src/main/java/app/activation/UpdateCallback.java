/*
 * OkHttp callback and option listener for the update screen. Mode 0 handles the version check: it
 * validates the JSON reply, compares the offered version with the installed one and posts a state
 * and a message to the main thread. Any other mode handles the file download, streaming the body
 * through an UpdateSink into the activity's output stream. Transport failures and caught errors
 * are reported through runOnUiThread, with a separate code for each path.
 */
package app.activation;

import android.text.SpannableString;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.util.ArrayList;

import app.dispatch.DispatchRunnable;
import app.item.BaseNode;
import app.item.ListItem;
import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.mobile.UpdateActivity;
import net.alfacastx.R;
import net.dortevo.xctool.UpdateInfo;

public final class UpdateCallback implements Callback, OptionListener {

    public final UpdateActivity activity;
    public final int mode;

    public UpdateCallback(UpdateActivity act, int m) {
        mode = m;
        activity = act;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        switch (mode) {
            case 0:
                AppLog.error("UpdateActivity", "result failure IOException " + exception.getMessage());
                // Check failures post code 8 and download failures code 9, each carrying the
                // failed call.
                activity.runOnUiThread(new DispatchRunnable(this, call, 8, false));
                break;
            default:
                AppLog.error("UpdateActivity", "result failure on download IOException " + exception.getMessage());
                activity.runOnUiThread(new DispatchRunnable(this, call, 9, false));
                break;
        }
    }

    @Override
    public void onNodeClicked(int flags, BaseNode node) {
        // Only the node with id 0 opens the menu; clicks on any other node are ignored.
        if (node.id != 0) {
            return;
        }
        AppLog.debug("UpdateActivity", "showUpdateMenu");
        ArrayList list = new ArrayList<>();
        // The popup has two rows: id 0 with the current version text and id 1 with a bold Cancel
        // label.
        list.add(new ListItem(0, new SpannableString(activity.getString(R.string.Current_version) + ": 7.1")));
        list.add(new ListItem(1, AppUtil.makeBoldSpan(activity.getString(R.string.Cancel))));
        android.support.v4.media.session.ActivityUtils.popupMenu(activity, list).show();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Read once before the switch and shared by the logs and error messages of both branches.
        int respCode = response.code();
        switch (mode) {
            case 0:
                try {
                    AppLog.debug("UpdateActivity", "response code " + respCode);
                    if (!response.isSuccessful()) {
                        throw new RuntimeException("not success response code " + respCode + " network " + response.networkResponse());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new RuntimeException("no response body");
                    }
                    if (body.contentType() == null) {
                        throw new RuntimeException("no content type");
                    }
                    // The type must start with application/json; text/html, for example, throws
                    // and lands in the catch below.
                    if (body.contentType().toString().indexOf("application/json") != 0) {
                        throw new RuntimeException("invalid content type");
                    }
                    UpdateInfo info = AppUtil.parseUpdateInfo(body.string(), activity.getPackageName());
                    int minor = info.minor;
                    int major = info.major;
                    // Closed once the body text has been parsed; the message built below needs
                    // only the parsed numbers.
                    response.close();

                    final int state;
                    String msg = activity.getString(R.string.Current_application_version_is_actual) + ".";
                    // When the offered version is newer than the install, the result is state 2,
                    // the new-version message and the info kept in updateResult; an available 7.2
                    // gives text ending in ": 7.2". Otherwise the result is state 1 with the
                    // up-to-date message.
                    if (info.available && AppUtil.isNewerThanInstalled(major, minor)) {
                        AppLog.debug("UpdateActivity", "new version " + major + "." + minor + " is available");
                        state = 2;
                        msg = activity.getString(R.string.There_is_new_application_version) + ":" +
                            " " + major + "." + minor;
                        activity.updateResult = info;
                    } else {
                        state = 1;
                    }

                    // The final state and message are captured by the posted object, which runs on
                    // the main thread.
                    activity.runOnUiThread(new androidx.activity.h_2(this, state, msg, 4));
                } catch (IOException | RuntimeException exception) {
                    AppLog.error("UpdateActivity", "failed on response IOException " + exception.getMessage());
                    activity.runOnUiThread(new androidx.activity.j_2(21, this));
                }
                break;
            default:
                // The download path checks only the status and the presence of a body, not the
                // content type.
                try {
                    AppLog.debug("UpdateActivity", "download response code " + respCode);
                    if (!response.isSuccessful()) {
                        throw new RuntimeException("not success response code " + respCode + " network " + response.networkResponse());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new RuntimeException("no response body");
                    }
                    // readAll pulls the whole body through an UpdateSink in mode 0, which writes
                    // into activity.outStream; an IOException from reading or writing ends in the
                    // catch.
                    body.source().readAll(new UpdateSink(this, 0));
                } catch (IOException | RuntimeException exception) {
                    AppLog.error("UpdateActivity", "failed on response IOException " + exception.getMessage());
                    activity.runOnUiThread(new androidx.activity.j_2(22, this));
                }
                // Runs after success and after a caught failure, so the download response is
                // closed on both paths.
                response.close();
                break;
        }
    }

}
