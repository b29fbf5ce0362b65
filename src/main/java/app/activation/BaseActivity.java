/*
 * Serves as the shared base for the app's activities. On creation it sets a stable layout and
 * shades the status and navigation bar icons from the dark-mode check. It routes two platform
 * callbacks to the application object: request code 1000 from onActivityResult goes to the screen
 * mirror handler, and request code 1001 from onRequestPermissionsResult reports the audio
 * permission outcome and then asks for capture. While resumed, each activity holds one
 * NotifyReceiver for local broadcasts. onResume creates and registers it and onPause unregisters
 * and drops it, so the two calls stay paired.
 */
package app.activation;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.item.ImageUtils;
import app.license.AppLog;
import app.notify.NotifyReceiver;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

public abstract class BaseActivity extends Activity
{
    public final static int FLAG_NONE = 0x0;

    /**
     * Non-null only between onResume and onPause; onPause tests it, so a pause without a prior
     * resume does nothing.
     */
    public NotifyReceiver notifyReceiver = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1000 is forwarded, with the raw result code and intent; any other code
        // gets just the superclass handling above.
        if (requestCode == 1000) {
            AppLog.info("d0", "onActivityResult call screenMirrorPermissionResult");
            ((ObvaliaApplication) getApplicationContext()).onScreenMirrorPermissionResult(resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Window window = getWindow();
        View view = getWindow().getDecorView();
        // The compat controller picks the insets implementation of this device's API level.
        WindowInsetsControllerCompat viewUtils = new WindowInsetsControllerCompat(window, view);
        // A light appearance gives dark bar icons, so light mode gets dark icons and dark mode
        // keeps light ones; both bars follow the same check.
        viewUtils.setAppearanceLightStatusBars(!ImageUtils.isDarkMode(this));
        viewUtils.setAppearanceLightNavigationBars(!ImageUtils.isDarkMode(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.info("d0", "onPause");

        if (notifyReceiver != null) {
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Capture is requested whatever the audio outcome was, so a denial still leads to
        // requestCapture; an empty grantResults array counts as RESULT_CANCELED.
        if (requestCode == 1001) {
            // a granted permission is reported as Activity.RESULT_OK
            final int permissionResult = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            AppLog.info("d0", "onRequestPermissionsResult call audioMirrorPermissionResult " + permissionResult);
            ObvaliaApplication.onAudioMirrorPermissionResult(permissionResult);
            AppLog.info("d0", "onRequestPermissionsResult call acceptIncomingConnection");
            ((ObvaliaApplication) getApplicationContext()).requestCapture(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppLog.info("d0", "onResume");

        notifyReceiver = new NotifyReceiver(this, 5);
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
        // Runs after the receiver is registered: the node states already marked as notified are
        // reset, and then node state is requested.
        XCCenterNotify.getInstance().resetNodeStateNotified();
        XCCenterAction.getInstance().nodeSendRequestState();
    }
}
