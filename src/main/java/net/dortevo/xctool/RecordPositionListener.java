/*
 * Routes AudioRecord position events for one AudioCapture; a periodic notification starts the
 * capture loop, and marker events are only logged.
 */
package net.dortevo.xctool;

import android.media.AudioRecord;

import app.license.AppLog;

public final class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener
{
	public final AudioCapture capture;

	public RecordPositionListener( AudioCapture capture )
	{
		this.capture = capture;
	}

	@Override
	public final void onMarkerReached( AudioRecord audioRecord )
	{
		AppLog.debug( "e", "onMarkerReached" );
	}

	@Override
	public final void onPeriodicNotification( AudioRecord audioRecord )
	{
		AppLog.debug( "e", "onPeriodicNotification" );
		// captureLoop() runs on the notifying thread and returns only after capture stops or a
		// read fails.
		AudioCapture.captureLoop( capture, audioRecord );
	}

}
