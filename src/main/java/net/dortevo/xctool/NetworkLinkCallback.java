/*
 * Reports network link changes to the node: each address on a changed link is turned into an
 * XCNetwork and, if its flags carry every bit the scanner asks for, sent with nodeSendLinkAdd()
 * and added to the shared interface list. onLost() removes the first listed interface equal to the
 * lost network and reports it with nodeSendLinkDel().
 */
package net.dortevo.xctool;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

import app.license.AppLog;

public final class NetworkLinkCallback extends ConnectivityManager.NetworkCallback
{
    public final NetworkScanner scanner;

	public NetworkLinkCallback( NetworkScanner scanner )
	{
        this.scanner = scanner;
	}

	@Override
	public final void onLinkPropertiesChanged( Network network, LinkProperties linkProperties )
	{
		InetAddress address;
		LinkAddress link;
		XCAddress ipAddr;
		XCAddress maskAddr;
		XCAddress castAddr;
		AppState state;
		int ipMask;
		int ipFlags;
		String maskString;
		AppLog.debug( "i0", "onLinkPropertiesChanged" );
		for ( LinkAddress aLinkProperties : linkProperties.getLinkAddresses( ) )
		{
			link = aLinkProperties;
			address = link.getAddress( );
			ipAddr = new XCAddress( );
			maskAddr = new XCAddress( );
			castAddr = new XCAddress( );
			ipFlags = 0;
			if ( address.isLoopbackAddress( ) )
			{
				ipFlags |= 32;
			}
			if ( address instanceof Inet4Address )
			{
				ipMask = -1 << ( 32 - link.getPrefixLength( ) );
				maskString =
					( ( byte )( ( ipMask & 0xFF000000 ) >> 24 ) & 0xFF ) + "." +
					( ( byte )( ( ipMask & 0x00FF0000 ) >> 16 ) & 0xFF ) + "." +
					( ( byte )( ( ipMask & 0x0000FF00 ) >> 8 ) & 0xFF ) + "." +
					( ( byte )( ( ipMask & 0x000000FF ) ) & 0xFF );
				ipAddr = new XCAddress( androidx.activity.result.SharedHelpers.concat( address.getHostAddress( ), ":0" ) );
				maskAddr = new XCAddress( androidx.activity.result.SharedHelpers.concat( maskString, ":0" ) );
				castAddr = new XCAddress( ( ipAddr.getIP( ) | ( ~maskAddr.getIP( ) ) ) &
					0x7FFFFFFFFFFFFFFFL, 0 );
				// IPv4 links get 0x4D, which equals the 77 that startScan() sets, so with those
				// scan flags every IPv4 address passes the check below and other addresses do not.
				ipFlags |= 0x4D;
			}
			// Passes only when every bit of scanFlags is present in ipFlags.
			if ( ( scanner.scanFlags & ipFlags ) == scanner.scanFlags )
			{
				XCNetwork network_ = new XCNetwork(
					network.getNetworkHandle( ),
					new HardwareAddress( ),
					ipAddr, maskAddr, castAddr, ipFlags,
					linkProperties.getInterfaceName( ),
					linkProperties.getInterfaceName( ) );
				XCCenterAction.getInstance( ).nodeSendLinkAdd( network_ );
				state = AppState.getInstance( );
				state.interfaces.add( network_ );
			}
		}
		super.onLinkPropertiesChanged( network, linkProperties );
	}

	@Override
	public final void onLost( Network network )
	{
		AppState state;
		AppLog.debug( "i0", "onLost" );
		state = AppState.getInstance( );
		ArrayList links = state.interfaces;
		// The loop stops after the first removal; removing from the list and then continuing the
		// for-each iteration would throw ConcurrentModificationException.
		for ( Object entry : links )
		{
			XCNetwork item = ( XCNetwork )entry;
			if ( item.equals( network ) )
			{
				XCCenterAction.getInstance( ).nodeSendLinkDel( item );
				state = AppState.getInstance( );
				state.interfaces.remove( item );
				break;
			}
		}
		super.onLost( network );
	}

}
