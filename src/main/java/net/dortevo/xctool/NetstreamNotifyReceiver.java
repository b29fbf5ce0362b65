/*
 * Tracks node state reports for the streaming service and, when the state changes to 3 while
 * networkMode has bit 4 set, drops and requests the multicast lock again. Any other notification
 * is ignored.
 */
package net.dortevo.xctool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import app.license.AppLog;

public final class NetstreamNotifyReceiver extends BroadcastReceiver
{
    public final XCNetstreamService service;

	public NetstreamNotifyReceiver( XCNetstreamService service )
	{
        this.service = service;
	}

	@Override
	public final void onReceive( Context context, Intent intent )
	{
		int notify;
		int state;
		BaseBundle extras = intent.getExtras( );
		if ( extras == null )
		{
			AppLog.error( XCNetstreamService.getTag( ), "no extras" );
			return;
		}
		notify = extras.getInt( "NOTIFY" );
		androidx.activity.result.SharedHelpers.logWithNumber( "notify ", notify, XCNetstreamService.getTag( ) );
		if ( notify == 32 )
		{
			state = extras.getInt( "STATE" );
			// The lock renew runs only on a change to state 3, so repeated reports of state 3 do
			// not cycle the lock.
			if ( XCNetstreamService.readState( service ) != state )
			{
				if ( state == 3 )
				{
					if ( ( AppState.getInstance( ).networkMode & 4 ) != 0 )
					{
						AppLog.debug( XCNetstreamService.getTag( ), "renew multicast lock" );
                        XCNetstreamService.dropMulticastLock( service );
                        XCNetstreamService.requestMulticastLock( service );
					}
				}
			}
			// Stored after the comparison so the check above sees the previous state.
			XCNetstreamService.writeState( service, state );
		}
	}

}
