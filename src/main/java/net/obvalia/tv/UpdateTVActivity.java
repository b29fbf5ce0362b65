package net.obvalia.tv;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.leanback.app.f_2;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.UpdateFragment;
import app.input.ViewUtils;
import app.license.AppLog;

import net.alfacastx.R;
import net.dortevo.xctool.UpdateInfo;

/*
 * Activity for information and update from previous version
 */
public class UpdateTVActivity extends MirrorPermissionActivity
{
    // Private
    private static final String TAG = "UpdateTVActivity";
    /**
     * Set only when the starting intent had extras. While it is null, onNewIntent ignores
     * installer results.
     */
    public UpdateFragment updateFragment = null;

    //*********************************************************************************************//
    //* @CALLBACK Activity                                                                       *//
    //*********************************************************************************************//
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        AppLog.debug( TAG, "onCreate" );
        setContentView( R.layout.activity_update_tv );
        // Keeps the screen on while this activity is shown, so the display stays awake during an
        // update.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        Intent intent = getIntent();
        if ( intent != null ) {
            Bundle extras = intent.getExtras();
            if ( extras != null ) {
                updateFragment = new UpdateFragment();
                // The fragment gets a shallow copy of the extras as its arguments.
                updateFragment.K( new Bundle( extras ) );
                f_2.N( this, updateFragment );
                return;
            }
        }
        // Without an intent or extras, the activity logs, shows a toast and finishes, leaving
        // updateFragment null.
        AppLog.error( TAG, "no extras" );
        SparseArray array = new SparseArray<>();
        array.put( 32, 16 );
        ViewUtils.showInfoToast( this, array );
        finish();
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public final void onNewIntent( Intent intent )
    {
        // Installer results come back as new intents to this activity and are routed to the
        // fragment.
        super.onNewIntent( intent );
        if ( updateFragment != null ) {
            AppLog.debug( TAG, "call fragment" );
            UpdateFragment fragment = updateFragment;
            AppLog.debug( "y", "new intent from fragment" );

            // Result of the package installer session
            if ( ".tv.UpdateTVActivity.SESSION_API_PACKAGE_INSTALLED".equals( intent.getAction() ) ) {
                BaseBundle extras = intent.getExtras();
                if ( extras == null ) {
                    AppLog.error( "y", "no extras" );
                    return;
                }
                // Status values follow PackageInstaller: -1 pending user action, 0 success, 3
                // aborted, and the other listed codes are failures.
                int status = extras.getInt( "android.content.pm.extra.STATUS" );
                String message = extras.getString( "android.content.pm.extra.STATUS_MESSAGE" );
                // A null message becomes empty, so the failure text never reads "null".
                if ( message == null ) {
                    message = "";
                }
                switch ( status ) {
                    case -1:
                        AppLog.debug( "y", "wait user action" );
                        // The confirmation intent from the installer extras is passed to the
                        // fragment, and no status text is shown.
                        fragment.L( ( Intent )extras.get( "android.intent.extra.INTENT" ) );
                        break;
                    case 0:
                        AppLog.debug( "y", "success" );
                        fragment.showStatus( fragment.l( R.string.Succeeded ), 5 );
                        return;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // The failure text includes the raw status number and the installer
                        // message.
                        AppLog.debug( "y", "status " + status + " message " + message );
                        fragment.showStatus( fragment.l( R.string.Failed_on_update_the_application ) + ". " + fragment.l( R.string.Details ) + ": "
                                + fragment.l( R.string.Status ) + " " + status + ". " + fragment.l( R.string.Information ) + ": " + message
                                + ".", 7 );
                        return;
                    case 3:
                        AppLog.debug( "y", "aborted status " + status + " message " + message );
                        fragment.showStatus( fragment.l( R.string.The_operation_was_cancelled ), 6 );
                        // Only an abort resets updateState to a fresh XCUpdateState. Failures keep
                        // the current state.
                        fragment.updateResult = new UpdateInfo();
                        return;
                    default:
                        // Unknown codes are reported the same way as failures.
                        AppLog.debug( "y", "unrecognized status " + status + " message " + message );
                        fragment.showStatus( fragment.l( R.string.Failed_on_update_the_application ) + ". " + fragment.l( R.string.Details ) + ": "
                                + fragment.l( R.string.Status ) + " " + status + ". " + fragment.l( R.string.Information ) + ": " + message
                                + ".", 7 );
                        return;
                }
            }
        }
    }

}
