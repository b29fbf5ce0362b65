/*
 * Animation listener that, when a cover animation ends, picks the next cover state from a
 * pending-state list and starts it, or marks the cover idle when nothing is pending. Mode 0 works
 * on a FrontActivity and every other mode on a FrontTVActivity, running the same steps over that
 * activity's own fields. Start and repeat only log.
 */
package app.activation;

import android.app.Activity;
import android.view.animation.Animation;

import app.license.AppLog;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

public final class FrontAnimationListener implements Animation.AnimationListener {

    public final Activity owner;
    public final int mode;

    public FrontAnimationListener(Activity activity, int m) {
        mode = m;
        owner = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
                FrontActivity activity = (FrontActivity) owner;
                AppLog.debug("FrontActivity", "onAnimationEnd");
                // The value read from index 0 only feeds the log; the last element overwrites it
                // below, so with [1, 3] the log shows 1 but state 3 is applied.
                int currentId = -1;
                if (!activity.pendingItems.isEmpty()) {
                    currentId = (Integer) activity.pendingItems.get(0);
                    androidx.activity.result.SharedHelpers.logWithNumber("onAnimationEnd current state ", currentId, "FrontActivity");
                }
                AppLog.debug("FrontActivity", "onAnimationEnd check");
                // The list is consumed only when its last state is 3: [2] keeps its element and
                // applies 2, while [1, 3] is cleared and applies 3. An element that is not an
                // Integer makes the cast throw.
                if (activity.pendingItems.size() > 0) {
                    currentId = (Integer) activity.pendingItems.get(activity.pendingItems.size() - 1);
                    if (currentId == 3) {
                        AppLog.debug("FrontActivity", "onAnimationEnd clear all");
                        activity.pendingItems.clear();
                    }
                    activity.coverFirstRun = true;
                }
                // -1 is left only when the list was empty, so the ready flag is dropped and the
                // status layout's animation is cleared instead of starting another state.
                if (currentId == -1) {
                    AppLog.debug("FrontActivity", "onAnimationEnd reset in progress");
                    activity.isCoverReady = false;
                    activity.miniStatusLayout.clearAnimation();
                } else {
                    AppLog.debug("FrontActivity", "onAnimationEnd animate next state " + currentId);
                    activity.applyCoverState(currentId);
                }
                break;
            default:
                // Same steps as mode 0, over FrontTVActivity's items, firstAnimation, initialized
                // and animateCover.
                FrontTVActivity tv_act = (FrontTVActivity) owner;
                AppLog.debug("FrontTVActivity", "onAnimationEnd");
                int next = -1;
                if (!tv_act.items.isEmpty()) {
                    next = (Integer) tv_act.items.get(0);
                    androidx.activity.result.SharedHelpers.logWithNumber("onAnimationEnd current state ", next, "FrontTVActivity");
                }
                AppLog.debug("FrontTVActivity", "onAnimationEnd check");
                if (tv_act.items.size() > 0) {
                    next = (Integer) tv_act.items.get(tv_act.items.size() - 1);
                    if (next == 3) {
                        AppLog.debug("FrontTVActivity", "onAnimationEnd clear all");
                        tv_act.items.clear();
                    }
                    tv_act.firstAnimation = true;
                }
                if (next == -1) {
                    AppLog.debug("FrontTVActivity", "onAnimationEnd reset in progress");
                    tv_act.initialized = false;
                    tv_act.miniStatusLayout.clearAnimation();
                } else {
                    AppLog.debug("FrontTVActivity", "onAnimationEnd animate next state " + next);
                    tv_act.animateCover(next);
                }
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        switch (mode) {
            case 0:
                AppLog.debug("FrontActivity", "onAnimationRepeat");
                break;
            default:
                AppLog.debug("FrontTVActivity", "onAnimationRepeat");
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        switch (mode) {
            case 0:
                AppLog.debug("FrontActivity", "onAnimationStart");
                break;
            default:
                AppLog.debug("FrontTVActivity", "onAnimationStart");
                break;
        }
    }

}
