/*
 * Drives a license key activation screen as a small numbered state machine. onCreate loads any
 * saved key, builds a four-row list (icon, key value, status text, shop row) and picks the
 * starting state. setState rewrites the action button label and the status row for each state, and
 * onActivityResult takes a key typed in another screen. onPause cancels a running network call,
 * and onStop writes the key back to settings, keeping it only when the final state is 3 or 4.
 */
package net.obvalia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.result.SharedHelpers;
import androidx.emoji2.text.t_2;
import androidx.fragment.app.e1_2;
import androidx.leanback.widget.c0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.activation.ActivationHandler;
import app.activation.CellAdapter;
import app.activation.BaseActivity;

import app.license.AppUtil;
import app.license.AppLog;

import app.item.BaseNode;
import app.item.IconItem;
import app.item.SectionItem;
import app.item.ValueItem;

import app.input.ViewUtils;

import app.notify.LicenseSettings;
import app.notify.SettingsManager;

import okhttp3.Call;

import net.alfacastx.R;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.ximobile.XIButton;

public class ActivateActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    /**
     * Holds the list rows built in onCreate; setState and onActivityResult swap rows through it,
     * so it must exist before either runs.
     */
    public CellAdapter adapter;

    /**
     * Holds a running OkHttp call; onPause cancels it and clears the field.
     */
    public Call activationCall = null;
    public XIButton actionButton;

    /**
     * Last value passed to setState; onStop reads it to decide whether the key is kept.
     */
    public int state = 0;

    /**
     * Every path assigns either a key or the empty string, so this is never null.
     */
    public String licenseKey = "";

    /**
     * Three handlers share this activity and differ only by the integer passed; onCreate attaches
     * shopListener to the list adapter.
     */
    public final ActivationHandler activateListener = new ActivationHandler(this, 0);
    public final ActivationHandler keyListener = new ActivationHandler(this, 1);
    public final ActivationHandler shopListener = new ActivationHandler(this, 3);

    public final e1_2 retryRunner = new e1_2(5, this);

    /**
     * Maps a state number to a button label and a status message. Numbers 0 to 9 each have their
     * own text; any other number leaves the generic error string. The status row is then replaced
     * and redrawn, so actionButton and adapter must already exist.
     */
    public final void setState(int new_state)
    {
        String XInfo = getString(R.string.Error);

        SharedHelpers.logWithNumber("new state ", new_state, "ActivateActivity");

        // Stored before the switch, so the field is updated even for a number with no matching
        // case.
        state = new_state;

        switch (new_state)
        {
            case 1:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.This_device_does_not_support_license_key_activation) + ".";
            }

            break;

            // Only this state labels the button Cancel, while the activation is running.
            case 2:
            {
                actionButton.setText(getString(R.string.Cancel));
                XInfo = getString(R.string.The_license_key_activation_is_in_progress) + ".";
                XInfo += "\n" + getString(R.string.Please_wait) + "...";
            }

            break;

            case 3:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.Congratulations);
                XInfo += "\n" + getString(R.string.You_have_activated_full_version_of_the_application) + ".";
            }

            break;

            case 4:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.This_is_the_activated_application_license_key) + ".";
            }

            break;

            case 5:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.The_operation_was_cancelled) + ".";
            }

            break;

            case 6:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.This_license_key_is_already_activated_on_another_device) + ".";
                XInfo += "\n" + getString(R.string.You_can_not_use_this_license_key) + ".";
            }

            break;

            case 7:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.The_application_license_key_is_not_valid) + ".";
                XInfo += "\n" + getString(R.string.To_continue_usage_please_purchase_and_activate_the_license_key) + ".";
            }

            break;

            case 8:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.Failed_to_establish_connection_with_the_activation_server) + ".";
                XInfo += "\n" + getString(R.string.Please_try_to_do_this_action_later) + ".";
            }

            break;

            case 9:
            {
                actionButton.setText(getString(R.string.Ok));
                XInfo = getString(R.string.Failed_on_activate_license_key) + ".";
                XInfo += "\n" + getString(R.string.Please_try_to_do_this_action_later) + ".";
            }

            break;

            case 0:
            {
                actionButton.setText(getString(R.string.Activate));
                XInfo = getString(R.string.To_activate_full_application_version_please_provide_the_license_key) + ".";
                XInfo += "\n" + getString(R.string.If_you_want_to_purchase_the_license_key_please_visit_our_website) + ".";
            }

            break;

            default:
                break;
        }

        // The status row is rebuilt with the number 2 that onCreate gave it, and the index
        // replaceItem returns is the one redrawn.
        int XInfoIndex = adapter.replaceItem(new SectionItem(XInfo, 2, ""));

        adapter.notifyItemChanged(XInfoIndex);
    }

    /**
     * Acts only on request code 2001 with RESULT_OK. Other codes or a cancelled result are
     * ignored, and a missing extras bundle or input text leaves everything unchanged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent dataIntent)
    {
        super.onActivityResult(requestCode, resultCode, dataIntent);

        AppLog.info("ActivateActivity", "onActivityResult");

        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 2001:
                {
                    Bundle XResult = dataIntent.getExtras();

                    if (XResult != null)
                    {
                        String XInput = XResult.getString("INPUT_TEXT_RESULT");

                        if (XInput != null)
                        {
                            // The button follows the result of d() on the new text, so it is
                            // disabled exactly when the branch below rejects the input.
                            actionButton.setEnabled(new t_2(XInput).d());

                            if (!new t_2(XInput).d())
                            {
                                SparseArray<Object> XInfoData = new SparseArray<Object>();

                                AppLog.warn("ActivateActivity", "invalid license key");

                                // A rejected input clears the stored key, and after the toast the
                                // screen returns to state 0.
                                licenseKey = "";

                                XInfoData.put(32, 22);
                                XInfoData.put(10, getString(R.string.The_application_license_key_is_not_valid) + ".");

                                ViewUtils.showInfoToast(this, XInfoData);

                                setState(0);
                            }
                            else
                            {
                                // A different accepted key resets the state to 0. Entering the
                                // same key again keeps the current state and message.
                                if (!licenseKey.equals(XInput))
                                {
                                    AppLog.info("ActivateActivity", "new license key");

                                    licenseKey = XInput;

                                    setState(0);
                                }
                                else
                                {
                                    AppLog.info("ActivateActivity", "the same license key");
                                }
                            }

                            // The value row shows the key only when d() accepts it; after a
                            // rejection licenseKey is empty, so the row shows an empty value.
                            String XValue = new String();

                            if (new t_2(licenseKey).d())
                            {
                                XValue = licenseKey;
                            }

                            int LicenseKeyIndex = adapter.replaceItem(new ValueItem(1, getString(R.string.License_key), XValue, "icon_key"));

                            // -1 from replaceItem means no row was replaced, so nothing is
                            // redrawn.
                            if (LicenseKeyIndex != -1)
                            {
                                adapter.notifyItemChanged(LicenseKeyIndex);
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        AppLog.info("ActivateActivity", "onCreate");

        // The saved key is kept only when d() on it returns true; otherwise the screen starts with
        // an empty key.
        LicenseSettings XLicenseSettings = SettingsManager.getInstance().load(this);
        if (new t_2(XLicenseSettings.licenseKey).d())
        {
            licenseKey = XLicenseSettings.licenseKey;
        }
        else
        {
            licenseKey = "";
        }

        // Copy of the starting key, used below to choose between state 4 and state 0.
        final String LicenseFound = licenseKey;

        ///////////////////////////////////////////////////////////////////

        actionButton = (XIButton)findViewById(R.id.activate_action);

        actionButton.setText(getString(R.string.Activate));
        // Enabled only when d() accepts the saved key; with no usable key the user must enter one
        // first.
        actionButton.setEnabled(new t_2(XLicenseSettings.licenseKey).d());

        actionButton.setOnClickListener(new c0_2(5, this));

        ///////////////////////////////////////////////////////////////////

        ArrayList<BaseNode> XItemsList = new ArrayList<BaseNode>();

        RecyclerView XList = (RecyclerView)findViewById(R.id.activate_list);

        String XDeviceId = AppUtil.getDeviceId(this);

        IconItem LicenseItem;
        LicenseItem = new IconItem("", 0, "icon_license");
        LicenseItem.cornerRatio = 0.10f;
        LicenseItem.computeLayout();
        XItemsList.add(LicenseItem);

        // Rows are added in a fixed order: icon (0), key value (1), status text (2) and the shop
        // row (3). setState and onActivityResult later replace the rows numbered 2 and 1.
        XItemsList.add(new ValueItem(1, getString(R.string.License_key), licenseKey, "icon_key"));
        XItemsList.add(new SectionItem(getString(R.string.Please_wait) + "...", 2, ""));

        BaseNode ShopItem = new SectionItem("https://vendor.example/shop", 3, "");
        ShopItem.titleColor = R.color.colorSubtitleText;

        XItemsList.add(ShopItem);

        adapter = new CellAdapter(XItemsList);

        LinearLayoutManager XLayout = new LinearLayoutManager(this);

        XList.setHasFixedSize(true);
        XList.setLayoutManager(XLayout);
        XList.setAdapter(adapter);
        // With no item animator, rows refreshed through notifyItemChanged redraw without a change
        // animation.
        XList.setItemAnimator(null);

        // An empty device id puts the screen in state 1 and leaves the list without a click
        // listener. Otherwise the screen starts in state 4 for a saved key and in state 0 for
        // none.
        if (XDeviceId.isEmpty())
        {
            setState(1);
        }
        else
        {
            adapter.clickListener = shopListener;

            if (new t_2(LicenseFound).d())
            {
                setState(4);
            }
            else
            {
                setState(0);
            }
        }
    }
    @Override
    public final void onPause()
    {
        super.onPause();
        AppLog.info("ActivateActivity", "onPause");

        // A pending activation request is stopped whenever the screen is paused. The field is
        // cleared so a later pause does not cancel the same call again.
        if (activationCall != null)
        {
            AppLog.info("ActivateActivity", "cancel call");
            HttpClientHolder.getInstance().cancel(activationCall);
            activationCall = null;
        }
    }
    @Override
    public final void onResume()
    {
        super.onResume();
        AppLog.info("ActivateActivity", "onResume");
    }
    @Override
    public final void onStop()
    {
        super.onStop();
        AppLog.info("ActivateActivity", "onStop");

        // Only states 3 and 4 keep the key. Leaving from any other state saves an empty key, which
        // discards a key that was typed but not activated.
        if ((state != 3) && (state != 4))
        {
            licenseKey = "";
        }

        // Settings are reloaded and only the key field changes, so other stored values are written
        // back as loaded.
        LicenseSettings XLicenseSettings = SettingsManager.getInstance().load(this);

        AppLog.info("ActivateActivity", "save key");

        XLicenseSettings.licenseKey = licenseKey;
        SettingsManager.getInstance().save(this, XLicenseSettings);
    }
}
