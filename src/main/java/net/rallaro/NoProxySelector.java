/*
 * Proxy selector that sends every connection directly, with no proxy, and ignores reported
 * connection failures.
 */
package net.rallaro;

import app.license.AppLog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector
{
	public static final NoProxySelector INSTANCE = new NoProxySelector();


	@Override
	public final void connectFailed(URI uri, SocketAddress sa, IOException e)
	{
	}

	@Override
	public final List select(URI uri)
	{
		// A null URI throws IllegalArgumentException. Any other URI gets a list holding only
		// Proxy.NO_PROXY.
		if (uri != null)
		{
			return AppLog.listOf(Proxy.NO_PROXY);
		}
		else
		{
			throw new IllegalArgumentException("uri must not be null");
		}
	}
}
