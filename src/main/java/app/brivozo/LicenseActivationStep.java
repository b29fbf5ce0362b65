/*
 * Guided step for entering and activating a license key. It is driven by an integer state that
 * setState stores and reflects in the guidance text and in the label of action 0. A recomputes the
 * state on every resume from the stored key and the device id. R builds the action list, and T
 * routes clicks on action ids 0 to 3 according to the current state. T opens confirmation or input
 * dialogs whose buttons report to GuidedActionListener instances with modes 2, 3 and 4.
 * pendingCall is cancelled on pause and when action 0 is clicked during activation, and D writes
 * the key back to settings on stop.
 */
package app.brivozo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.emoji2.text.t_2;
import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.app.f_2;
import androidx.leanback.widget.b0;

import app.dialog.ConfirmDialog;
import app.input.ViewUtils;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;

import java.util.ArrayList;

import net.alfacastx.R;
import net.dortevo.xctool.HttpClientHolder;

import okhttp3.Call;

/**
 * Guided step for entering and activating the application license key.
 */
public class LicenseActivationStep extends f_2
{
    /**
     * STATE_INITIAL is the only named state; the other states appear as literals in setState, A, D
     * and T.
     */
    public static final int STATE_INITIAL = 0;
    public ComponentActivity activity;
    /**
     * The outstanding HTTP call, if any. It is cancelled through HttpClientHolder and set to null
     * both in y and in T's state 2 branch.
     */
    public Call pendingCall = null;
    public int state = STATE_INITIAL;
    /**
     * The current key. An empty string also makes the key action show the prompt text instead of a
     * key.
     */
    public String licenseKey = "";

    /**
     * Listener instances with modes 0 and 1; T creates further instances with modes 2, 3 and 4 for
     * each dialog it opens.
     */
    public final GuidedActionListener firstListener = new GuidedActionListener(this, 0);
    public final GuidedActionListener secondListener = new GuidedActionListener(this, 1);

    @Override
    public final void A() {
        super.A();
        AppLog.info("c", "onResume");
        // Each resume recomputes the state from scratch. A stored key is kept only if it passes
        // the t_2 check. An empty device id forces state 1 before the key is considered; otherwise
        // a passing key gives state 4 and anything else state 0. For example, a blank device id
        // with a passing stored key still ends in state 1.
        LicenseSettings settings = SettingsManager.getInstance().load(activity);
        licenseKey = new t_2(settings.licenseKey).d()
            ? settings.licenseKey : "";
        String device_id = AppUtil.getDeviceId(activity);
        if (device_id.isEmpty()) {
            setState(1);
            return;
        }
        setState(new t_2(licenseKey).d()
            ? 4 : STATE_INITIAL);
    }

    @Override
    public final void D() {
        C = true;
        AppLog.info("c", "onStop");
        // the key is kept only once it has been activated
        if (state != 3 && state != 4)
            licenseKey = "";
        // The key is saved even when it was just blanked, so stopping in any state other than 3 or
        // 4 removes the stored key from settings.
        LicenseSettings settings = SettingsManager.getInstance().load(activity);
        AppLog.info("c", "save key");
        settings.licenseKey = licenseKey;
        SettingsManager.getInstance().save(activity, settings);
    }

