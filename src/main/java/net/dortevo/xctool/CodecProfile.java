package net.dortevo.xctool;

/**
 * A profile a video codec supports, by name (for the codec log).
 */
public final class CodecProfile
{
	public final String profileName;

	public CodecProfile( String profileName )
	{
		this.profileName = profileName;
	}
}
