/*
 * Handles the two HTTP results of the update screen: with kind 0 it reads the JSON update check,
 * and otherwise it streams the downloaded package into UpdateSink. Both paths run on OkHttp's
 * callback thread and reach UpdateFragment's views only by posting a runnable to the owner's
 * activity UI thread. Any failure ends in UpdateTask, which puts the fragment into error state 7.
 */
package app.brivozo;

import java.io.IOException;

import app.activation.UpdateSink;
import app.dispatch.DispatchRunnable;
import app.license.AppLog;
import app.license.AppUtil;
import net.dortevo.xctool.UpdateInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import net.alfacastx.R;

public final class UpdateCallback implements Callback {
    /**
     * 0 selects the update-check path; every other value, including the 1 that UpdateFragment
     * passes, selects the download path.
     */
    public final int kind;
    public final UpdateFragment owner;

    public UpdateCallback(UpdateFragment fragment, int type) {
        this.kind = type;
        this.owner = fragment;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        switch (kind) {
            case 0: {
                AppLog.error("y", "result failure IOException "+e.getMessage());
                // The posted runnable gets the call and a code that differs per kind, so check
                // failures and download failures are reported apart.
                owner.activity.runOnUiThread(new DispatchRunnable(this, call, 18, false));
                return;
            }
            default: {
                AppLog.error("y", "result failure on download IOException "+e.getMessage());
                owner.activity.runOnUiThread(new DispatchRunnable(this, call, 19, false));
                return;
            }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int code;
        switch (kind) {
            case 0: {
                code = response.code();
                try {
                    AppLog.info("y", "response code "+code);
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            if (body.contentType() != null) {
                                // indexOf == 0 makes this a prefix test, so a type such as
                                // "application/json; charset=utf-8" passes, while one that only
                                // contains the text further along fails.
                                if (body.contentType().toString().indexOf("application/json") == 0) {
                                    // The body is read fully into a string before the response is
                                    // closed just below.
                                    UpdateInfo res = AppUtil.parseUpdateInfo(body.string(), owner.activity.getPackageName());
                                    int minor = res.minor;
                                    int major = res.major;
                                    response.close();
                                    int resultStatus = 1;
                                    String resultText = owner.l(R.string.Current_application_version_is_actual) + ".";
                                    // Status stays 1 unless the server marks the result available
                                    // and isNewerThanInstalled accepts its major and minor. Only
                                    // then is status 2 chosen, with text ending in, for example,
                                    // ": 3.5", and the result is stored on the fragment for the
                                    // download step.
                                    if (res.available && AppUtil.isNewerThanInstalled(major, minor)) {
                                        AppLog.info("y", "new version "+major+"."+minor+" is available");
                                        resultStatus = 2;
                                        resultText = owner.l(R.string.There_is_new_application_version) + ": " + major + "." + minor;
                                        owner.updateResult = res;
                                    }
                                    owner.activity.runOnUiThread(new androidx.activity.h_2(this, resultStatus, resultText, 6));
                                    return;
                                }
                                // The guard failures are thrown as RuntimeException so they reach
                                // the same catch as an IOException from reading the body, and all
                                // of them end in one error state.
                                throw new RuntimeException("invalid content type");
                            }
                            throw new RuntimeException("no content type");
                        }
                        throw new RuntimeException("no response body");
                    }
                    throw new RuntimeException("not success response code "+code+" network "+response.networkResponse());
                } catch (RuntimeException|IOException e) {
                    AppLog.error("y", "failed on response IOException "+e.getMessage());
                    owner.activity.runOnUiThread(new UpdateTask(0, this));
                    return;
                }
            }
            default: {
                code = response.code();
                try {
                    AppLog.info("y", "download response code "+code);
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // readAll pumps the whole body into UpdateSink on this thread, so it
                            // returns only after the download finishes or throws.
                            body.source().readAll(new UpdateSink(this, 1));
                        } else {
                            throw new RuntimeException("no response body");
                        }
                    } else {
                        throw new RuntimeException("not success response code "+code+" network "+response.networkResponse());
                    }
                } catch (RuntimeException | IOException e) {
                    AppLog.error("y", "failed on response IOException "+e.getMessage());
                    owner.activity.runOnUiThread(new UpdateTask(1, this));
                }
                // Runs after the catch, so the response is closed on both success and failure.
                response.close();
                return;
            }
        }
    }
}
