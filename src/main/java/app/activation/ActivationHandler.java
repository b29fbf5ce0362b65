/*
 * Handles the network callbacks and menu clicks of the license activation screen, reporting each
 * outcome back to the owning ActivateActivity on its UI thread. One instance serves either the
 * activate request (mode 0) or the validate request (any other mode). Both paths check that the
 * OkHttp response carries a JSON body, parse it with AppUtil against the device id and normalized
 * license key, then post a StateRunnable or j_2 to the activity. An activate result of 1 or 2
 * starts a validate call through activity.keyListener instead of posting a state. release starts
 * the activate request and sets activity state 2, during which onNodeClicked ignores clicks.
 */
package app.activation;

import android.content.Intent;
import android.support.v4.media.session.ActivityUtils;
import android.text.SpannableString;

import androidx.activity.j_2;
import androidx.emoji2.text.LicenseKey;
import androidx.emoji2.text.StateRunnable;
import app.dispatch.DispatchRunnable;
import app.item.BaseNode;
import app.item.EditItem;
import app.item.ListItem;
import app.item.Releasable;
import app.activation.OptionListener;
import app.license.AppLog;
import app.license.AppUtil;
import app.list.ListTouchHandler;
import app.storage.ActivationStore;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import net.obvalia.mobile.ActivateActivity;
import net.obvalia.mobile.InputTextActivity;
import net.alfacastx.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ActivationHandler implements OptionListener, Callback, Releasable {

    /**
     * Owning screen; the callbacks read its licenseKey and state and write its activationCall.
     */
    public final ActivateActivity activity;

    public final int mode;

    /*
        modes:
        0 - activate license callback
        other - validate activation callback
    */

    public ActivationHandler(final ActivateActivity activity, final int mode) {

        this.mode = mode;

        this.activity = activity;
    }

    /**
     * Runs on OkHttp's callback thread, so every UI change is posted through runOnUiThread. Any
     * IOException or RuntimeException from reading or parsing, including the checks thrown below,
     * posts j_2 (16 for activate, 17 for validate) instead of a state.
     */
    @Override
    public void onResponse(final Call call, final Response response) {

        final ActivateActivity activity = this.activity;

        final int code = response.code();

        switch (this.mode) {

            case 0:

                try {

                    AppLog.debug("ActivateActivity", "response code " + code);

                    final ResponseBody responseBody = response.body();

                    if (responseBody == null) throw new RuntimeException("no response body");

                    if (responseBody.contentType() == null)
                        throw new RuntimeException("no content type");

                    // indexOf must return 0, so the media type has to start with application/json:
                    // "application/json; charset=utf-8" passes, while "text/html" or "text/plain;
                    // application/json" throws.
                    if (responseBody.contentType().toString().indexOf("application/json") != 0)
                        throw new RuntimeException("invalid content type");

                    final String responseJson = responseBody.string();

                    // A failed status only throws when the body is empty; a 400 carrying a JSON
                    // error body still reaches the parser, which decides the result.
                    if (!response.isSuccessful() && responseJson.isEmpty())
                        throw new RuntimeException("not success response code " + code
                                + " network " + response.networkResponse());

                    // The body is already read into responseJson, so the response is closed before
                    // parsing starts.
                    response.close();

                    // Validate calls started from this path report to the activity's keyListener
                    // handler, not to this one.
                    final ActivationHandler nextHandler = activity.keyListener;

                    // The response is matched against this device's id and the normalized form of
                    // the stored key.
                    int result = AppUtil.parseActivateResponse(responseJson,
                            AppUtil.getDeviceId(activity),
                            new LicenseKey(activity.licenseKey).normalized());

                    // Stays 9 for any result outside 0 to 3, which falls to the default branch.
                    int state = 9;

                    switch (result) {

                        case 0:

                            AppLog.debug("ActivateActivity", "parse activate response activated");

                            state = 3;

                            break;

                        case 1:

                            AppLog.debug("ActivateActivity", "parse activate response already activated");

                            // Instead of posting a state, a validate request is started and stored
                            // in activationCall; its handler reports the final state, and state 0
                            // skips the post below.
                            activity.activationCall = AppUtil.validateLicense(activity, new ActivationStore(), nextHandler, new LicenseKey(activity.licenseKey));

                            state = 0;

                            break;

                        case 2:

                            AppLog.debug("ActivateActivity", "parse activate response not found");

                            // Same chaining as result 1.
                            activity.activationCall = AppUtil.validateLicense(activity, new ActivationStore(), nextHandler, new LicenseKey(activity.licenseKey));

                            state = 0;

                            break;

                        case 3:

                            AppLog.debug("ActivateActivity", "parse activate response not valid");

                            state = 7;

                            break;

                        default:

                            AppLog.debug("ActivateActivity", "parse activate response error " + result);

                            break;
                    }

                    // Only results 1 and 2 leave state 0; every other result, including unknown
                    // ones, posts its state with 5.
                    if (state != 0) {

                        activity.runOnUiThread(new StateRunnable(state, 5, this));
                    }

                } catch (final IOException | RuntimeException ex) {

                    AppLog.error("ActivateActivity", "failed on response IOException " + ex.getMessage());

                    activity.runOnUiThread(new j_2(16, this));
                }

                break;

            default:

                try {

                    AppLog.debug("ActivateActivity", "response code " + code);

                    final ResponseBody responseBody = response.body();

                    if (responseBody == null)
                        throw new RuntimeException("no response body");

                    if (responseBody.contentType() == null)
                        throw new RuntimeException("no content type");

                    if (responseBody.contentType().toString().indexOf("application/json") != 0)
                        throw new RuntimeException("invalid content type");

                    final String responseJson = responseBody.string();

                    if (!response.isSuccessful() && responseJson.isEmpty())
                        throw new RuntimeException("not success response code " + code
                                + " network " + response.networkResponse());

                    response.close();

                    // The allowed device list holds just this device's id, wrapped in a mutable
                    // ArrayList.
                    int result = AppUtil.parseValidateResponse(responseJson,
                            AppUtil.getDeviceId(activity),
                            new LicenseKey(activity.licenseKey).normalized(),
                            new ArrayList<>(Collections.singletonList(AppUtil.getDeviceId(activity))));

                    // Result 0 maps to 3, result 2 to 6, and any other value keeps 9.
                    int state = 9;

                    switch (result) {

                        case 0:

                            AppLog.debug("ActivateActivity", "parse validate response activated");

                            state = 3;

                            break;

                        case 2:

                            AppLog.debug("ActivateActivity", "parse validate response not found");

                            state = 6;

                            break;

                        default:

                            AppLog.debug("ActivateActivity", "parse validate response result " + result);

                            break;
                    }

                    // Unlike the activate path, validation always posts a state, tagged with 6.
                    activity.runOnUiThread(new StateRunnable(state, 6, this));

                } catch (final IOException | RuntimeException ex) {

                    AppLog.error("ActivateActivity", "failed on response IOException " + ex.getMessage());

                    activity.runOnUiThread(new j_2(17, this));
                }

                break;
        }

    }

    /**
     * Called when no HTTP response arrives; both modes post a DispatchRunnable holding the call
     * and false, with 3 for activate and 4 for validate.
     */
    @Override
    public void onFailure(final Call call, final IOException ex) {

        final ActivateActivity activity = this.activity;

        switch (this.mode) {

            case 0:

                AppLog.error("ActivateActivity", "result failure IOException " + ex.getMessage());

                activity.runOnUiThread(new DispatchRunnable(this, call, 3, false));

                break;

            default:

                AppLog.error("ActivateActivity", "result failure IOException " + ex.getMessage());

                activity.runOnUiThread(new DispatchRunnable(this, call, 4, false));

                break;
        }


    }

    /**
     * Dispatches a menu node by backLink.id. While the activity is in state 2, which release sets
     * once an activation request is running, every click is ignored.
     */
    @Override
    public void onNodeClicked(final int optionType, final BaseNode backLink) {

        final ActivateActivity activity = this.activity;

        switch (activity.state) {

            case 2:

                AppLog.debug("ActivateActivity", "activating state");

                return;

            default:

                switch (backLink.id) {

                    case 0:

                        AppLog.debug("ActivateActivity", "showActivateMenu");

                        // In state 1 the store menu is not offered.
                        if (activity.state != 1) {

                            AppLog.debug("ActivateActivity", "build popup menu");

                            ArrayList<ListItem> menuList = new ArrayList<>();

                            menuList.add(new ListItem(0, new SpannableString(activity.getString(R.string.Visit_the_store))));

                            menuList.add(new ListItem(1, AppUtil.makeBoldSpan(activity.getString(R.string.Cancel))));

                            ListTouchHandler popupMenu = ActivityUtils.popupMenu(activity, menuList);

                            // Item selections go to the activity's retryRunner, not to this
                            // handler.
                            popupMenu.listener = activity.retryRunner;

                            popupMenu.show();
                        }

                        return;

                    case 1:

                        AppLog.debug("ActivateActivity", "showActivateLicenseKey");

                        Intent activate = new Intent(activity, InputTextActivity.class);

                        ArrayList<EditItem> licenseKey = new ArrayList<>();

                        // REORDER_TO_FRONT brings an existing InputTextActivity forward rather
                        // than stacking a second one.
                        activate.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        activate.putExtra("INPUT_TEXT_TITLE", activity.getString(R.string.License_key));

                        activate.putExtra("INPUT_TEXT_SUBTITLE", activity.getString(R.string.Please_provide_right_license_key));

                        activate.putExtra("INPUT_TEXT_DEFAULT_ENABLED", false);

                        // The hint shows the expected key shape, five groups of four characters;
                        // it and the current key go into the single EditItem.
                        String defaultKeyMask = activity.getString(R.string.License_key) + " " + "xxxx-xxxx-xxxx-xxxx-xxxx";

                        licenseKey.add(new EditItem(defaultKeyMask, activity.licenseKey, ""));

                        activate.putExtra("INPUT_TEXT_ITEMS_ARRAY", licenseKey);

                        activate.putExtra("INPUT_TEXT_IMAGE", "icon_key");

                        AppLog.debug("ActivateActivity", "start license key activity");

                        // Request code 2001 identifies this result when the entered key comes back
                        // to the activity's onActivityResult.
                        activity.startActivityForResult(activate, 2001);

                        return;

                    case 2:

                        // The store opens only when the current key fails LicenseKey validation;
                        // with a valid key this item does nothing.
                        if (!new LicenseKey(activity.licenseKey).isValid()) {

                            AppLog.debug("ActivateActivity", "open web site");

                            ActivityUtils.openPage(activity, "https://store.example/shop");
                        }

                        return;

                    case 3:

                        AppLog.debug("ActivateActivity", "open web site");

                        // Opens the store unconditionally; ids other than 0 to 3 match no case and
                        // do nothing.
                        ActivityUtils.openPage(activity, "https://store.example/shop");

                }
        }
    }

    /**
     * Starts the activate request with activity.activateListener as its callback and stores the
     * Call in activationCall; setting state 2 afterwards makes onNodeClicked ignore clicks until
     * the state changes.
     */
    @Override
    public void release() {

        final ActivateActivity activity = this.activity;

        activity.activationCall = AppUtil.activateLicense(activity, new ActivationStore(), activity.activateListener, new LicenseKey(activity.licenseKey));

        activity.setState(2);
    }
}
