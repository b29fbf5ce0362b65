/*
 * Captures microphone PCM audio into one shared AudioBuffer and pushes each read block to the cast
 * pipeline while the application reports a started cast. A single lazily built instance holds all
 * state: the capture loop and stop() talk through the volatile capturing and running flags. stop()
 * tears down in a fixed order, joining the capture thread, stopping the recorder, then waiting for
 * the loop to exit before releasing it. Presentation times come from AudioRecord timestamps on
 * Android N and later when enabled, and switch to System.nanoTime() if the first probe fails.
 */
package net.dortevo.xctool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;

import media.AudioBuffer;
import app.license.AppLog;
import app.license.AppUtil;

public final class AudioCapture
{
	/**
	 * Volatile so the double-checked locking in getInstance() publishes a fully initialized object
	 * to other threads.
	 */
	public static volatile AudioCapture instance;

	public volatile boolean capturing;
	public XCToolApplication app;
	public AudioBuffer buffer;
	public long lastNanoTime;
	public int bufferSize;
	public volatile boolean running;
	public HandlerThread backgroundThread;
	public Handler handler;
	// 0: probing record timestamps, 1: record timestamps valid, 2: system clock fallback
	public int timestampState;
	public boolean useTimestamps;
	public Thread captureThread;
	public AudioRecord recorder;

	/**
	 * Reads the field once outside the lock and again inside it, so concurrent first callers still
	 * create only one instance; the new object starts idle with lastNanoTime -1, meaning no
	 * timestamp yet.
	 */
	public static AudioCapture getInstance( )
	{
		AudioCapture result = instance;
		if ( result == null )
		{
			synchronized ( AudioCapture.class )
			{
				result = instance;
				if ( result == null )
				{
					result = new AudioCapture( );
					result.timestampState = 0;
					result.capturing = false;
					result.running = false;
					result.useTimestamps = false;
					result.lastNanoTime = -1;
					result.capturing = false;
					instance = result;
				}
			}
		}
		return result;
	}