    @Override
    public final void R(ArrayList actions) {
        AppLog.info("c", "onCreateActions");
        LicenseSettings settings = SettingsManager.getInstance().load(activity);
        // The key is reloaded and filtered here the same way as in A, so the action texts do not
        // depend on A having run first.
        licenseKey = new t_2(settings.licenseKey).d()
            ? settings.licenseKey : "";
        String license_key = licenseKey.isEmpty()
            ? l(R.string.Please_provide_right_license_key) : licenseKey;
        String activate_title = l(R.string.Activate);
        String activate_description = l(R.string.Activate_the_application_license_key);
        b0 action_first = new b0();
        action_first.a = -1L;
        new ArrayList<>();
        // The ids 0 to 3 assigned to a are the values T switches on, and updateAction looks
        // actions up by the same field.
        action_first.a = 0L;
        action_first.b = activate_title;
        action_first.e = null;
        action_first.c = activate_description;
        action_first.f = null;
        action_first.g = 524289;
        action_first.h = 524289;
        action_first.i = 1;
        action_first.j = 1;
        action_first.d = 112;
        action_first.k = null;
        String key_title = l(R.string.License_key);
        b0 action_second = new b0();
        action_second.a = -1L;
        new ArrayList<>();
        action_second.a = 1L;
        action_second.b = key_title;
        action_second.e = null;
        action_second.c = license_key;
        action_second.f = null;
        action_second.g = 524289;
        action_second.h = 524289;
        action_second.i = 1;
        action_second.j = 1;
        action_second.d = 112;
        action_second.k = null;
        String store_title = l(R.string.Visit_the_store);
        b0 action_third = new b0();
        action_third.a = -1L;
        new ArrayList<>();
        action_third.a = 2L;
        action_third.b = store_title;
        action_third.e = null;
        // The store action carries the shop address as its description; T opens the same address
        // for id 2, and setState shows it in state 0.
        action_third.c = "https://vendor.example/shop";
        action_third.f = null;
        action_third.g = 524289;
        action_third.h = 524289;
        action_third.i = 1;
        action_third.j = 1;
        action_third.d = 112;
        action_third.k = null;
        String cancel_title = l(R.string.Cancel);
        String cancel_description = l(R.string.Return_back);
        b0 action_cancel = new b0();
        action_cancel.a = -1L;
        new ArrayList<>();
        action_cancel.a = 3L;
        action_cancel.b = cancel_title;
        action_cancel.e = null;
        action_cancel.c = cancel_description;
        action_cancel.f = null;
        action_cancel.g = 524289;
        action_cancel.h = 524289;
        action_cancel.i = 1;
        action_cancel.j = 1;
        action_cancel.d = 112;
        action_cancel.k = null;
        String device_id = AppUtil.getDeviceId(activity);
        // Without a device id only the cancel action, id 3, is added. State 1 then relabels id 0,
        // which updateAction cannot find, so that relabel is skipped.
        if (!device_id.isEmpty()) {
            actions.add(action_first);
            actions.add(action_second);
            actions.add(action_third);
        }
        actions.add(action_cancel);
    }

    @Override
    public final Guidance S() {
        Drawable icon = activity.getDrawable(R.drawable.tv_icon_license);
        // This description is only a wait message; setState replaces the title and description
        // through setGuidance once A runs.
        String description = l(R.string.Please_wait) + "...";
        String title = l(R.string.License);
        AppLog.info("c", "onCreateGuidance");
        return new Guidance(title, description, null, icon);
    }

