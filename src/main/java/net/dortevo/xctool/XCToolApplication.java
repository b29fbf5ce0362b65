/*
 * Application base class holding cast state shared by capture and notification code: whether cast
 * has started, the stream ids, and the service connections. Stream ids are built lazily on first
 * request from XCCenterAction and then cached. Helpers classify the device by UI mode and screen
 * size, and notifyError() turns an error code into a center notification.
 */
package net.dortevo.xctool;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.license.AppLog;

public abstract class XCToolApplication extends Application
{
	/**
	 * Read by the audio capture loop; buffers are pushed only while this is true.
	 */
	public boolean castStarted;
	public boolean inForeground;
	public boolean debugMode = false;
	public int requestCount;

	public XCXID videoStreamId;
	public XCXID audioStreamId;
	public XCDualServiceConnection appReceiver;
	public XCCaptureService captureService;
	public LifecycleCallbacks lifecycleCallbacks;

	public static final int defaultFlags = 0;

	public static boolean isTelevision( Context context )
	{
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService( Context.UI_MODE_SERVICE );
		return uiModeManager != null && uiModeManager.getCurrentModeType( ) == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	public static boolean isLargeScreen( Context context )
	{
		// SCREENLAYOUT_SIZE values are ordered, so >= LARGE also accepts XLARGE.
		return ( context.getResources( ).getConfiguration( ).screenLayout &
			Configuration.SCREENLAYOUT_SIZE_MASK ) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isWatch( Context context )
	{
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService( Context.UI_MODE_SERVICE );
		return uiModeManager != null && uiModeManager.getCurrentModeType( ) == Configuration.UI_MODE_TYPE_WATCH;
	}

	/**
	 * Type 0 and type 1 each build their id once, while the cached id is empty, using the
	 * broadcast flag 1 or 0 from the connector; later calls return the cached object. Both fields
	 * must be non-null before the first call.
	 */
	public final XCXID getStreamId( int type )
	{
		if ( type == 0 )
		{
			if ( videoStreamId.isEmpty( ) )
			{
				if ( XCCenterAction.getInstance( ).connectorIsBroadcast( ) )
				{
					videoStreamId = XCCenterAction.getInstance( ).buildStreamID( 1, type, 0 );
				}
				else
				{
					videoStreamId = XCCenterAction.getInstance( ).buildStreamID( 0, type, 0 );
				}
			}
			return videoStreamId;
		}
		else
		{
			if ( type == 1 )
			{
				if ( audioStreamId.isEmpty( ) )
				{
					if ( XCCenterAction.getInstance( ).connectorIsBroadcast( ) )
					{
						audioStreamId = XCCenterAction.getInstance( ).buildStreamID( 1, type, 0 );
					}
					else
					{
						audioStreamId = XCCenterAction.getInstance( ).buildStreamID( 0, type, 0 );
					}
				}
				return audioStreamId;
			}
		}
		// Other types get a new XCXID that is not cached.
		return new XCXID( );
	}

	public final void notifyError( String text, int code )
	{
		Intent intent = new Intent( );
		AppLog.debug( "c", "onError reason " + code + " message " + text );
		int id;
		// Code 0 maps to notify 129, code 1 to 130, and any other code to 128; for example code 5
		// sends 128.
		if ( code == 0 )
		{
			id = 129;
		}
		else if ( code == 1 )
		{
			id = 130;
		}
		else
		{
			id = 128;
		}
		intent.putExtra( "NOTIFY", id );
		intent.putExtra( "DETAILS", text );
		XCCenterNotify.getInstance( ).pushNotification( this, intent, false );
	}

	@Override
	public void onCreate( )
	{
		super.onCreate( );
		// lifecycleCallbacks must be set before onCreate() runs, since it is registered here.
		registerActivityLifecycleCallbacks( lifecycleCallbacks );
	}

}
