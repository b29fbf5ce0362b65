package net.obvalia.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.leanback.app.f_2;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.SelectionStepFragment;
import app.input.ViewUtils;
import app.license.AppLog;

import net.alfacastx.R;

/**
 * Hosts SelectionStepFragment, which gets this activity's intent extras as its arguments.
 */
public class IndexSelectionTVActivity extends MirrorPermissionActivity
{

    //*********************************************************************************************//
    //* @CALLBACK Activity                                                                       *//
    //*********************************************************************************************//
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_index_selection_tv );
        Intent intent = getIntent();
        if ( intent != null ) {
            Bundle extras = intent.getExtras();
            if ( extras != null ) {
                SelectionStepFragment selectionStepFragment = new SelectionStepFragment();
                // The fragment gets a shallow copy of the extras, so changes to its argument
                // bundle do not touch the intent's bundle.
                selectionStepFragment.K( new Bundle( extras ) );
                f_2.N( this, selectionStepFragment );
                return;
            }
        }
        // Without an intent or extras, the activity logs, shows a toast and finishes without
        // adding any fragment.
        AppLog.error( "IndexSelectionTVActivity", "no extras" );
        SparseArray array = new SparseArray<>();
        array.put( 32, 16 );
        ViewUtils.showInfoToast( this, array );
        finish();
    }

}