	/**
	 * Runs until capturing is cleared or a read fails, filling the shared buffer and pushing it
	 * when cast has started. running is true for the whole loop so stop() can wait for it to end
	 * before releasing the recorder.
	 */
	public static void captureLoop( AudioCapture audioCapture, AudioRecord audioRecord )
	{
		XCMediaPush mediaInfo;
		XCAudioInfo audioInfo;
		int value;
		AudioTimestamp timestamp;
		audioCapture.running = true;
		for ( ; audioCapture.capturing; )
		{
			value = audioRecord.read( ( ByteBuffer )audioCapture.buffer.data, audioCapture.bufferSize );
			// read() may block, so stop() can clear the flag during the read; checking again here
			// drops that last block instead of pushing it after teardown began.
			if ( !audioCapture.capturing )
			{
				AppLog.debug( "e", "finished processing" );
				break;
			}
			if ( value == AudioRecord.ERROR_INVALID_OPERATION )
			{
				AppLog.error( "e", "audio record invalid operation error " + value );
				break;
			}
			if ( value == AudioRecord.ERROR_BAD_VALUE )
			{
				AppLog.error( "e", "audio record bad value error " + value );
				break;
			}
			if ( value == AudioRecord.ERROR_DEAD_OBJECT )
			{
				AppLog.error( "e", "audio record dead object error " + value );
				break;
			}
			if ( value == AudioRecord.ERROR )
			{
				AppLog.error( "e", "audio record error " + value );
				break;
			}
			// A read of zero bytes is treated as the end of capture, the same as an error code.
			if ( value == 0 )
			{
				AppLog.warn( "e", "audio record no data" );
				break;
			}
			androidx.activity.result.SharedHelpers.logWithNumber( "read audio record size ", value, "e" );
			if ( audioCapture.app != null )
			{
				// -1 marks the block as carrying no presentation time unless the timestamp path
				// fills it in below.
				audioCapture.buffer.timestamp = -1;
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
					audioCapture.useTimestamps )
				{
					audioCapture.buffer.timestamp = audioCapture.lastNanoTime;
				}
				// With timestamps in use, blocks are skipped until a time exists; the first block
				// after start is dropped because lastNanoTime is still -1 at that point.
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !audioCapture.useTimestamps ||
					audioCapture.buffer.timestamp != -1 )
				{
					mediaInfo = new XCMediaPush( );
					audioInfo = new XCAudioInfo( );
					mediaInfo.pts = audioCapture.buffer.timestamp;
					mediaInfo.dts = -1;
					mediaInfo.duration = -1;
					mediaInfo.rotation = 0;
					mediaInfo.type = 0;
					if ( audioCapture.app.castStarted )
					{
						// The byte count returned by read() is passed as the length, so only the
						// filled part of the buffer is pushed; value is then reused for the push
						// result.
						value = XCCenterAction.getInstance( ).mediaAudioPushBuffer( audioCapture.app.getStreamId( mediaInfo.type ),
							( ByteBuffer )audioCapture.buffer.data, value, mediaInfo, audioInfo );
						if ( value != 0 )
						{
							AppLog.error( "c", "failed on mediaAudioPushBuffer" );
						}
					}
					else
					{
						AppLog.warn( "c", "audio stream not started" );
					}
				}
			}
			// The timestamp taken here stamps the next block, not the one just pushed, since it is
			// read after the push.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && audioCapture.useTimestamps )
			{
				if ( audioCapture.timestampState == 0 ||
					audioCapture.timestampState == 1 )
				{
					timestamp = new AudioTimestamp( );
					value = audioRecord.getTimestamp( timestamp, AudioTimestamp.TIMEBASE_MONOTONIC );
					if ( value == 0 )
					{
						audioCapture.lastNanoTime = timestamp.nanoTime;
					}
				}
				// State 0 is decided once: the first probe either gives a time (state 1, keep
				// using getTimestamp) or leaves -1 (state 2, use the system clock from then on).
				if ( audioCapture.timestampState == 0 )
				{
					if ( audioCapture.lastNanoTime == -1 )
					{
						AppLog.error( "e", "invalid value from getTimestamp" );
						audioCapture.timestampState = 2;
					}
					else
					{
						audioCapture.timestampState = 1;
					}
				}
				if ( audioCapture.timestampState == 2 )
				{
					audioCapture.lastNanoTime = System.nanoTime( );
				}
			}
		}
		audioCapture.running = false;
	}

	/**
	 * Tries rates from highest to lowest and returns the first whose stereo 16-bit minimum buffer
	 * size is positive; for example, if 48000 gives an error and 44100 gives a size, 44100 is
	 * returned. Returns 0 when none works.
	 */
	public static int getSupportedSampleRate( )
	{
		int[ ] supportedRates = { 48000, 44100, 32000, 22050, 16000, 11025, 8000 };
		int bufferSize;
		for ( int rate : supportedRates )
		{
			bufferSize = AudioRecord.getMinBufferSize( rate,
				AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT );
			if ( bufferSize != AudioRecord.ERROR_BAD_VALUE &&
				bufferSize != AudioRecord.ERROR && bufferSize > 0 )
			{
				return rate;
			}
		}
		return 0;
	}

	public final void stop( )
	{
		// Cleared first so the capture loop leaves at its next check, which lets the join below
		// finish.
		capturing = false;
		AppLog.debug( "e", "stop" );
		if ( captureThread != null )
		{
			try
			{
				AppLog.debug( "e", "start join capture thread" );
				// Waits at most two seconds; a thread still blocked in read() is only logged, and
				// its reference is dropped anyway.
				captureThread.join( 2000 );
			}
			catch ( Exception e )
			{
				AppLog.error( "e", "done failed on join " + e.getMessage( ) );
			}
			Thread.State state = captureThread.getState( );
			AppLog.debug( "e", "stop join capture thread with state " + state );
			if ( state != Thread.State.TERMINATED )
			{
				AppLog.error( "e", "failed on join thread" );
			}
			captureThread = null;
		}
		if ( recorder != null )
		{
			try
			{
				AppLog.debug( "e", "stop audio capture" );
				recorder.stop( );
			}
			catch ( Exception e )
			{
				AppLog.error( "e", "audio capture stop exception " + e.getMessage( ) );
			}
		}
		if ( backgroundThread != null )
		{
			AppLog.debug( "e", "quit background thread" );
			backgroundThread.quitSafely( );
			backgroundThread = null;
		}
		if ( handler != null )
		{
			AppLog.debug( "e", "remove callbacks and messages" );
			handler.removeCallbacksAndMessages( null );
			handler = null;
		}
		if ( recorder != null )
		{
			// Waits up to three seconds, polling every 100 ms, for the loop to clear running
			// before release(), so a loop still inside read() is not left with a released
			// recorder; on timeout it releases anyway.
			long endTime = new Date( ).getTime( ) + 3000;
			AppUtil.sleepQuietly( 100 );
			while ( running )
			{
				AppLog.debug( "e", "try to wait audio capture" );
				if ( endTime < new Date( ).getTime( ) )
				{
					AppLog.debug( "e", "exit wait audio capture by timeout" );
					break;
				}
				AppLog.debug( "e", "wait audio capture" );
				AppUtil.sleepQuietly( 100 );
			}
			recorder.release( );
			recorder = null;
		}
		if ( buffer != null )
		{
			AppLog.debug( "e", "release capture audio buffer" );
			AudioBuffer audioBuffer = buffer;
			ByteBuffer data = ( ByteBuffer )audioBuffer.data;
			if ( data != null )
			{
				( ( Buffer )data ).clear( );
				audioBuffer.data = null;
			}
			buffer = null;
		}
		// Resets the timestamp probe so the next capture starts again in state 0 with no known
		// time.
		timestampState = 0;
		lastNanoTime = -1;
	}
}
