/*
 * Receives center notifications, keeps the center's session map in step with them, and
 * rebroadcasts results to the UI on the local "net.local.notify.center" action. Peer join and
 * leave events count clients per session and announce session creation when the first peer arrives
 * and destruction when the last one leaves. Session, field, channel and media events update the
 * session first and then hand the original extras to resend(). Changes to the shared sessions map
 * are made under the XCCenterNotify class lock. Notifications are dropped when there are no extras
 * or the center has no service.
 */
package net.dortevo.xctool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.license.AppLog;
import app.license.AppUtil;

public final class CenterNotifyReceiver extends BroadcastReceiver
{
	public final XCCenterNotify notifyCenter;

	public CenterNotifyReceiver( XCCenterNotify notify )
	{
	    this.notifyCenter = notify;
	}

	@Override
	public final void onReceive( Context context, Intent intent )
	{
		int state;
		int notify;
		ClientState session;
		ClientInfo client;
		UserEvent userEvent;
		XCXID userId;
		XCXID sessionId;
		Intent outIntent;
		MediaParams mediaParams;
		ChannelInfo channelInfo;
		XCXID fieldId;
		Bundle extras = intent.getExtras( );
		if ( extras == null )
		{
			AppLog.error( XCCenterNotify.getTag( ), "onReceive no extras" );
			return;
		}
		if ( XCCenterNotify.readService( notifyCenter ) == null )
		{
			AppLog.error( XCCenterNotify.getTag( ), "onReceive no service" );
			return;
		}
		notify = extras.getInt( "NOTIFY" );
		androidx.activity.result.SharedHelpers.logWithNumber( "onReceive notify ", notify, XCCenterNotify.getTag( ) );
		switch( notify )
		{
			// Peer joined: a session is announced to the UI only when this peer is its first
			// client, at which point it is named and enabled; a repeated peer is only logged.
			case 22 :
				userEvent = ( UserEvent )extras.get( "USER" );
				if ( userEvent != null )
				{
					session = notifyCenter.getSession( userEvent.sessionId );
					client = new ClientInfo( userEvent.peerId, userEvent.peerData );
					if ( session != null )
					{
						if ( session.addClient( client ) )
						{
							AppLog.debug( XCCenterNotify.getTag( ), "session " +
								userEvent.sessionId.getHexString( ) + " peer " + userEvent.peerId.getHexString( ) + " added" );
							// Checking for exactly one client means the create notice goes out
							// once, on the transition from empty to one.
							if ( session.clientCount( ) == 1 )
							{
								outIntent = new Intent( "net.local.notify.center" );
								AppLog.debug( XCCenterNotify.getTag( ), "notify UI create session " +
									userEvent.sessionId.getHexString( ) );
								session.name = XCCenterNotify.postfixFor( notifyCenter, session );
								session.enabled = true;
								outIntent.putExtra( "SESSION", session );
								outIntent.putExtra( "NOTIFY", 26 );
								LocalBroadcastManager.getInstance( context )
									.sendBroadcast( outIntent );
							}
						}
						else
						{
							AppLog.debug( XCCenterNotify.getTag( ), "session " + userEvent.sessionId.getHexString( ) +
								" peer " + userEvent.peerId.getHexString( ) + " already added" );
						}
					}
				}
				break;
			// Peer left: when the count reaches zero the UI gets the destroy notice with the
			// session before it is removed from the map.
			case 23 :
				userEvent = ( UserEvent )extras.get( "USER" );
				if ( userEvent != null )
				{
					session = notifyCenter.getSession( userEvent.sessionId );
					client = new ClientInfo( userEvent.peerId, userEvent.peerData );
					if ( session != null )
					{
						session.removeClient( client );
						if ( session.clientCount( ) == 0 )
						{
							outIntent = new Intent( "net.local.notify.center" );
							AppLog.debug( XCCenterNotify.getTag( ), "notify UI destroy session " +
								userEvent.sessionId.getHexString( ) );
							outIntent.putExtra( "SESSION", session );
							outIntent.putExtra( "NOTIFY", 27 );
							LocalBroadcastManager.getInstance( context )
								.sendBroadcast( outIntent );
							synchronized ( XCCenterNotify.class )
							{
								XCCenterNotify.readSessions( notifyCenter ).remove( session.sessionId );
							}
						}
					}
				}
				break;
			// Creates a fresh session keyed by a copy of the id, replacing any session already
			// stored under that key; both ids are copied so the stored ones do not share the
			// incoming objects.
			case 16 :
				sessionId = ( XCXID )extras.get( "SESSIONID" );
				userId = ( XCXID )extras.get( "USERID" );
				if ( sessionId != null && userId != null )
				{
					synchronized ( XCCenterNotify.class )
					{
						HashMap sessions = XCCenterNotify.readSessions( notifyCenter );
						XCXID key = new XCXID( sessionId );
						session = new ClientState( );
						session.sessionId = new XCXID( sessionId );
						session.channelId = new XCXID( userId );
						sessions.put( key, session );
					}
				}
				break;
			// Removal happens only when the session exists and both ids were supplied.
			case 17 :
				sessionId = ( XCXID )extras.get( "SESSIONID" );
				userId = ( XCXID )extras.get( "USERID" );
				if ( sessionId != null && userId != null && notifyCenter.getSession( sessionId ) != null )
				{
					synchronized ( XCCenterNotify.class )
					{
						XCCenterNotify.readSessions( notifyCenter ).remove( sessionId );
					}
				}
				break;
			// Applies a field value to a known session; the UI is told only when the session was
			// enabled by a first peer joining.
			case 18 :
				sessionId = ( XCXID )extras.get( "SESSIONID" );
				fieldId = ( XCXID )extras.get( "FIELDID" );
				byte[] buffer = extras.getByteArray( "BUFFER" );
				if ( sessionId != null && fieldId != null && buffer != null )
				{
					AppLog.debug( XCCenterNotify.getTag( ), "user session " +
						sessionId.getHexString( ) + " field " + fieldId.getString( ) );
					session = notifyCenter.getSession( sessionId );
					if ( session != null )
					{
						XCCenterNotify.applyField( notifyCenter, session, fieldId, buffer );
						if ( session.enabled )
						{
							outIntent = new Intent( "net.local.notify.center" );
							AppLog.debug( XCCenterNotify.getTag( ), "notify UI field session " +
								sessionId.getHexString( ) );
							outIntent.putExtra( "SESSION", session );
							outIntent.putExtra( "FIELDID", new XCXID( fieldId ) );
							// The buffer is cloned so receivers of the local broadcast get their
							// own array.
							outIntent.putExtra( "BUFFER", buffer.clone( ) );
							outIntent.putExtra( "NOTIFY", 28 );
							LocalBroadcastManager.getInstance( context )
								.sendBroadcast( outIntent );
						}
					}
				}
				break;
			case 33 :
			case 48 :
			case 49 :
			case 50 :
			case 51 :
			case 53 :
				XCCenterNotify.resend( notifyCenter, context, extras, null );
				break;
			// Channel info is forwarded only when it names a session the center knows.
			case 52 :
				channelInfo = ( ChannelInfo )extras.get( "CHANNEL_INFO" );
				if ( channelInfo == null )
				{
					break;
				}
				session = notifyCenter.getSession( channelInfo.sessionId );
				if ( session != null )
				{
					XCCenterNotify.resend( notifyCenter, context, extras, session );
				}
				break;
			case 56 :
			case 57 :
			case 58 :
			case 59 :
			case 60 :
			case 61 :
				mediaParams = ( MediaParams )extras.get( "MEDIA_PARAMS" );
				if ( mediaParams == null )
				{
					break;
				}
				session = notifyCenter.getSession( mediaParams.sessionId );
				if ( session == null )
				{
					break;
				}
				XCCenterNotify.resend( notifyCenter, context, extras, session );
				break;
			// Channels are allocated only once per session; a second request while channels exist
			// is logged and not forwarded. The binding string is parsed into the count passed to
			// allocateChannels().
			case 62 :
				mediaParams = ( MediaParams )extras.get( "MEDIA_PARAMS" );
				if ( mediaParams == null )
				{
					break;
				}
				session = notifyCenter.getSession( mediaParams.sessionId );
				if ( session == null )
				{
					break;
				}
				notify = AppUtil.parseBindingIndex( mediaParams.binding );
				if ( !session.channels.isEmpty( ) )
				{
					AppLog.error( XCCenterNotify.getTag( ), "session " + session.sessionId.getHexString( ) +
						" already has channels count " + session.channels.size( ) );
				}
				else
				{
					session.allocateChannels( notify );
					XCCenterNotify.resend( notifyCenter, context, extras, session );
				}
				break;
			// Unlike allocation, reset runs whether or not the session already has channels, then
			// forwards.
			case 63 :
				mediaParams = ( MediaParams )extras.get( "MEDIA_PARAMS" );
				if ( mediaParams == null )
				{
					break;
				}
				session = notifyCenter.getSession( mediaParams.sessionId );
				if ( session == null )
				{
					break;
				}
				notify = AppUtil.parseBindingIndex( mediaParams.binding );
				session.resetChannels( notify );
				XCCenterNotify.resend( notifyCenter, context, extras, session );
				break;
			// Forwards node state only on the first report or when it differs from the stored
			// state, so repeated identical reports produce one UI broadcast.
			case 32 :
				state = extras.getInt( "STATE" );
				if ( !XCCenterNotify.readNodeStateNotified( notifyCenter ) ||
					XCCenterNotify.readNodeState( notifyCenter ) != state )
				{
					XCCenterNotify.writeNodeState( notifyCenter, state );
					XCCenterNotify.markNodeStateNotified( notifyCenter );
					outIntent = new Intent( "net.local.notify.center" );
					outIntent.putExtra( "STATE", XCCenterNotify.readNodeState( notifyCenter ) );
					outIntent.putExtra( "NOTIFY", notify );
					LocalBroadcastManager.getInstance( context )
						.sendBroadcast( outIntent );
				}
				break;
			// Unlisted notifications are forwarded without a session.
			default :
				XCCenterNotify.resend( notifyCenter, context, extras, null );
				break;
		}
	}

}
