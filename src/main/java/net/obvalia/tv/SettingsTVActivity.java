package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.OptionListener;

import net.alfacastx.R;

/*
 * Activity with settings
 */
public class SettingsTVActivity extends MirrorPermissionActivity
{

    /**
     * Holds no state. All behavior lives in SettingsFragment.
     */
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings_tv );
        f_2.N( this, new OptionListener() );
    }

}