    @Override
    public final void T(b0 action)  {
        int id = (int) action.a;
        androidx.activity.result.SharedHelpers.logWithNumber("onGuidedActionClicked item ", id, "c");
        switch (id) {
            case 0:
                // Action 0 means different things per state. In state 0 it starts activation; in
                // state 2 it cancels the pending call and moves to state 5; in every other state
                // it finishes the activity, which matches the Ok label setState gave it.
                if (state != STATE_INITIAL) {
                    if (state == 2) {
                        if (pendingCall != null) {
                            AppLog.info("c", "cancel call");
                            HttpClientHolder.getInstance().cancel(pendingCall);
                            pendingCall = null;
                        }
                        setState(5);
                    }
                    else
                        activity.finish();
                }
                else {
                    // Only a key that passes the t_2 check gets the confirmation dialog, and its
                    // Yes or No answer goes to a listener with mode 2. Any other key shows an info
                    // toast instead, with the message text stored under key 10 of the SparseArray.
                    if (new t_2(licenseKey).d()) {
                        String title = l(R.string.Information);
                        String disclaimer = l(R.string.After_successful_activation_the_license_key_will_be_associated_with_the_current_hardware_configuration_of_this_device) + ".\n" +
                                l(R.string.The_full_version_of_this_application_requires_a_stable_Internet_connection) + ".\n" +
                                l(R.string.Do_you_want_to_activate_the_license_key_and_associate_it_with_this_device);
                        AlertDialog.Builder alert = androidx.leanback.widget.a0.a(activity, title, disclaimer);
                        androidx.leanback.widget.a0 dialog = new androidx.leanback.widget.a0(alert, l(R.string.Yes), l(R.string.No));
                        dialog.d_2 = new GuidedActionListener(this, 2);
                        AlertDialog alert_dialog = (AlertDialog) dialog.b;
                        // The positive button may not exist before the dialog is shown, so focus
                        // is requested only when the button is found.
                        View button = alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (button != null) {
                            button.requestFocus();
                        }
                        alert_dialog.show();
                    }
                    else {
                        SparseArray<Object> toast = new SparseArray<>();
                        AppLog.error("c", "invalid license key");
                        toast.put(32, 22);
                        toast.put(10, l(R.string.The_application_license_key_is_not_valid) + ". " +
                                l(R.string.Please_provide_right_license_key) + ".");
                        ViewUtils.showInfoToast(activity, toast);
                    }
                }
                break;
            case 1:
                // Editing the key is blocked during activation (state 2). The input dialog starts
                // from the current key, and its extra buttons report to listeners with modes 3 and
                // 4.
                if (state != 2) {
                    String title = l(R.string.License_key);
                    String description = l(R.string.Please_provide_right_license_key);
                    String key_value = licenseKey;
                    String key_hint = l(R.string.License_key) + " xxxx-xxxx-xxxx-xxxx-xxxx";
                    AlertDialog.Builder input = ConfirmDialog.createInputDialog(activity, title, description, key_value, key_hint);
                    ConfirmDialog dialog = new ConfirmDialog(input, l(R.string.Ok), l(R.string.Reset), l(R.string.Cancel));
                    AppLog.info("c", "onLicenseKeyButtonPress");
                    dialog.d_2 = new GuidedActionListener(this, 3);
                    dialog.e = new GuidedActionListener(this, 4);
                    ((AlertDialog) dialog.b).show();
                }
                else
                    AppLog.info("c", "activating state");
                break;
            case 2:
                // The store page is likewise not opened while activation is running.
                if (state != 2)
                    android.support.v4.media.session.ActivityUtils.openPage(activity, "https://vendor.example/shop");
                else
                    AppLog.info("c", "activating state");
                break;
            case 3:
                activity.finish();
                break;
            default:
                break;
        }
    }

    public final void updateAction(String title, int id, String description) {
        // Finds the action whose a equals id in a copy of b0 and overwrites in place the fields R
        // fills with the title and description. It then finds the same action's position in a
        // second copy and passes that index to Q. For example, with all four actions present, id 0
        // gives index 0 and id 3 gives index 3. An id with no match changes nothing, and Q is not
        // called.
        ArrayList<b0> actions = new ArrayList<>(b0);
        b0 action = null;
        for (b0 b : actions) {
            if (b.a == id) {
                action = b;
                break;
            }
        }
        if (action != null) {
            action.b = title;
            action.c = description;
            actions = new ArrayList<>(b0);
            int found = 0;

            // The second scan stops at the same action as the first, so ind takes that action's
            // position before the break.
            int ind = 0;
            for (b0 b : actions) {
                if (b.a == id) {
                    ind = found;
                    break;
                }
                found++;
            }
            Q(ind);
        }
    }

    public final void setGuidance(String title, String description) {
        // Writes straight into the guidance views found in the activity layout. A missing view
        // leaves that text unchanged, and the lookup needs the activity to be attached.
        TextView title_view = (TextView) activity.findViewById(R.id.guidance_title);
        if (title_view != null) {
            title_view.setText(title);
        }
        TextView description_view = (TextView) activity.findViewById(R.id.guidance_description);
        if (description_view != null) {
            description_view.setText(description);
        }
    }

