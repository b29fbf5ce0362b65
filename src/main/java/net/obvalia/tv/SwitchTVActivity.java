package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.UpgradeGuidanceFragment;

import net.alfacastx.R;

/**
 * Hosts UpgradeGuidanceFragment. Unlike the index selection and update activities, it needs no
 * intent extras.
 */
public class SwitchTVActivity extends MirrorPermissionActivity
{

    //*********************************************************************************************//
    //* @CALLBACK Activity                                                                       *//
    //*********************************************************************************************//
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_switch_tv );
        f_2.N( this, new UpgradeGuidanceFragment() );
    }

}
