/*
 * Handles the result of an asynchronous HTTP license validation and updates the application
 * object's license state. On failure it sets the next check deadline, and either schedules a retry
 * for an application that has already started or sends an unbind with a connection error. On a
 * response it checks the body, content type, payload and status code, then passes the payload, the
 * device ID and the stored key to parseValidateResponse. A result of 0 marks the application
 * started; any other outcome clears the stored key and sends an unbind. Both callbacks clear
 * webCall and set lastActivityTime.
 */
package app.notify;

import android.content.Context;
import android.os.SystemClock;

import androidx.emoji2.text.LicenseKey;

import app.license.AppLog;
import app.license.AppUtil;

import java.io.IOException;
import java.util.ArrayList;

import net.obvalia.ObvaliaApplication;
import net.alfacastx.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LicenseCheckCallback implements Callback {
    /**
     * Both callbacks read and write this object's webCall, started, retryCount and
     * lastActivityTime fields.
     */
    public final ObvaliaApplication application;

    public LicenseCheckCallback(ObvaliaApplication application) {
        this.application = application;
    }

    @Override
    public void onFailure(final Call checker, final IOException exc) {
        AppLog.error("ObvaliaApplication", "result failure IOException " + exc.getMessage());

        // This is the default delay from interval 2; it is kept unless a retry picks another one
        // below.
        long nextInterval = AppLog.checkInterval(2);
        boolean needStartActivity = false;

        // The call has finished, so the reference to it is dropped before any branch runs.
        this.application.webCall = null;

        // Retries are granted only after an earlier validation has succeeded; a failure before
        // that goes straight to unbind.
        if (this.application.started) {
            AppLog.log("ObvaliaApplication", "key validated previously use tries");
            this.application.retryCount += 1;
            // From the fourth consecutive failure on, needStartActivity stays false, so the unbind
            // below is sent.
            if (this.application.retryCount > 3) {
                AppLog.log("ObvaliaApplication", "exceeded validate try counter");
            } else {
                AppLog.log("ObvaliaApplication", "validate try again number " + this.application.retryCount);
                // The retry delay depends on how many attempts have already failed
                long firstRetryInterval = this.application.retryCount >= 1 ? AppLog.checkInterval(1) : nextInterval;
                // Here retryCount is at least 1, so firstRetryInterval is always checkInterval(1).
                // Try 1 uses interval 1, try 2 keeps interval 2, and try 3 uses interval 3.
                if (this.application.retryCount < 2) {
                    nextInterval = firstRetryInterval;
                }
                if (this.application.retryCount >= 3) {
                    nextInterval = AppLog.checkInterval(3);
                }
                // A scheduled retry suppresses the unbind at the end of this method.
                needStartActivity = true;
            }
        }

        final long delay = nextInterval;

        // The deadline is set on every failure, whether or not a retry follows.
        this.application.lastActivityTime = SystemClock.uptimeMillis() + delay;
        if (!needStartActivity) {
            AppLog.log("ObvaliaApplication", "send unbind failed on checking");
            ObvaliaApplication.sendUnbind(this.application, this.application.getString(R.string.Failed_to_establish_connection_with_the_activation_server) + ".");
        }
    }

    @Override
    public void onResponse(final Call call, final Response result) {
        boolean success = false;
        String failureMessage = "";

        // This provisional deadline uses interval 3; a successful parse replaces it with interval
        // 0.
        this.application.lastActivityTime = SystemClock.uptimeMillis() + AppLog.checkInterval(3);
        this.application.webCall = null;

        try {
            int responseCode = result.code();
            Response exchange = result.networkResponse();

            AppLog.log("ObvaliaApplication", "response code " + responseCode);

            ResponseBody body = result.body();
            if (body == null) {
                throw new RuntimeException("no response body");
            }

            if (body.contentType() == null) {
                throw new RuntimeException("no content type");
            }

            // indexOf must return 0, so the type has to start with application/json.
            // "application/json; charset=utf-8" passes, "text/plain" fails.
            if (body.contentType().toString().indexOf("application/json") != 0) {
                throw new RuntimeException("invalid content type");
            }

            // string() reads the whole body; an IOException here falls into the catch below.
            String responsePayload = body.string();
            if (responsePayload.isEmpty()) {
                throw new RuntimeException("empty response result network " + exchange);
            }

            // Status 400 is accepted alongside 200, so an error response body is still parsed; any
            // other code fails.
            if (responseCode != 200 && responseCode != 400) {
                throw new RuntimeException("not success response code " + responseCode + " network " + exchange);
            }

            result.close();

            LicenseSettings settings = SettingsManager.getInstance().load(this.application.getApplicationContext());
            String machineId = AppUtil.getDeviceId(this.application.getApplicationContext());
            String expectedKey = new LicenseKey(settings.licenseKey).normalized();
            Context appContext = this.application.getApplicationContext();
            // The candidate list holds only the device ID, the same value that is passed as
            // machineId.
            ArrayList<String> candidateTokens = new ArrayList<>();
            candidateTokens.add(AppUtil.getDeviceId(appContext));

            int parseResult = AppUtil.parseValidateResponse(responsePayload, machineId, expectedKey, candidateTokens);
            AppLog.log("ObvaliaApplication", "parse result " + parseResult);

            // Result 0 is success, 2 gives the invalid-key message, and any other value gives the
            // generic check-failure message.
            switch (parseResult) {
                case 0:
                    success = true;
                    break;
                case 2: {
                    failureMessage = this.application.getString(R.string.The_application_license_key_is_not_valid) + ". "
                            + this.application.getString(R.string.To_continue_usage_please_purchase_and_activate_the_license_key) + ".";
                    break;
                }
                default: {
                    failureMessage = this.application.getString(R.string.Failed_on_check_the_license_key) + ".";
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // Every exception thrown by the checks above ends here with the generic message, so
            // success stays false.
            AppLog.error("ObvaliaApplication", "failed on response IOException " + e.getMessage());
            failureMessage = this.application.getString(R.string.Failed_on_check_the_license_key) + ".";
        }

        if (success) {
            this.application.started = true;
            this.application.retryCount = 0;

            // Success resets the retry counter and sets the deadline from interval 0.
            this.application.lastActivityTime = SystemClock.uptimeMillis() + AppLog.checkInterval(0);
        } else {
            AppLog.log("ObvaliaApplication", "reset key");

            // Settings are reloaded, the key is blanked and the settings saved, so later loads see
            // an empty key.
            LicenseSettings restored = SettingsManager.getInstance().load(this.application.getApplicationContext());
            restored.licenseKey = "";
            SettingsManager.getInstance().save(this.application.getApplicationContext(), restored);

            AppLog.log("ObvaliaApplication", "send unbind invalid key");
            ObvaliaApplication.sendUnbind(this.application, failureMessage);
        }
    }
}
