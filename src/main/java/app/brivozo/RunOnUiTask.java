/*
 * Timer task that, each time it runs, hands a j_2 built from a code and this task to the
 * FrontTVActivity's runOnUiThread. Kind 0 uses code 26 and every other kind uses code 27.
 */
package app.brivozo;

import java.util.TimerTask;

import androidx.activity.j_2;
import net.obvalia.tv.FrontTVActivity;

public final class RunOnUiTask extends TimerTask {
    public final int kind;
    public final FrontTVActivity activity;

    public RunOnUiTask(FrontTVActivity frontTVActivity, int i) {
        super();
        this.kind = i;
        this.activity = frontTVActivity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        FrontTVActivity frontTVActivity = this.activity;
        // The timer's thread only schedules the work here, so the j_2 itself runs on the
        // activity's UI thread.
        switch (i) {
            case 0:
                j_2 uiRunnable = new j_2(26, this);
                frontTVActivity.runOnUiThread(uiRunnable);
                return;
            default:
                j_2 uiRunnable2 = new j_2(27, this);
                frontTVActivity.runOnUiThread(uiRunnable2);
                return;
        }
    }
}
