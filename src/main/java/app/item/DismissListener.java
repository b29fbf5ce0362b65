/*
 * Dismiss handler that acts the same for every MODE. It cancels the holder's dialog and, while a
 * VideoExitListener is still stored in c, clears that video activity's dialog reference and
 * finishes the activity. It then empties the slot, so the activity is finished at most once per
 * holder.
 */
package app.item;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.emoji2.text.y_2;

import app.activation.VideoExitListener;

import net.obvalia.mobile.VideoActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {

	public final int MODE;

	public final y_2 HOLDER;

	public DismissListener(y_2 holder, int mode) {
		MODE = mode;
		HOLDER = holder;
	}

	@Override public final void onDismiss(DialogInterface d) {
		switch (MODE) {
			case 0: {
				((Dialog) HOLDER.b).cancel();
				VideoExitListener videoExit = (VideoExitListener) HOLDER.c;
				if (videoExit != null) {
					VideoActivity activity = videoExit.activity;
					activity.dialog = null;
					activity.finish();
					HOLDER.c = null;
				}
				break;
			}

			default: {
				((Dialog) HOLDER.b).cancel();
				VideoExitListener videoExit = (VideoExitListener) HOLDER.c;
				if (videoExit != null) {
					VideoActivity activity = videoExit.activity;
					activity.dialog = null;
					activity.finish();
					HOLDER.c = null;
				}
			}
		}
	}
}
