/*
 * Releasable that opens UpdateActivity from the front screen using a DispatchRunnable whose
 * payload must be a FrontActivityCallback and whose owner must be an UpdateInfo; other types make
 * the casts throw.
 */
package app.activation;

import android.content.Intent;

import app.dispatch.DispatchRunnable;
import app.item.Releasable;
import app.license.AppLog;
import net.obvalia.mobile.UpdateActivity;
import net.dortevo.xctool.UpdateInfo;

public final class UpdateScreenOpener implements Releasable {

    public final DispatchRunnable result;

    public UpdateScreenOpener(DispatchRunnable r) {
        this.result = r;
    }

    @Override
    public void release() {
        DispatchRunnable d = result;
        FrontActivityCallback uc = (FrontActivityCallback) d.payload;
        Intent intent = new Intent(uc.activity, UpdateActivity.class);
        AppLog.debug("FrontActivity", "show update activity");
        // REORDER_TO_FRONT brings an UpdateActivity that is already running to the front instead
        // of stacking a new one, and the extra carries the parsed update info under UPDATE_RESULT.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("UPDATE_RESULT", (UpdateInfo) d.owner);
        uc.activity.startActivity(intent);
    }

}
