/*
 * Click handler that cancels the dialog kept in the shared holder's b field and then runs a
 * one-shot follow-up chosen by MODE. Mode 1 pushes back the front activity's next update check,
 * and every other mode releases the Releasable stored in d_2. Each follow-up nulls its holder
 * slot, so later clicks on the same holder only cancel the dialog.
 */
package app.item;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;

import androidx.emoji2.text.y_2;

import app.activation.FrontActivityCallback;
import app.activation.UpdateScreenOpener;
import app.license.AppLog;

public final class ActionClickListener implements View.OnClickListener {

	public final int MODE;

	public final y_2 HOLDER;

	public ActionClickListener(y_2 holder, int mode) {
		MODE = mode;
		HOLDER = holder;
	}

	@Override public final void onClick(View v) {
		switch (MODE) {
			case 0: {
				((Dialog) HOLDER.b).cancel();
				Releasable callback = (Releasable) HOLDER.d_2;
				if (callback != null) {
					callback.release();
					HOLDER.d_2 = null;
				}
				break;
			}

			case 1: {
				// update: postpone the next update check by a day
				((Dialog) HOLDER.b).cancel();
				UpdateScreenOpener updateScreen = (UpdateScreenOpener) HOLDER.e;
				if (updateScreen != null) {
					AppLog.info("FrontActivity", "double update refresh");
					((FrontActivityCallback) updateScreen.result.payload).activity.updateTimeout = SystemClock.uptimeMillis() + 86400000L;
					HOLDER.e = null;
				}
				break;
			}

			default: {
				((Dialog) HOLDER.b).cancel();
				Releasable callback = (Releasable) HOLDER.d_2;
				if (callback != null) {
					callback.release();
					HOLDER.d_2 = null;
				}
			}
		}
	}
}
