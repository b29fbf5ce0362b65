/*
 * Opens a ChannelChooserStep for the session passed in the SESSIONID extra. When the intent has no
 * extras, it shows an error toast and closes instead. The activity also finishes whenever it is
 * paused.
 */
package net.obvalia.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.leanback.app.f_2;

import app.brivozo.ChannelChooserStep;
import app.brivozo.ComponentActivity;

import app.license.AppLog;

import app.input.ViewUtils;

import net.alfacastx.R;
import net.dortevo.xctool.XCXID;

public class ChannelsTVActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels_tv);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // If SESSIONID is absent from otherwise present extras, getSerializable gives null,
            // and that null is forwarded to the step unchanged.
            XCXID sessionID = (XCXID) extras.getSerializable("SESSIONID");
            ChannelChooserStep channelChooserStep = new ChannelChooserStep();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SESSIONID", sessionID);
            channelChooserStep.setArguments(bundle);
            f_2.N(this, channelChooserStep);
        }
        else {
            // No step is attached on this path; the toast receives a single entry, and finish
            // closes the screen straight away.
            AppLog.error("ChannelsTVActivity", "no session");
            SparseArray<Object> errors = new SparseArray<>();
            errors.put(32, 14);
            ViewUtils.showInfoToast(this, errors);
            finish();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        finish();
    }
}
