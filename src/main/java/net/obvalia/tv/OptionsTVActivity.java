package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.brivozo.MainOptionsFragment;
import app.brivozo.MirrorPermissionActivity;

import net.alfacastx.R;

/*
 * Activity with main menu
 */
public class OptionsTVActivity extends MirrorPermissionActivity
{

    /**
     * Holds no state. All behavior lives in MainOptionsFragment.
     */
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_options_tv );
        f_2.N( this, new MainOptionsFragment() );
    }

}
