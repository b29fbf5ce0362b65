package net.dortevo.xctool;

/**
 * A level a video codec supports, by name (for the codec log).
 */
public final class CodecLevel
{
	public final String levelName;

	public CodecLevel( String levelName )
	{
		this.levelName = levelName;
	}
}
