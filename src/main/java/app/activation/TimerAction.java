/*
 * Runs on a java.util.Timer thread. For activity targets it only hands a j_2 task, built with a
 * different number for each tag, to the UI thread. The default branch logs and sends a local
 * broadcast from the timer thread itself.
 */
package app.activation;

import android.content.Intent;

import androidx.activity.j_2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.TimerTask;

import app.license.AppLog;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.XCDeam;

/**
 * The tag selects the action and the type target must have: 0 an ObvaliaActivity, 1 a
 * FrontActivity, anything else an XCDeam.
 */
public final class TimerAction extends TimerTask {
	public final int tag;
	public final Object target;
	
	public TimerAction(int tag, Object target) {
		super();
		this.tag = tag;
		this.target = target;
	}
	
    @Override
	public final void run() {
		switch(tag) {
			case 0:
				((ObvaliaActivity) target).runOnUiThread(new j_2(18, this));
				break;
			case 1:
				((FrontActivity) target).runOnUiThread(new j_2(19, this));
				break;
			default:
				AppLog.info(XCDeam.getTag(), "fire timer");
				Intent intent = new Intent("net.local.notify.deam");
				// Receivers of this in-process broadcast match on the action string and always
				// read NOTIFY as 1.
				intent.putExtra("NOTIFY", 1);
				LocalBroadcastManager.getInstance(XCDeam.getContext((XCDeam) target)).sendBroadcast(intent);
				break;
		}
	}
}
