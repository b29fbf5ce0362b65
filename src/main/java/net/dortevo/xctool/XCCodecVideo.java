package net.dortevo.xctool;

import java.io.Serializable;

/**
 * A video codec as the engine knows it: direction (1 encoder, 2 decoder), acceleration (1 software,
 * 2 hardware), the formats it converts from and to (four-character codes), its index among the
 * codecs of its direction, names and the encoder/decoder extensions. The engine's own choice
 * ("automatic") has no index.
 */
public class XCCodecVideo implements Serializable
{
	public int direction;
	public int acceleration;
	public int mediaType;
	public int srcFCC;
	public int dstFCC;
	public int index = -1;
	public String name = "";
	public String vendor = "";
	public long flags;
	public long reserved;
	public XCCodecVideoExtension encoder = new XCCodecVideoExtension( );
	public XCCodecVideoExtension decoder = new XCCodecVideoExtension( );
	public XCSize sizeLimit = new XCSize( );

	public XCCodecVideo( )
	{
	}

	public XCCodecVideo( int direction, int acceleration, int mediaType, int srcFCC, int dstFCC, int index,
		String name, String vendor, long flags, long reserved,
		XCCodecVideoExtension encoder, XCCodecVideoExtension decoder, XCSize sizeLimit )
	{
		this.direction = direction;
		this.acceleration = acceleration;
		this.mediaType = mediaType;
		this.srcFCC = srcFCC;
		this.dstFCC = dstFCC;
		this.index = index;
		this.name = name;
		this.vendor = vendor;
		this.flags = flags;
		this.reserved = reserved;
		this.encoder = encoder;
		this.decoder = decoder;
		this.sizeLimit = sizeLimit;
	}

	public boolean isAutomatic( )
	{
		return index < 0;
	}
}
