package net.dortevo.xctool;

/**
 * A platform media codec as found in MediaCodecList, handed to the engine when it goes to
 * foreground.
 */
public class CodecInfo
{
	public String mimeType = "";
	public String codecName = "";
	public boolean hardwareAccelerated;
	// four-character code of the raw format the codec takes or gives
	public int id;
}
