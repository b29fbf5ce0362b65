package app.activation;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.input.ViewUtils;
import app.item.ImageUtils;
import app.license.AppLog;
import app.notify.NotifyReceiver;
import app.store.ActivationStore;
import app.support.BroadcastManager;
import app.window.WindowInsetsApi26Helper;
import app.window.WindowInsetsApi30Helper;
import app.window.WindowInsetsApi35Helper;
import app.window.WindowInsetsBaseHelper;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

/**
 * Base for the app's screens. It sets the system bar look on create, listens for notify broadcasts
 * only while resumed, and routes request codes 1000 and 1001 to the application.
 */
public abstract class BaseActivity extends Activity
{
    public final static int FLAG_NONE = 0x0;

    public NotifyReceiver notifyReceiver = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1000 is forwarded, and the result code and intent go to the
        // application unchanged.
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
        ActivationStore listener = new ActivationStore(view);
        ViewUtils viewUtils = null;
        int android_SDK = Build.VERSION.SDK_INT;
        // Checks run from the highest level down, so each device gets the newest helper it meets.
        // On API 34, for example, it gets the API 30 helper.
        if (android_SDK >= 35) {
            viewUtils = new WindowInsetsApi35Helper(window, listener);
        } else if (android_SDK >= 30) {
            viewUtils = new WindowInsetsApi30Helper(window, listener);
        } else if (android_SDK >= 26) {
            viewUtils = new WindowInsetsApi26Helper(window, listener);
        } else {
            viewUtils = new WindowInsetsBaseHelper(window, listener);
        }
        // Both calls get true in light mode and false in dark mode.
        viewUtils.setActive(!ImageUtils.isDarkMode(this));
        viewUtils.onVisibilityChanged(!ImageUtils.isDarkMode(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.info("d0", "onPause");

        // The null check makes a pause with no prior registration do nothing. Clearing the field
        // stops a second pause from unregistering again.
        if (notifyReceiver != null) {
            final BroadcastManager lbm = BroadcastManager.getInstance(this);
            lbm.unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as canceled.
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

        // A new receiver is registered on each resume and removed in onPause, so it only receives
        // while the screen is in front.
        notifyReceiver = new NotifyReceiver(this, 5);
        final BroadcastManager lbm = BroadcastManager.getInstance(this);
        lbm.registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
        XCCenterNotify.getInstance().resetNodeStateNotified();
        XCCenterAction.getInstance().nodeSendRequestState();
    }
}
