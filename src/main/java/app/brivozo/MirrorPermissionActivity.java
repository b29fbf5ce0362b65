/*
 * Base activity that forwards the result of request code 1000 and the audio permission result of
 * request code 1001 to the ObvaliaApplication. While the activity is resumed, it listens for local
 * "net.local.notify.center" broadcasts. When audio is granted, it asks the application to start
 * capture with this activity. Resume registers the receiver and then resets and requests node
 * state; pause unregisters the receiver.
 */
package app.brivozo;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.license.AppLog;
import app.notify.NotifyReceiver;
import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

public abstract class MirrorPermissionActivity extends ComponentActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public NotifyReceiver notifyReceiver = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes reach only the super call.
        switch (requestCode){
            case 1000:
                AppLog.debug("s", "onActivityResult call screenMirrorPermissionResult"
                        + " resultCode " + resultCode);
                ((ObvaliaApplication)this.getApplicationContext())
                        .onScreenMirrorPermissionResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug("s", "onPause");

        if (null != this.notifyReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1001:{
                int resultCode = DEFAULT_REQUEST_CODE;
                // Only the first grant result is checked, and an empty array, as returned for an
                // interrupted request, counts as cancelled. For example, {PERMISSION_GRANTED}
                // gives RESULT_OK and {PERMISSION_DENIED} gives RESULT_CANCELED.
                if (grantResults.length > DEFAULT_REQUEST_CODE &&
                        grantResults[DEFAULT_REQUEST_CODE] ==
                                PackageManager.PERMISSION_GRANTED) {
                    resultCode = android.app.Activity.RESULT_OK;
                } else {
                    resultCode = android.app.Activity.RESULT_CANCELED;
                }
                AppLog.debug("s", "onRequestPermissionsResult call audioMirrorPermissionResult"
                        + " resultCode " + resultCode);
                ((ObvaliaApplication) this.getApplicationContext())
                        .onAudioMirrorPermissionResult(resultCode);

                // The application is told the audio result first; capture is requested only on
                // RESULT_OK.
                if (resultCode == android.app.Activity.RESULT_OK){
                    // audio recording is allowed
                    AppLog.debug("s", "onRequestPermissionsResult call acceptIncomingConnection");
                    ((ObvaliaApplication) this.getApplicationContext())
                            .requestCapture(this);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("s", "onResume");

        // The receiver is registered before the node-state calls below, so it is already in place
        // when the request goes out.
        this.notifyReceiver = new NotifyReceiver(this, 11);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.notifyReceiver,
                new IntentFilter("net.local.notify.center"));
        XCCenterNotify.getInstance().resetNodeStateNotified();
        XCCenterAction.getInstance().nodeSendRequestState();
    }
}
