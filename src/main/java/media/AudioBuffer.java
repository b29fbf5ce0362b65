package media;

/**
 * A capture buffer: the direct ByteBuffer a capture fills and pushes to the engine, with the
 * presentation time of its data (-1 while unknown). Used for audio and for screen frames.
 */
public final class AudioBuffer
{
	public final int count;
	public long timestamp;
	public Object data;

	public AudioBuffer( int count )
	{
		this.count = count;
		this.timestamp = -1L;
		this.data = null;
	}
}
