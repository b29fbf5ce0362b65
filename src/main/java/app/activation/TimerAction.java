package app.activation;

import android.content.Intent;

import androidx.activity.j_2;

import java.util.TimerTask;

import app.license.AppLog;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.XCDeam;

/**
 * The tag selects the action and the type activity must have: 0 an ObvaliaActivity, 1 a
 * FrontActivity, anything else an XCDeam.
 */
public final class TimerAction extends TimerTask {
	public final int tag;
	public final Object activity;
	
	public TimerAction(int tag, Object activity) {
		super();
		this.tag = tag;
		this.activity = activity;
	}
	
    /**
     * A TimerTask runs on the timer's own thread, so tags 0 and 1 hand their work to the
     * activity's UI thread.
     */
    @Override
	public final void run() {
		switch(tag) {
			case 0:
				((ObvaliaActivity) activity).runOnUiThread(new j_2(18, this));
				break;
			case 1:
				((FrontActivity) activity).runOnUiThread(new j_2(19, this));
				break;
			default:
				AppLog.info(XCDeam.getTag(), "fire timer");
				Intent intent = new Intent("net.local.notify.deam");
				intent.putExtra("NOTIFY", 1);
				a1.d.b(XCDeam.getContext((XCDeam) activity)).d(intent);
				break;
		}
	}
}
