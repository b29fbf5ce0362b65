package net.dortevo.xctool;

import android.media.projection.MediaProjection;

import app.license.AppLog;

/**
 * MediaProjection callback of the screen capture. The system stops the projection when the user
 * ends casting from the system UI (ScreenCapture.stop unregisters it first, so its own teardown
 * does not come here): the capture is stopped and the application is told, which tears the
 * capture service down.
 */
public final class ProjectionCallback extends MediaProjection.Callback
{
	public final ScreenCapture capture;

	public ProjectionCallback( ScreenCapture capture )
	{
		this.capture = capture;
	}

	@Override
	public void onStop( )
	{
		AppLog.debug( "n0", "projection stopped" );
		final XCToolApplication streamer = capture.streamer;
		capture.stop( );
		if ( streamer != null )
		{
			streamer.notifyError( "Screen capture stopped", 2 );
		}
	}
}
