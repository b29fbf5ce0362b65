/*
 * Starts and stops network discovery either with a plain thread running scanRunnable or, on
 * Android R and later, through a NetworkCallback registered for Wi-Fi, Ethernet and Bluetooth
 * transports. The callback runs on its own HandlerThread and reads scanFlags from this shared
 * instance to filter links. startScan() and stopScan() form a pair: the first registers or starts,
 * the second clears scanning and unregisters.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import app.notify.LicenseCheckCallback;
import app.license.AppLog;

public final class NetworkScanner
{
	public static volatile NetworkScanner instance;
    /**
     * Built once per scanner and reused by every legacy scan thread.
     */
    public final AudioCaptureRunnable scanRunnable;
    public final NetworkLinkCallback networkCallback;

    public LicenseCheckCallback listener;
	public Handler scanHandler;
	public HandlerThread scanHandlerThread;
	public Thread scanThread;
	public boolean callbackRegistered;
	/**
	 * True from construction, so startScan() takes the thread path unless this is cleared first.
	 */
	public boolean useLegacyThread;
	public int scanFlags;
	public long lastScanTime;
	public volatile boolean scanning;

	public NetworkScanner( )
	{
        useLegacyThread = true;
        lastScanTime = 0;
        scanRunnable = new AudioCaptureRunnable( 2, this );
        networkCallback = new NetworkLinkCallback( this );
        scanning = false;
        callbackRegistered = false;
        scanFlags = 0;
	}

	public static NetworkScanner getInstance( )
	{
		NetworkScanner result = instance;
		if ( result == null )
		{
			synchronized ( NetworkScanner.class )
			{
				result = instance;
				if ( result == null )
				{
					result = new NetworkScanner( );
					instance = result;
				}
			}
		}
		return result;
	}

	public final void startScan( Context context, LicenseCheckCallback listener )
	{
		ConnectivityManager conn;
		NetworkRequest.Builder request;
		AppLog.debug( "i0", "start" );
		// 77 is 0x4D, the flag set NetworkLinkCallback gives IPv4 links, so only those links pass
		// its filter.
		scanFlags = 77;
		this.listener = listener;
		// The thread path returns before any callback setup, so callbackRegistered stays false on
		// this path.
		if ( useLegacyThread )
		{
			scanning = true;
			scanThread = new Thread( scanRunnable );
			scanThread.start( );
			return;
		}
		// callbackRegistered guards against registering the same callback twice.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.R || callbackRegistered )
		{
			return;
		}
		conn = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
		request = new NetworkRequest.Builder( )
			.addTransportType( NetworkCapabilities.TRANSPORT_WIFI )
			.addTransportType( NetworkCapabilities.TRANSPORT_ETHERNET )
			.addTransportType( NetworkCapabilities.TRANSPORT_BLUETOOTH );
		AppLog.debug( "i0", "create thread" );
		// Reuses an existing thread and handler so a repeated start does not create a second
		// looper.
		if ( scanHandlerThread == null )
		{
			scanHandlerThread = new HandlerThread( "Network Scanning Thread" );
			scanHandlerThread.start( );
		}
		AppLog.debug( "i0", "create handler" );
		if ( scanHandler == null )
		{
			scanHandler = new Handler( scanHandlerThread.getLooper( ) );
		}
		AppLog.debug( "i0", "register callback" );
		conn.registerNetworkCallback( request.build( ), networkCallback, scanHandler );
		callbackRegistered = true;
	}

	public final void stopScan( Context context )
	{
		ConnectivityManager conn;
		AppLog.debug( "i0", "stop" );
		// The thread is not joined or interrupted here; only the flag is cleared and the reference
		// dropped.
		scanning = false;
		if ( scanThread != null )
		{
			AppLog.debug( "i0", "reset scanning thread" );
			scanThread = null;
		}
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
		{
			conn = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
			if ( scanHandlerThread != null )
			{
				AppLog.debug( "i0", "quit background thread" );
				scanHandlerThread.quitSafely( );
				scanHandlerThread = null;
			}
			if ( scanHandler != null )
			{
				AppLog.debug( "i0", "remove callbacks and messages" );
				scanHandler.removeCallbacksAndMessages( null );
				scanHandler = null;
			}
			// Unregisters only what startScan() registered, so calling stopScan() on the thread
			// path leaves ConnectivityManager untouched.
			if ( callbackRegistered )
			{
				conn.unregisterNetworkCallback( networkCallback );
				callbackRegistered = false;
			}
		}
	}

}
