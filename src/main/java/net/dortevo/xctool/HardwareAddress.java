package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Hardware (MAC) address of a network interface; empty when unknown.
 */
public final class HardwareAddress implements Serializable
{
	public byte[ ] bytes = new byte[ 0 ];

	@Override
	public boolean equals( Object obj )
	{
		return obj instanceof HardwareAddress && Arrays.equals( bytes, ( ( HardwareAddress )obj ).bytes );
	}

	@Override
	public int hashCode( )
	{
		return Arrays.hashCode( bytes );
	}
}
