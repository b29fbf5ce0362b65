/*
 * Shows the avatar layout and passes a new AvatarPickerStep, with this activity, to f_2.N.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.brivozo.AvatarPickerStep;
import app.brivozo.ComponentActivity;

import net.alfacastx.R;

public class AvatarTVActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_tv);
        f_2.N(this, new AvatarPickerStep());
    }
}
