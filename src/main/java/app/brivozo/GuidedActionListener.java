package app.brivozo;

import android.app.AlertDialog;
import android.util.SparseArray;
import android.widget.EditText;

import androidx.activity.j_2;
import androidx.emoji2.text.t_2;
import androidx.leanback.widget.a0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.agent.ActivationStore;
import app.dialog.CloseCallback;
import app.dialog.ConfirmDialog;
import app.dialog.ResetCallback;
import app.dispatch.DispatchRunnable;
import app.input.ViewUtils;
import app.license.AppLog;
import app.license.AppUtil;
import net.alfacastx.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Licence actions of the TV activation step (the TV twin of the phone's ActivationHandler).
 * Kinds: 0 activation HTTP result, 1 validation HTTP result, 2 "Yes" of the activation prompt
 * (starts the activation call), 3 "Ok" of the key dialog (takes the typed key), 4 "Reset" of the
 * key dialog (clears the key).
 */
public final class GuidedActionListener implements Callback, ResetCallback, CloseCallback {

    public final LicenseActivationStep fragment;
    /** The same step; the UI-thread tasks of androidx.activity.j_2 read it under this name. */
    public final LicenseActivationStep host;
    public final int kind;

    public GuidedActionListener(LicenseActivationStep fragment, int kind) {
        this.fragment = fragment;
        this.host = fragment;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLog.error("c", "result failure IOException " + e.getMessage());
        ComponentActivity activity = fragment.activity;
        // The step may have left its screen (the pause cancels the call) before the answer came.
        if (activity == null) {
            return;
        }
        // 13 for activation, 14 for validation: the state changes to 8 unless the call was cancelled.
        activity.runOnUiThread(new DispatchRunnable(this, call, kind == 0 ? 13 : 14, false));
    }

    @Override
    public void onResponse(Call call, Response response) {
        ComponentActivity activity = fragment.activity;
        if (activity == null) {
            response.close();
            return;
        }
        try {
            int code = response.code();
            AppLog.info("c", "response code " + code);
            ResponseBody body = response.body();
            if (body == null)
                throw new RuntimeException("no response body");
            if (body.contentType() == null)
                throw new RuntimeException("no content type");
            if (body.contentType().toString().indexOf("application/json") != 0)
                throw new RuntimeException("invalid content type");
            String json = body.string();
            // Error JSON from the server is still parsed; only an empty error body fails here.
            if (!response.isSuccessful() && json.isEmpty())
                throw new RuntimeException("not success response code " + code
                        + " network " + response.networkResponse());
            response.close();
            String deviceId = AppUtil.getDeviceId(activity);
            String productId = new t_2(fragment.licenseKey).c();
            int state = 9;
            if (kind == 0) {
                int result = AppUtil.parseActivateResponse(json, deviceId, productId);
                AppLog.info("c", "parse activate response " + result);
                if (result == 0) {
                    state = 3;
                } else if (result == 1 || result == 2) {
                    // Already activated or not found: the validation call decides the state.
                    fragment.pendingCall = AppUtil.validateLicense(activity, new ActivationStore(),
                            fragment.secondListener, new t_2(fragment.licenseKey));
                    return;
                } else if (result == 3) {
                    state = 7;
                }
            } else {
                int result = AppUtil.parseValidateResponse(json, deviceId, productId,
                        new ArrayList<>(Collections.singletonList(deviceId)));
                AppLog.info("c", "parse validate response " + result);
                if (result == 0) {
                    state = 3;
                } else if (result == 2) {
                    state = 6;
                }
            }
            final int newState = state;
            activity.runOnUiThread(() -> fragment.setState(newState));
        } catch (IOException | RuntimeException ex) {
            AppLog.error("c", "failed on response IOException " + ex.getMessage());
            activity.runOnUiThread(new j_2(kind == 0 ? 24 : 25, this));
        }
    }

    /** Kind 2: "Yes" starts the activation call; kind 3: "Ok" takes the key typed in the dialog. */
    @Override
    public void reset(a0 dialog) {
        if (kind == 2) {
            AppLog.info("c", "activate license key");
            fragment.pendingCall = AppUtil.activateLicense(fragment.activity, new ActivationStore(),
                    fragment.firstListener, new t_2(fragment.licenseKey));
            fragment.setState(2);
            return;
        }
        if (!(dialog instanceof ConfirmDialog)) {
            AppLog.warn("c", "dialog is not edit");
            return;
        }
        // The key field is the dialog's EditText with view id 10000.
        EditText editText = (EditText) ((AlertDialog) ((ConfirmDialog) dialog).b).findViewById(10000);
        String key = editText.getText().toString();
        if (!new t_2(key).d()) {
            AppLog.warn("c", "invalid license key");
            SparseArray<Object> toast = new SparseArray<>();
            toast.put(32, 22);
            toast.put(10, fragment.l(R.string.The_application_license_key_is_not_valid) + ".");
            ViewUtils.showInfoToast(fragment.activity, toast);
            close();
        } else if (!fragment.licenseKey.equals(key)) {
            AppLog.info("c", "new license key");
            fragment.licenseKey = key;
            fragment.updateAction(fragment.l(R.string.License_key), 1, key);
            fragment.setState(0);
        }
    }

    /** Kind 4: "Reset" clears the key. */
    @Override
    public void close() {
        fragment.licenseKey = "";
        fragment.updateAction(fragment.l(R.string.License_key), 1,
                fragment.l(R.string.Please_provide_right_license_key));
        fragment.setState(0);
    }
}
