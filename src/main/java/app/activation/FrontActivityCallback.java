/*
 * OkHttp callback for the front screen's update check: a successful JSON reply is parsed into
 * UpdateInfo and, when it offers a newer version, a DispatchRunnable with code 5 is posted to the
 * main thread. Transport failures are only logged, and errors inside onResponse are caught and
 * logged as well. release opens a web page through ActivityUtils.openPage with the activity as
 * context.
 */
package app.activation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.dispatch.DispatchRunnable;
import app.item.Releasable;
import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.UpdateInfo;

public final class FrontActivityCallback implements Callback, Releasable {

    public final FrontActivity activity;

    public FrontActivityCallback(FrontActivity act) {
        this.activity = act;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLog.error("FrontActivity", "result failure IOException " + e.getMessage());
    }

    @Override
    public void release() {
        FrontActivity act = activity;
        android.support.v4.media.session.ActivityUtils.openPage(act, "https://vendor.example/shop");
    }

    @Override
    public void onResponse(Call call, Response response) {
        FrontActivity act = activity;
        try {
            int respCode = response.code();
            AppLog.debug("FrontActivity", "response code " + respCode);
            if (!response.isSuccessful()) {
                String logMsg = "not success response code " + respCode + " network " + response.networkResponse();
                AppLog.debug("FrontActivity", logMsg);
                throw new RuntimeException("HTTP response code " + respCode);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new RuntimeException("No HTTP response body");
            }
            if (body.contentType() == null) {
                throw new RuntimeException("No HTTP content type");
            }
            String contentType = body.contentType().toString();
            // indexOf(...) != 0 requires the type to begin with application/json:
            // "application/json; charset=utf-8" passes, while "text/plain" throws.
            if (contentType.indexOf("application/json") != 0) {
                throw new RuntimeException("Invalid response content type " + contentType);
            }
            UpdateInfo info = AppUtil.parseUpdateInfo(body.string(), act.getPackageName());
            int minor = info.minor;
            int major = info.major;

            if (info.available && AppUtil.isNewerThanInstalled(major, minor)) {
                AppLog.debug("FrontActivity", "new version " + major + "." + minor + " is available");
                // runOnUiThread moves the follow-up onto the main thread; the callback itself and
                // the parsed info travel with code 5.
                act.runOnUiThread(new DispatchRunnable(this, info, 5, false));
            } else {
                AppLog.debug("FrontActivity", "not found new version");
            }
        } catch (IOException | RuntimeException exception) {
            AppLog.error("FrontActivity", "failed on response IOException " + exception.getMessage());
        }

        // Runs after success and after a caught failure alike; onFailure does neither, so uiHelper
        // keeps its value when the call fails at the transport level.
        response.close();
        act.uiHelper = null;
    }

}
