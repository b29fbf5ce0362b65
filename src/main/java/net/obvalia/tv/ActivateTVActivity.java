/*
 * Shows the activation layout and passes a new LicenseActivationStep, together with this activity,
 * to f_2.N.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.license.AppLog;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.LicenseActivationStep;

import net.alfacastx.R;

public class ActivateTVActivity extends MirrorPermissionActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_tv);
        AppLog.debug("ActivateTVActivity", "onCreate");
        f_2.N(this, new LicenseActivationStep());
    }

}
