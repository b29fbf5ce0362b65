/*
 * Serves as both callbacks of a dialog, acting on the FrontTVActivity reached through the
 * DispatchRunnable's payload (cast to p_2, field b). clear pushes lastUpdateTime one day past the
 * current uptime. reset starts UpdateTVActivity with the UpdateInfo held in the DispatchRunnable's
 * owner.
 */
package app.brivozo;

import android.content.Intent;
import android.os.SystemClock;

import androidx.emoji2.text.p_2;
import androidx.leanback.widget.a0;
import app.dialog.ClearCallback;
import app.dialog.ResetCallback;
import app.dispatch.DispatchRunnable;
import app.license.AppLog;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.UpdateTVActivity;
import net.dortevo.xctool.UpdateInfo;

public final class UpdateDialogCallbacks implements ResetCallback, ClearCallback {
    public final DispatchRunnable updateContext;

    public UpdateDialogCallbacks(DispatchRunnable dispatchRunnable) {
        this.updateContext = dispatchRunnable;
    }

    @Override
    public final void clear() {
        int i = FrontTVActivity.DEFAULT_STATE;
        AppLog.debug("FrontTVActivity", "double update refresh");
        // Postpone the next update prompt by one day
        ((FrontTVActivity) ((p_2) this.updateContext.payload).b).lastUpdateTime = SystemClock.uptimeMillis() + 86400000;
    }

    @Override
    public final void reset(a0 dialog) {
        FrontTVActivity frontTVActivity = (FrontTVActivity) ((p_2) this.updateContext.payload).b;
        Intent intent = new Intent(frontTVActivity, UpdateTVActivity.class);
        int i = FrontTVActivity.DEFAULT_STATE;
        AppLog.debug("FrontTVActivity", "show update activity");
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing UpdateTVActivity is
        // brought forward instead of stacking a new one.
        intent.setFlags(131072);
        // The owner must hold an UpdateInfo, or this cast throws a ClassCastException.
        intent.putExtra("UPDATE_RESULT", (UpdateInfo) this.updateContext.owner);
        ((FrontTVActivity) ((p_2) this.updateContext.payload).b).startActivity(intent);
    }
}
