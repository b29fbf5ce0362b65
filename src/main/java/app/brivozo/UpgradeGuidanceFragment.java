/*
 * Shows a two-entry guided step offering an upgrade: id 0 opens a store page through
 * ActivityUtils.openPage, and id 1 finishes the activity. s() sets the activity reference and w()
 * clears it. S() and T() use that reference, so they need the fragment attached.
 */
package app.brivozo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import app.license.AppLog;
import net.alfacastx.R;

public class UpgradeGuidanceFragment extends androidx.leanback.app.f_2 {

    public ComponentActivity activity = null;

    @Override
    public void R(ArrayList actions) {
        AppLog.debug("v", "onCreateActions");
        String tutorialTitle = this.l(R.string.Visit_the_store);
        String instructionADesc = this.l(R.string.Switch_to_4K_Ultra_HD);
        androidx.leanback.widget.b0 instructionAction = new androidx.leanback.widget.b0();
        // The number in a is what T() switches on: 0 opens the store page and 1 finishes.
        instructionAction.a = 0L;
        instructionAction.b = tutorialTitle;
        instructionAction.e = null;
        instructionAction.c = instructionADesc;
        instructionAction.f = null;
        // text input without suggestions
        instructionAction.g = 524289;
        instructionAction.h = 524289;
        instructionAction.i = 1;
        instructionAction.j = 1;
        instructionAction.d = 112;
        instructionAction.k = null;
        actions.add(instructionAction);

        // Cancel action
        String returnTitle = this.l(R.string.Cancel);
        String cancelADesc = this.l(R.string.Return_back);
        androidx.leanback.widget.b0 cancelAction = new androidx.leanback.widget.b0();
        cancelAction.a = 1L;
        cancelAction.b = returnTitle;
        cancelAction.e = null;
        cancelAction.c = cancelADesc;
        cancelAction.f = null;
        cancelAction.g = 524289;
        cancelAction.h = 524289;
        cancelAction.i = 1;
        cancelAction.j = 1;
        cancelAction.d = 112;
        cancelAction.k = null;
        actions.add(cancelAction);
    }

    @Override
    public androidx.leanback.widget.GuidanceStylist.Guidance S() {
        String desc = this.l(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " " + "\u2764";
        // getDrawable is called on activity, so s() must already have stored it.
        Drawable icon = this.activity.getDrawable(R.drawable.tv_icon_alfax);
        AppLog.debug("v", "onCreateGuidance");
        return new androidx.leanback.widget.GuidanceStylist.Guidance(
                this.l(R.string.Switch_to_4K_Ultra_HD), desc, null, icon);
    }

    @Override
    public void T(androidx.leanback.widget.b0 action) {
        // Logs the clicked id under tag "v" before dispatching; the cast from long to int is exact
        // for ids 0 and 1.
        androidx.activity.result.SharedHelpers.logWithNumber("onGuidedActionClicked item ", (int) action.a, "v");
        switch ((int)action.a){
            case 0:
                android.support.v4.media.session.ActivityUtils.openPage(this.activity,
                        "https://store.example/downloads");
                break;
            case 1:
                // Finishing without setResult leaves the caller the default RESULT_CANCELED.
                this.activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int V() { return R.style.AppTVTheme_Leanback_GuidedStep; }

    @Override
    public void s(Context context) {
        super.s(context);
        AppLog.debug("v", "onAttach");

        // The context is stored only when SharedHelpers.isActivity accepts it; otherwise activity
        // keeps its prior value.
        if (androidx.activity.result.SharedHelpers.isActivity(context)) {
            this.activity = (ComponentActivity) context;
        }
    }

    @Override
    public void w() {
        super.w();
        AppLog.debug("v", "onDetach");
        // Cleared so that no reference to the detached activity remains.
        this.activity = null;
    }
}
