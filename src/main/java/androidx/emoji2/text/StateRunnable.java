package androidx.emoji2.text;

import app.activation.ActivationHandler;
import app.license.AppLog;
import app.notify.NotifyReceiver;

import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

/**
 * Hands a state to a screen on the UI thread, by kind: 5 and 6 the licence activation result
 * (ActivationHandler), 7 the node state on the phone front screen, 10 on the TV front screen.
 * A node state is queued for the cover animation, which starts at once when it is idle.
 */
public final class StateRunnable implements Runnable {

    public final int state;
    public final int kind;
    public final Object target;

    public StateRunnable(int state, int kind, Object target) {
        this.state = state;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
            case 6:
                ((ActivationHandler) target).activity.setState(state);
                return;
            case 7: {
                FrontActivity activity = (FrontActivity) ((NotifyReceiver) target).target;
                AppLog.debug("FrontActivity", "node state " + state);
                activity.pendingItems.add(state);
                if (!activity.isCoverReady) {
                    activity.isCoverReady = true;
                    activity.applyCoverState(state);
                }
                return;
            }
            case 10: {
                FrontTVActivity activity = (FrontTVActivity) ((NotifyReceiver) target).target;
                AppLog.debug("FrontTVActivity", "node state " + state);
                activity.readyState++;
                activity.items.add(state);
                if (!activity.initialized) {
                    activity.initialized = true;
                    activity.animateCover(state);
                }
                return;
            }
            default:
        }
    }
}
