package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.brivozo.IncomingConnectionsFragment;
import app.brivozo.MirrorPermissionActivity;

import net.alfacastx.R;

/*
 * Activity with information
 */
public class InfoTVActivity extends MirrorPermissionActivity
{

    /**
     * Holds no state. All behavior lives in IncomingConnectionsFragment.
     */
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_info_tv );
        f_2.N( this, new IncomingConnectionsFragment() );
    }

}
