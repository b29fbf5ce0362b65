package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.StreamerModeFragment;

import net.alfacastx.R;

/**
 * Holds no state. All behavior lives in StreamerModeFragment.
 */
public class LiveTVActivity extends MirrorPermissionActivity
{

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_live_tv );
        f_2.N( this, new StreamerModeFragment() );
    }

}
