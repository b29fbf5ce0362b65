package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Encoder or decoder side of an XCCodecVideo: feature bits, level and the resolution range.
 * The default one (no features) marks a side the codec does not have.
 */
public class XCCodecVideoExtension implements Serializable
{
	public long features;
	public long level;
	public XCVideoResolution minResolution = new XCVideoResolution( );
	public XCVideoResolution maxResolution = new XCVideoResolution( );

	public XCCodecVideoExtension( )
	{
	}

	public XCCodecVideoExtension( long features, long level, XCVideoResolution minResolution,
		XCVideoResolution maxResolution )
	{
		this.features = features;
		this.level = level;
		this.minResolution = minResolution;
		this.maxResolution = maxResolution;
	}
}
