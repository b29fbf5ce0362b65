/*
 * Names a rate mode, either "adaptive" or "constant", and maps the name to an index for callers.
 */
package net.dortevo.xctool;

import java.util.ArrayList;

public final class RateMode
{
	public final String name;

    public RateMode( )
    {
        this.name = "adaptive";
    }

    public RateMode( String name )
    {
        this.name = name;
    }

    public RateMode( RateMode other )
    {
        this.name = other.name;
    }

    /**
     * Returns a new list each call, in index order, so position equals getModeIndex().
     */
    public static ArrayList values( )
    {
        ArrayList rateModes = new ArrayList( );
        rateModes.add( new RateMode( "adaptive" ) );
        rateModes.add( new RateMode( "constant" ) );
        return rateModes;
    }

	/**
	 * Exact string comparison: "constant" gives 1 and "adaptive" gives 0; any other name,
	 * including "Constant", also falls back to 0.
	 */
	public final int getModeIndex( )
	{
        int value = 0;
        String name = this.name;
        if ( name.compareTo( "adaptive" ) == 0 )
        {
            value = 0;
        }
        else if ( name.compareTo( "constant" ) == 0 )
        {
            value = 1;
        }
        return value;
	}

}