    /**
     * States: 0 waiting for a key, 1 unsupported device, 2 activating, 3 activated,
     * 4 key already active, 5 cancelled, 6 key used on another device, 7 invalid key,
     * 8 server unreachable, 9 activation failed.
     */
    public final void setState(int new_state) {
        androidx.activity.result.SharedHelpers.logWithNumber("new state ", new_state, "c");
        // The state is stored before any UI change, so T and D see the new value even for a number
        // with no case below, where no text changes.
        state = new_state;
        // In state 0 action 0 is labelled Activate. Every other case relabels it to Ok or Cancel,
        // and this matches what T does when that action is clicked in the same state.
        switch (state) {
            case 0: {
                String description = l(R.string.To_activate_full_application_version_please_provide_the_license_key) + ".\n" +
                        l(R.string.If_you_want_to_purchase_the_license_key_please_visit_our_website) + " https://vendor.example/shop";
                setGuidance(l(R.string.License), description);
                updateAction(l(R.string.Activate), 0, l(R.string.Activate_the_application_license_key));
                break;
            }
            case 1: {
                setGuidance(l(R.string.License), l(R.string.This_device_does_not_support_license_key_activation) + ".");
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 2: {
                String description = l(R.string.The_license_key_activation_is_in_progress) + ".\n" + l(R.string.Please_wait) + "...";
                setGuidance(l(R.string.License), description);
                // During activation action 0 becomes Cancel, which T turns into cancelling
                // pendingCall and moving to state 5.
                updateAction(l(R.string.Cancel), 0, l(R.string.The_license_key_activation_is_in_progress));
                break;
            }
            case 3: {
                String description = l(R.string.Congratulations) + "\n" +
                        l(R.string.You_have_activated_full_version_of_the_application) + ".";
                setGuidance(l(R.string.License), description);
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 4: {
                // State 4 puts the key itself into the guidance text.
                setGuidance(l(R.string.License), l(R.string.This_is_the_activated_application_license_key) + ".\n" + licenseKey);
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 5: {
                setGuidance(l(R.string.License), l(R.string.The_operation_was_cancelled) + ".");
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 6: {
                String description = l(R.string.This_license_key_is_already_activated_on_another_device) + ".\n" +
                        l(R.string.You_can_not_use_this_license_key) + ".";
                setGuidance(l(R.string.License), description);
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 7: {
                String description = l(R.string.The_application_license_key_is_not_valid) + ".\n" +
                        l(R.string.To_continue_usage_please_purchase_and_activate_the_license_key) + ".";
                setGuidance(l(R.string.License), description);
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 8: {
                String description = l(R.string.Failed_to_establish_connection_with_the_activation_server) + ".\n" +
                        l(R.string.Please_try_to_do_this_action_later) + ".";
                setGuidance(l(R.string.License), description);
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            case 9: {
                String description = l(R.string.Failed_on_activate_license_key) + ".\n" +
                        l(R.string.Please_try_to_do_this_action_later) + ".";
                setGuidance(l(R.string.License), description);
                updateAction(l(R.string.Ok), 0, l(R.string.Return_back));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        AppLog.info("c", "onAttach");
        if (androidx.activity.result.SharedHelpers.isActivity(context))
            activity = (ComponentActivity) context;
    }

    @Override
    public final void w() {
        // activity is null from here on, so A, D, R and the click handlers must run only while the
        // step is attached.
        C = true;
        AppLog.info("c", "onDetach");
        activity = null;
    }

    @Override
    public final void y() {
        C = true;
        AppLog.info("c", "onPause");
        // Pausing cancels any in-flight call but leaves the state as it was. If the state is still
        // 2, D then blanks the key, and the next A recomputes the state.
        if (pendingCall != null) {
            AppLog.info("c", "cancel call");
            HttpClientHolder.getInstance().cancel(pendingCall);
            pendingCall = null;
        }
    }
}
