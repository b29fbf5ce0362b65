/*
 * Connects Java to a native library through one lazily created instance that init sets up and
 * release tears down. init starts a control thread, copies pipe, processing and feature settings
 * from AppState into a DeamConfig, and probes platform audio and video codecs into four arrays. It
 * then calls initDeam, which starts the native side, pushes those settings as keyed config entries
 * and, for a nonzero timeOut, schedules a repeating TimerAction. changeState hands state numbers
 * to the control thread through a list guarded by a ReentrantLock and its Condition, and static
 * getters expose that lock, condition, list and running flag outside the class. Most other public
 * methods forward to a private native method, and the private notify methods turn native events
 * into local broadcasts with action net.local.notify.deam and a numeric NOTIFY extra that
 * receivers switch on.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;

import androidx.activity.result.SharedHelpers;
import androidx.annotation.Keep;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.activation.TimerAction;
import app.license.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Keep annotations stop code shrinking from removing or renaming this class and the marked
 * members. That matters because the native library binds to its native methods and private notify
 * methods by name.
 */
@Keep
public class XCDeam
{
	/**
	 * Holds the simple class name, XCDeam, which tags every log line and is returned by getTag.
	 */
	private static final String TAG      = XCDeam.class.getSimpleName();
	/**
	 * The only key put into each command map built by changeState; its value is the boxed state
	 * number.
	 */
	private static final String TYPE     = "TYPE";

	/**
	 * Tears everything down in a fixed order: timer, then control thread, then lock and condition,
	 * then the native side, then the instance itself. Each step reads through getInstance(), so
	 * calling release when no instance exists first constructs one, loading the library, and then
	 * tears that one down.
	 */
	public static void release()
	{
		AppLog.debug(TAG, "release");

		// The timer task is cancelled first so that TimerAction stops firing while the rest is
		// torn down. Nulling it lets a later initDeam schedule a new one.
		if (getInstance().mTimerTask != null)
		{
			AppLog.debug(TAG, "cancel timer task");
			getInstance().mTimerTask.cancel();
			getInstance().mTimerTask = null;
		}

		// Timer.cancel ends the timer's background thread and purge drops cancelled tasks from its
		// queue. Nulling the field means initDeam must create a new Timer, because a cancelled
		// Timer cannot schedule again.
		if (getInstance().mTimer != null)
		{
			AppLog.debug(TAG, "cancel timer");
			getInstance().mTimer.cancel();
			getInstance().mTimer.purge();
			getInstance().mTimer = null;
		}

		// The volatile flag is cleared before the signal, so any thread that wakes from
		// mControlReady and then reads getControlRunning already sees false.
		getInstance().mControlRunning = false;
		// The null check covers release being called before init, when no lock exists yet.
		if (getInstance().mControlLock != null)
		{
			AppLog.debug(TAG, "set signal");
			// Condition.signal may only be called while holding its lock, so the lock is taken
			// around it. A single signal wakes at most one waiting thread.
			getInstance().mControlLock.lock();
			getInstance().mControlReady.signal();
			getInstance().mControlLock.unlock();
		}

		if (getInstance().mControlThread != null)
		{
			try
			{
				AppLog.debug(TAG, "start join control thread");
				// Waits at most 60 * 1000 = 60000 ms for the control thread to end. An
				// InterruptedException is caught and logged, and teardown goes on regardless.
				getInstance().mControlThread.join(60 * 1000);
			}
			catch (Exception e)
			{
				AppLog.error(TAG, "done failed on join " + e.getMessage());
			}

			Thread.State ts = getInstance().mControlThread.getState();
			AppLog.debug(TAG, "stop join control thread with state " + ts);
			// A thread that is still alive after the wait is only logged. The reference is dropped
			// anyway, and that thread keeps running on its own.
			if (ts != Thread.State.TERMINATED)
			{
				AppLog.error(TAG, "failed on join thread");
			}
			getInstance().mControlThread = null;
		}

		AppLog.debug(TAG, "clean control");
		// The lock and condition are nulled only after the join, so the control thread can still
		// use them while it finishes. From here on, changeState fails on the null lock and returns
		// -100.
		getInstance().mControlReady = null;
		getInstance().mControlLock  = null;

		AppLog.debug(TAG, "done");
		// Native shutdown runs only after the timer and control thread are stopped. Commands still
		// queued are then discarded by clear, and the context is dropped.
		getInstance().nativeDeamDone();
		getInstance().mControlCommands.clear();
		getInstance().mContext = null;
		getInstance().mInitialized = false;

		// Clearing mInstance under the same class lock that guards creation in getInstance means
		// the next getInstance call builds a new XCDeam with an empty command list.
		synchronized (XCDeam.class)
		{
			mInstance = null;
		}
		AppLog.debug(TAG, "success");
	}

	/**
	 * Volatile, so a thread that reads it outside the synchronized block sees a fully constructed
	 * instance and also sees the null written by release.
	 */
	private static volatile XCDeam mInstance                 = null;

	/**
	 * Uses double-checked locking. The unsynchronized check avoids taking the class lock on every
	 * call, and the second check inside the lock stops two racing threads from both constructing
	 * an instance.
	 */
	public static XCDeam getInstance()
    {
        if (mInstance == null)
        {
            synchronized (XCDeam.class)
            {
                if (mInstance == null)
                {
                    mInstance = new XCDeam();
                }
            }
        }
        return mInstance;
    }

	/**
	 * Set to false at the start of init and in release, and set to true only at the end of a
	 * successful initDeam, after all config has been pushed.
	 */
	private boolean                mInitialized              = false;
	/**
	 * The Context given to init. Every broadcast takes LocalBroadcastManager from it, so it must
	 * be set before native callbacks arrive; release sets it back to null.
	 */
	private Context                mContext                  = null;
	/**
	 * The control thread, its lock, its condition and its running flag are all created or set by
	 * init before the thread starts. Release stops and clears them in reverse order.
	 */
	private Thread                 mControlThread            = null;
	private Lock                   mControlLock              = null;
	private Condition              mControlReady             = null;
	private volatile boolean       mControlRunning           = false;
	/**
	 * Created only when initDeam receives a nonzero timeOut. Otherwise they stay null, and release
	 * skips them.
	 */
	private Timer                  mTimer                    = null;
	private TimerTask              mTimerTask                = null;

	@Keep
	public static final int STATE_BACKGROUND                 = 0;
	@Keep
	public static final int STATE_FOREGROUND                 = 1;

	/**
	 * Runs only from getInstance. The library named "native" is loaded here, and the three listed
	 * failures are only logged, so construction succeeds even without the library. In that case
	 * any later native call throws UnsatisfiedLinkError.
	 */
	private XCDeam()
	{
		AppLog.debug(TAG, "constructor start");
		try
		{
			System.loadLibrary("native");
		}
		catch (SecurityException e)
		{
			AppLog.debug(TAG, "loadLibrary SecurityException " + e.getMessage());
		}
		catch (UnsatisfiedLinkError e)
		{
			AppLog.debug(TAG, "loadLibrary UnsatisfiedLinkError " + e.getMessage());
		}
		catch (NullPointerException e)
		{
			AppLog.debug(TAG, "loadLibrary NullPointerException " + e.getMessage());
		}

		// The command list is final and created once per instance. Release clears it, but only a
		// new instance gets a new list.
		mControlCommands = new ArrayList<Map<String, Object>>();
		AppLog.debug(TAG, "constructor finish");
	}

	/* Processes the queued state change commands on the control thread */
	private final Runnable mControlProcessing                = new AudioCaptureRunnable(0, this);

	/**
	 * Has the value -1, which is the same setSync value that runBackground, fire, freeze and
	 * foreground pass to native.
	 */
	private static final long SYNC_TIMEOUT                   = -1;
	/**
	 * A plain ArrayList, which is not thread-safe by itself. changeState adds to it only while
	 * holding mControlLock, and getControlCommands hands out this same list object.
	 */
	private final List<Map<String, Object>> mControlCommands;

	/**
	 * Each array is null until init runs, and after init it holds the codecs in the order the
	 * lookups returned them. It can be empty but is never null.
	 */
	private VideoCodecInfo[]       mVideoEncoders            = null;
	private VideoCodecInfo[]       mVideoDecoders            = null;
	private AudioCodecInfo[]       mAudioEncoders            = null;
	private AudioCodecInfo[]       mAudioDecoders            = null;

	/**
	 * option goes into the index slot and pipe into the value slot of the provider or consumer
	 * audio processing key, the same key initDeam fills at indexes 0 and 1. For example,
	 * isProvider true, pipe 3 and option 1 sends ("frmwrk.aud.prov.proc", 1, 3), overwriting or
	 * adding alongside whatever the native side keeps at that index.
	 */
	public void configureAudioProcessing(boolean isProvider, int pipe, int option)
	{
		if (isProvider)
		{
			nativeDeamConfigAddNumber32("frmwrk.aud.prov.proc", option, pipe);
		}
		else
		{
			nativeDeamConfigAddNumber32("frmwrk.aud.cons.proc", option, pipe);
		}
	}

	/**
	 * Uses the same mapping as configureVideoProcessing's audio counterpart but with video keys.
	 * For example, isProvider false, pipe 2 and option 0 sends ("frmwrk.vid.cons.proc", 0, 2).
	 */
	public void configureVideoProcessing(boolean isProvider, int pipe, int option)
	{
		if (isProvider)
		{
			nativeDeamConfigAddNumber32("frmwrk.vid.prov.proc", option, pipe);
		}
		else
		{
			nativeDeamConfigAddNumber32("frmwrk.vid.cons.proc", option, pipe);
		}
	}

	/**
	 * Must run on the singleton before changeState or any native call, and it returns initDeam's
	 * result: 0 on success or -1 if nativeDeamInit fails. The control thread, lock and codec
	 * arrays are created before that result is known and are not undone on failure, so release is
	 * needed either way. timeOut is in milliseconds, and 0 disables the periodic timer.
	 */
	public int init(Context context, int timeOut)
	{
		AppLog.debug(TAG, "init");

		mContext = context;

		// The lock and condition are built before start(), so anything running on the new thread
		// finds them non-null. The running flag is set true for the same reason.
		mControlLock     = new ReentrantLock();
		mControlReady    = mControlLock.newCondition();
		mInitialized     = false;
		mControlRunning = true;
		mControlThread   = new Thread(mControlProcessing);
		mControlThread.start();

		// These empty and zero defaults are all overwritten below. They only matter if a later
		// assignment is removed.
		DeamConfig deamConfig = new DeamConfig();
		deamConfig.rootfsPath = "";
		deamConfig.cachePath  = "";

		deamConfig.audProvPipe = 0;
		deamConfig.vidProvPipe = 0;
		deamConfig.audConsPipe = 0;
		deamConfig.vidConsPipe = 0;

		deamConfig.audProvProc0  = 0;
		deamConfig.vidProvProc0  = 0;
		deamConfig.audConsProc0  = 0;
		deamConfig.vidConsProc0  = 0;
		deamConfig.audProvProc1  = 0;
		deamConfig.vidProvProc1  = 0;
		deamConfig.audConsProc1  = 0;
		deamConfig.vidConsProc1  = 0;

		deamConfig.audioFeatures = new ArrayList<Pair<Integer, Integer> >();
		deamConfig.videoFeatures = new ArrayList<Pair<Integer, Integer> >();

		// Both paths hang under the shared external storage root plus the package name. For
		// example, with root /storage/emulated/0 and package com.example.app, this gives
		// /storage/emulated/0/com.example.app/rootfs and
		// /storage/emulated/0/com.example.app/.cache.
		deamConfig.rootfsPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/rootfs";
		deamConfig.cachePath  = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/.cache";

		// The pipe and processing numbers are read once from the AppState singleton here. Later
		// AppState changes reach the native side only through configureAudioProcessing or
		// configureVideoProcessing.
		deamConfig.audProvPipe = AppState.getInstance().audProvPipe;
		deamConfig.audConsPipe = AppState.getInstance().audConsPipe;
		deamConfig.vidProvPipe = AppState.getInstance().vidProvPipe;
		deamConfig.vidConsPipe = AppState.getInstance().vidConsPipe;

		deamConfig.audProvProc0  = AppState.getInstance().audProvProc0;
		deamConfig.audConsProc0  = AppState.getInstance().audConsProc0;
		deamConfig.vidProvProc0  = AppState.getInstance().vidProvProc0;
		deamConfig.vidConsProc0  = AppState.getInstance().vidConsProc0;
		deamConfig.audProvProc1  = AppState.getInstance().audProvProc1;
		deamConfig.audConsProc1  = AppState.getInstance().audConsProc1;
		deamConfig.vidProvProc1  = AppState.getInstance().vidProvProc1;
		deamConfig.vidConsProc1  = AppState.getInstance().vidConsProc1;

		// Copies AppState's list before iterating so the loop walks a snapshot, then rebuilds each
		// Pair from its first and second values. An empty list adds no features.
		ArrayList<Pair<Integer, Integer>> fa = new ArrayList(AppState.getInstance().audioFeatures);
		for (int i = 0; i < fa.size(); ++i)
		{
			deamConfig.audioFeatures.add(new Pair(fa.get(i).first, fa.get(i).second));
		}

		ArrayList<Pair<Integer, Integer>> fv = new ArrayList(AppState.getInstance().videoFeatures);
		for (int i = 0; i < fv.size(); ++i)
		{
			deamConfig.videoFeatures.add(new Pair(fv.get(i).first, fv.get(i).second));
		}

		{
			/* ********************** BUILD video encoders ************************ */
			/**/    AppLog.debug(TAG, "init get platform video encoders");

			// Each MIME type is looked up twice, first with the second flag true and then with it
			// false. The first flag is true here for encoders. Null results are skipped, so the
			// list holds up to eight entries, ordered by pass and then by MIME type. For example,
			// if only avc is found in both passes, the array becomes [avc from pass one, avc from
			// pass two].
			ArrayList<VideoCodecInfo> arrayCodecs = new ArrayList<>();
			VideoCodecInfo info = null;

			info = AppLog.findVideoCodec("video/avc", true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/hevc", true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp8",  true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp9",  true, true);
			if (info != null) { arrayCodecs.add(info); }

			info = AppLog.findVideoCodec("video/avc", true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/hevc", true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp8",  true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp9",  true, false);
			if (info != null) { arrayCodecs.add(info); }

			// toArray fills an exact-size array, which is then copied element by element into the
			// field. No lookup hits gives a zero-length array rather than null.
			VideoCodecInfo[] codecs = new VideoCodecInfo[arrayCodecs.size()];
			arrayCodecs.toArray(codecs);
			{
				mVideoEncoders = new VideoCodecInfo[codecs.length];
				for (int i = 0; i < codecs.length; i++)
				{
					mVideoEncoders[i] = codecs[i];
				}
			}
		}

		{
			/* ********************** BUILD video decoders ************************ */
			/**/    AppLog.debug(TAG, "init get platform video decoders");

			// Repeats the encoder lookups with false in the first flag, keeping the same two
			// passes, the same MIME order and the same handling of nulls.
			ArrayList<VideoCodecInfo> arrayCodecs = new ArrayList<>();
			VideoCodecInfo info = null;

			info = AppLog.findVideoCodec("video/avc", false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/hevc", false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp8",  false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp9",  false, true);
			if (info != null) { arrayCodecs.add(info); }

			info = AppLog.findVideoCodec("video/avc", false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/hevc", false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp8",  false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findVideoCodec("video/x-vnd.on2.vp9",  false, false);
			if (info != null) { arrayCodecs.add(info); }

			VideoCodecInfo[] codecs = new VideoCodecInfo[arrayCodecs.size()];
			arrayCodecs.toArray(codecs);
			{
				mVideoDecoders = new VideoCodecInfo[codecs.length];
				for (int i = 0; i < codecs.length; i++)
				{
					mVideoDecoders[i] = codecs[i];
				}
			}
		}

		{
			/* ********************** BUILD audio encoders ************************ */
			/**/    AppLog.debug(TAG, "init get platform audio encoders");

			// Looks up five audio MIME types per pass, in the same two-pass order, so
			// mAudioEncoders holds at most ten entries.
			ArrayList<AudioCodecInfo> arrayCodecs = new ArrayList<>();
			AudioCodecInfo info = null;

			info = AppLog.findAudioCodec("audio/g711-alaw", true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/g711-mlaw", true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/vorbis", true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/mp4a-latm", true, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/opus", true, true);
			if (info != null) { arrayCodecs.add(info); }

			info = AppLog.findAudioCodec("audio/g711-alaw", true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/g711-mlaw", true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/vorbis", true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/mp4a-latm", true, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/opus", true, false);
			if (info != null) { arrayCodecs.add(info); }

			AudioCodecInfo[] codecs = new AudioCodecInfo[arrayCodecs.size()];
			arrayCodecs.toArray(codecs);
			{
				mAudioEncoders = new AudioCodecInfo[codecs.length];
				for (int i = 0; i < codecs.length; i++)
				{
					mAudioEncoders[i] = codecs[i];
				}
			}
		}

		{
			/* ********************** BUILD audio decoders ************************ */
			/**/    AppLog.debug(TAG, "init get platform audio decoders");

			// Repeats the audio lookups with false in the first flag, for up to ten decoder
			// entries.
			ArrayList<AudioCodecInfo> arrayCodecs = new ArrayList<>();
			AudioCodecInfo info = null;

			info = AppLog.findAudioCodec("audio/g711-alaw", false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/g711-mlaw", false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/vorbis", false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/mp4a-latm", false, true);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/opus", false, true);
			if (info != null) { arrayCodecs.add(info); }

			info = AppLog.findAudioCodec("audio/g711-alaw", false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/g711-mlaw", false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/vorbis", false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/mp4a-latm", false, false);
			if (info != null) { arrayCodecs.add(info); }
			info = AppLog.findAudioCodec("audio/opus", false, false);
			if (info != null) { arrayCodecs.add(info); }

			AudioCodecInfo[] codecs = new AudioCodecInfo[arrayCodecs.size()];
			arrayCodecs.toArray(codecs);
			{
				mAudioDecoders = new AudioCodecInfo[codecs.length];
				for (int i = 0; i < codecs.length; i++)
				{
					mAudioDecoders[i] = codecs[i];
				}
			}
		}
		// Configuration reaches the native side only here, after all four codec arrays are in
		// place.
		return initDeam(deamConfig, timeOut);
	}

	/**
	 * Passes the type through to native and wraps the returned XCXID in a new XCXID built from it.
	 */
	public XCXID sequencerGenerateSimpleID(int type)
	{
		return new XCXID(nativeDeamSequencerGenerateSimpleID(type));
	}

	/**
	 * Passes base to native unchanged and wraps the result the same way as
	 * sequencerGenerateSimpleID.
	 */
	public XCXID sequencerGenerateUniqueID(XCXID base, int type)
	{
		return new XCXID(nativeDeamSequencerGenerateUniqueID(base, type));
	}

	/**
	 * Passes the seconds and nanoseconds to native as two separate values. Splitting the time is
	 * the caller's job: for example, 1.5 s is sec 1 and nsec 500000000.
	 */
	public void waitAction(long sec, long nsec)
	{
		AppLog.debug(TAG, "wait " + sec + " nsec " + nsec);
		nativeDeamActionWait(sec, nsec);
	}

	/**
	 * Builds an id from a type and a number on the native side, then wraps the result in a new
	 * XCXID.
	 */
	public XCXID buildChannelID(int type, int number)
	{
		return new XCXID(nativeDeamBuildChannelID(type, number));
	}

	/**
	 * Builds an id from type, stream and channel numbers natively and wraps it in a new XCXID.
	 */
	public XCXID buildStreamID(int type, int stream, int channel)
	{
		return new XCXID(nativeDeamBuildStreamID(type, stream, channel));
	}

	/**
	 * Broadcasts the given state as the NOTIFY extra. It uses mContext, so it works only between
	 * init and release.
	 */
	private void notifyDeamState(int state)
	{
		AppLog.debug(TAG, "notifyDeamState " + state);

		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY", state);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/* Queues a state change for the control thread */
	public int changeState(int state)
	{
		AppLog.debug(TAG, "changeState state " + state);

		try
		{
			// Each call queues a new single-entry map even when the state repeats, so a repeated
			// state is queued twice.
			Map<String, Object> item = new HashMap<String, Object> ();
			item.put(TYPE, state);

			// Before init or after release, mControlLock is null and lock() throws
			// NullPointerException, which is caught and turns into -100. A return of 0 means the
			// command was queued, not that it has been handled.
			mControlLock.lock();
			mControlCommands.add(item);
			// Signalling while holding the lock wakes one thread waiting on mControlReady, if any.
			mControlReady.signal();
			mControlLock.unlock();
		}
		catch (Exception e)
		{
			AppLog.error(TAG, "addCommand exception " + e.getMessage());
			return -100;
		}

		return 0;
	}

	/**
	 * Takes seconds and nanoseconds the same way as waitAction but calls the native notify wait
	 * instead of the action wait.
	 */
	public void waitNotify(long sec, long nsec)
	{
		AppLog.debug(TAG, "wait " + sec + " nsec " + nsec);
		nativeDeamNotifyWait(sec, nsec);
	}

	/* Static accessors for code outside this class */
	public static long runBackground(XCDeam obj)
	{
		// All four state wrappers pass -1 as setSync and return the native long unchanged.
		return obj.nativeDeamBackground(-1);
	}

	public static long fire(XCDeam obj)
	{
		return obj.nativeDeamFire(-1);
	}

	public static long freeze(XCDeam obj)
	{
		return obj.nativeDeamFreeze(-1);
	}

	/**
	 * Passes params through unchanged together with setSync -1.
	 */
	public static long foreground(XCDeam obj, XCForegroundParams params)
	{
		return obj.nativeDeamForeground(params, -1);
	}

	/**
	 * The int returned by native is dropped here, so callers cannot see whether adding the codec
	 * succeeded.
	 */
	public static void addCodecVideo(XCDeam obj, XCCodecVideoParams params)
	{
		obj.nativeDeamCodecVideoAdd(params);
	}

	/**
	 * configureBegin and configureEnd forward to native and drop its int result. configureField,
	 * in between, returns the native status.
	 */
	public static void configureBegin(XCDeam obj)
	{
		obj.nativeDeamConfigureBegin();
	}

	public static void configureEnd(XCDeam obj)
	{
		obj.nativeDeamConfigureEnd();
	}

	public static int configureField(XCDeam obj, XCXID idField, byte[] buffer)
	{
		return obj.nativeDeamConfigureField(idField, buffer);
	}

	public static void notifyState(XCDeam obj, int state)
	{
		obj.notifyDeamState(state);
	}

	/**
	 * These getters return live references, not copies, so all holders share one lock, condition
	 * and command list. After release, the lock and condition getters return null.
	 */
	public static Condition getControlReady(XCDeam obj)
	{
		return obj.mControlReady;
	}

	public static Lock getControlLock(XCDeam obj)
	{
		return obj.mControlLock;
	}

	public static List getControlCommands(XCDeam obj)
	{
		return obj.mControlCommands;
	}

	/**
	 * Reads the volatile flag, so it sees the false written by release without any extra locking.
	 */
	public static boolean getControlRunning(XCDeam obj)
	{
		return obj.mControlRunning;
	}

	/**
	 * True only after a successful initDeam and until release.
	 */
	public static boolean getInitialized(XCDeam obj)
	{
		return obj.mInitialized;
	}

	public static Context getContext(XCDeam obj)
	{
		return obj.mContext;
	}

	/**
	 * Each codec getter returns the array built by init itself, so a caller that writes into it
	 * changes what later callers see.
	 */
	public static VideoCodecInfo[] getVideoEncoders(XCDeam obj)
	{
		return obj.mVideoEncoders;
	}

	public static VideoCodecInfo[] getVideoDecoders(XCDeam obj)
	{
		return obj.mVideoDecoders;
	}

	public static AudioCodecInfo[] getAudioEncoders(XCDeam obj)
	{
		return obj.mAudioEncoders;
	}

	public static AudioCodecInfo[] getAudioDecoders(XCDeam obj)
	{
		return obj.mAudioDecoders;
	}

	public static String getTag()
	{
		return TAG;
	}


	/**
	 * Starts the native side with the stored context, then pushes every setting as a named entry
	 * with an index and a value, and finally arms the optional timer. Config entries are sent in
	 * the order shown, after nativeDeamInit succeeds.
	 */
	private int initDeam(DeamConfig config, int timeOut)
	{
		String rootfsPath = config.rootfsPath;
		String cachePath  = config.cachePath;

		ArrayList<Pair<Integer, Integer>> videoFeatures = config.videoFeatures;
		ArrayList<Pair<Integer, Integer>> audioFeatures = config.audioFeatures;

		AppLog.debug(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ init config");
		AppLog.debug(TAG, "initDeam rootfs   " + rootfsPath);
		AppLog.debug(TAG, "initDeam cache    " + cachePath);
		AppLog.debug(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ init config");

		// On failure it returns -1 before any config is pushed, leaving mInitialized false and no
		// timer.
		if (nativeDeamInit(getContext(XCDeam.this)) != 0)
		{
			AppLog.error(TAG, "initDeam failed on nativeDeamInit");
			return -1;
		}

		// The two paths share one key and differ by index: 0 is the rootfs path and 1 is the cache
		// path.
		nativeDeamConfigAddString("fs.path", 0, rootfsPath);
		nativeDeamConfigAddString("fs.path", 1,  cachePath);

		// Each pipe key is sent once, at index 0.
		nativeDeamConfigAddNumber32(  "frmwrk.aud.prov.pipe", 0, config.audProvPipe);
		nativeDeamConfigAddNumber32(  "frmwrk.vid.prov.pipe", 0, config.vidProvPipe);

		nativeDeamConfigAddNumber32(  "frmwrk.aud.cons.pipe", 0, config.audConsPipe);
		nativeDeamConfigAddNumber32(  "frmwrk.vid.cons.pipe", 0, config.vidConsPipe);

		// Each processing key is sent twice, with its Proc0 value at index 0 and its Proc1 value
		// at index 1.
		nativeDeamConfigAddNumber32(  "frmwrk.aud.prov.proc", 0, config.audProvProc0);
		nativeDeamConfigAddNumber32(  "frmwrk.vid.prov.proc", 0, config.vidProvProc0);

		nativeDeamConfigAddNumber32(  "frmwrk.aud.cons.proc", 0, config.audConsProc0);
		nativeDeamConfigAddNumber32(  "frmwrk.vid.cons.proc", 0, config.vidConsProc0);

		nativeDeamConfigAddNumber32(  "frmwrk.aud.prov.proc", 1, config.audProvProc1);
		nativeDeamConfigAddNumber32(  "frmwrk.vid.prov.proc", 1, config.vidProvProc1);

		nativeDeamConfigAddNumber32(  "frmwrk.aud.cons.proc", 1, config.audConsProc1);
		nativeDeamConfigAddNumber32(  "frmwrk.vid.cons.proc", 1, config.vidConsProc1);

		// Each feature pair becomes one entry, with first as the index and second as the value,
		// sent in list order. For example, the pairs (4, 1) and (4, 2) send two entries for index
		// 4, the second one last.
		for (int i = 0; i < audioFeatures.size(); ++i)
		{
			Integer key     = audioFeatures.get(i).first;
			Integer feature = audioFeatures.get(i).second;
			nativeDeamConfigAddNumber32("frmwrk.aud.ftrs", key, feature);
		}

		for (int i = 0; i < videoFeatures.size(); ++i)
		{
			Integer key     = videoFeatures.get(i).first;
			Integer feature = videoFeatures.get(i).second;
			nativeDeamConfigAddNumber32("frmwrk.vid.ftrs", key, feature);
		}

		// java.util.Timer takes milliseconds for both the first delay and the repeat period. A
		// timeOut of 5000, for example, runs TimerAction after 5 s and then every 5 s. A negative
		// timeOut makes schedule throw IllegalArgumentException, which is not caught here.
		if (timeOut != 0)
		{
			AppLog.debug(TAG, "initDeam create timer with timeout " + timeOut);
			mTimer     = new Timer();
			mTimerTask = new TimerAction(2, this);
			mTimer.schedule(mTimerTask, timeOut, timeOut);
		}
		// The flag is set only after every config entry has gone out and the timer is armed.
		mInitialized = true;
		AppLog.debug(TAG, "initDeam native inited");
		return 0;
	}

	/**
	 * The connector methods forward to native one to one and return its int or boolean unchanged.
	 */
	public int connectorStartBroadcast()
	{
		return nativeDeamConnectorStartBroadcast();
	}

	public int connectorStopBroadcast()
	{
		return nativeDeamConnectorStopBroadcast();
	}

	public int connectorSync()
	{
		return nativeDeamConnectorSync();
	}

	public boolean connectorIsInProgress()
	{
		return nativeDeamConnectorIsInProgress();
	}

	public boolean connectorIsBroadcast()
	{
		return nativeDeamConnectorIsBroadcast();
	}

	/**
	 * Each connector id lookup passes the given id to native and wraps the returned XCXID in a new
	 * XCXID.
	 */
	public XCXID connectorGetInProgressChannelID(XCXID channelID)
	{
		return new XCXID(nativeDeamConnectorGetInProgressChannelID(channelID));
	}

	public XCXID connectorGetInProgressSessionID(XCXID streamID)
	{
		return new XCXID(nativeDeamConnectorGetInProgressSessionID(streamID));
	}

	public XCXID connectorGetBindedChannelID(XCXID sessionID)
	{
		return new XCXID(nativeDeamConnectorGetBindedChannelID(sessionID));
	}

	public XCXID connectorGetBindedSessionID(XCXID channelID)
	{
		return new XCXID(nativeDeamConnectorGetBindedSessionID(channelID));
	}

	public XCXID connectorGetConfiguredChannelID(XCXID streamID)
	{
		return new XCXID(nativeDeamConnectorGetConfiguredChannelID(streamID));
	}

	public XCXID connectorGetConfiguredSessionID(XCXID sessionID)
	{
		return new XCXID(nativeDeamConnectorGetConfiguredSessionID(sessionID));
	}

	public boolean connectorChannelIsIncoming(XCXID channelID)
	{
		return nativeDeamConnectorChannelIsIncoming(channelID);
	}

	public boolean connectorChannelIsOutgoing(XCXID channelID)
	{
		return nativeDeamConnectorChannelIsOutgoing(channelID);
	}

	public boolean connectorChannelIsInProgress(XCXID channelID)
	{
		return nativeDeamConnectorChannelIsInProgress(channelID);
	}

	public boolean connectorChannelIsBinded(XCXID channelID)
	{
		return nativeDeamConnectorChannelIsBinded(channelID);
	}

	/**
	 * Returns the native status for binding the channel to the session. Unbind takes a single id
	 * and also returns the native status.
	 */
	public int connectorChannelBind(XCXID channelID, XCXID sessionID)
	{
		return nativeDeamConnectorChannelBind(channelID, sessionID);
	}

	public int connectorChannelUnbind(XCXID streamID)
	{
		return nativeDeamConnectorChannelUnbind(streamID);
	}

	/**
	 * The buffer, timestamp, push and info objects go to native unchanged, and no log line is
	 * written for each buffer.
	 */
	public int mediaAudioPushBuffer(XCXID idStream, ByteBuffer buffer, long timestamp, XCMediaPush push, XCAudioInfo info)
	{
		return nativeDeamMediaAudioPushBuffer(idStream, buffer, timestamp, push, info);
	}

	/**
	 * Passes the video buffer through to native the same way as mediaAudioPushBuffer.
	 */
	public int mediaVideoPushBuffer(XCXID idStream, ByteBuffer buffer, long timestamp, XCMediaPush push, XCVideoInfo info)
	{
		return nativeDeamMediaVideoPushBuffer(idStream, buffer, timestamp, push, info);
	}

	/**
	 * The device methods log idDevice.getString() first, so a null idDevice throws
	 * NullPointerException before native is reached.
	 */
	public int mediaDestroyVirtualVideoDevice(int type, XCXID idDevice)
	{
		AppLog.debug(TAG, "destroy video device " + idDevice.getString());
		return nativeDeamMediaDestroyVirtualVideoDevice(type, idDevice);
	}

	public int mediaDestroyVirtualAudioDevice(int type, XCXID idDevice)
	{
		AppLog.debug(TAG, "destroy audio device " + idDevice.getString());
		return nativeDeamMediaDestroyVirtualAudioDevice(type, idDevice);
	}

	/**
	 * The three resolutions and four sync numbers are passed through in the same order the native
	 * method declares them.
	 */
	public int mediaCreateVirtualVideoDevice(XCVideoResolution resolutionGD, XCVideoResolution resolutionHD, XCVideoResolution resolutionUHD, int syncType, int syncDelay, int syncModifier, int syncTuner, XCXID idDevice, String name )
	{
		AppLog.debug(TAG, "create video device " + idDevice.getString());
		return nativeDeamMediaCreateVirtualVideoDevice(resolutionGD, resolutionHD, resolutionUHD, syncType, syncDelay, syncModifier, syncTuner, idDevice, name);
	}

	public int mediaCreateVirtualAudioDevice(XCAudioDimension dimension, int syncType, int syncDelay, int syncModifier, int syncTuner, XCXID idDevice, String name )
	{
		AppLog.debug(TAG, "create audio device " + idDevice.getString());
		return nativeDeamMediaCreateVirtualAudioDevice(dimension, syncType, syncDelay, syncModifier, syncTuner, idDevice, name);
	}

	public int mediaSetSourceDevice(int nType, XCXID idDevice)
	{
		AppLog.debug(TAG, "set source device " + idDevice.getString());
		return nativeDeamMediaSetSourceDevice(nType, idDevice);
	}

	/**
	 * The reset methods take only the type, and their logging cannot fail on a null id.
	 */
	public int mediaResetEntryDevice(int nType)
	{
		AppLog.debug(TAG, "reset entry device");
		return nativeDeamMediaResetEntryDevice(nType);
	}

	public int mediaSetEntryDevice(int nType, XCXID xidDevice)
	{
		AppLog.debug(TAG, "set entry device " + xidDevice.getString());
		return nativeDeamMediaSetEntryDevice(nType, xidDevice);
	}

	public int mediaResetSourceDevice(int nType)
	{
		AppLog.debug(TAG, "reset source device");
		return nativeDeamMediaResetSourceDevice(nType);
	}

	public int mediaSelectDecoder(int nType, int nIndex)
	{
		AppLog.debug(TAG, "set decoder type " + nType + " index " + nIndex);
		return nativeDeamMediaSelectDecoder(nType, nIndex);
	}

	/**
	 * Wraps the native XCCodecMedia in a new XCCodecMedia built from it.
	 */
	public XCCodecMedia mediaGetDecoder(int nType, int nIndex)
	{
		AppLog.debug(TAG, "get decoder type " + nType + " index " + nIndex);
		return new XCCodecMedia(nativeDeamMediaGetDecoder(nType, nIndex));
	}

	/**
	 * Returns the native count as a long, keyed by device type.
	 */
	public long mediaGetDecodersCount(int deviceType)
	{
		SharedHelpers.logWithNumber("type ", deviceType, TAG);
		return nativeDeamMediaGetDecodersCount(deviceType);
	}

	public int mediaSelectEncoder(int nType, int nIndex)
	{
		AppLog.debug(TAG, "set encoder type " + nType + " index " + nIndex);
		return nativeDeamMediaSelectEncoder(nType, nIndex);
	}

	public XCCodecMedia mediaGetEncoder(int nType, int nIndex)
	{
		AppLog.debug(TAG, "get encoder type " + nType + " index " + nIndex);
		return new XCCodecMedia(nativeDeamMediaGetEncoder(nType, nIndex));
	}

	public long mediaGetEncodersCount(int deviceType)
	{
		SharedHelpers.logWithNumber("type ", deviceType, TAG);
		return nativeDeamMediaGetEncodersCount(deviceType);
	}

	/**
	 * Logs the stream and index before the native lookup, so a null streamID fails in getString
	 * first. The result is wrapped in a new XCVideoResolution.
	 */
	public XCVideoResolution mediaGetVideoResolution(XCXID streamID, long index)
	{
		AppLog.debug(TAG, "get resolution " + streamID.getString() + " index " + index);
		return new XCVideoResolution(nativeDeamMediaGetVideoResolution(streamID, index));
	}

	public long mediaGetVideoResolutionCount(XCXID streamID)
	{
		AppLog.debug(TAG, "get resolution count " + streamID.getString());
		return nativeDeamMediaGetVideoResolutionCount(streamID);
	}

	/**
	 * Logging calls resolution.toString(), so a null resolution throws NullPointerException before
	 * native is called.
	 */
	public int mediaSelectVideoResolution(XCXID streamID, XCVideoResolution resolution)
	{
		AppLog.debug(TAG, "select resolution " + streamID.getString() + " resolution " + resolution.toString());
		return nativeDeamMediaSelectVideoResolution(streamID, resolution);
	}

	/**
	 * The hue, saturation, brightness and contrast methods each come as Send, Set and Get
	 * variants. Send returns a long, Set returns an int, and Get wraps the native XCValue in a new
	 * one. Send and Set read value.value for logging, so a null value fails before native.
	 */
	public long mediaSendSetHue(XCValue value)
	{
		AppLog.debug(TAG, "send hue " + value.value);
		return nativeDeamMediaSendSetHue(value);
	}

	public int mediaSetHue(XCValue value)
	{
		AppLog.debug(TAG, "set hue " + value.value);
		return nativeDeamMediaSetHue(value);
	}

	public XCValue mediaGetHue()
	{
		AppLog.debug(TAG, "get hue");
		return new XCValue(nativeDeamMediaGetHue());
	}

	public long mediaSendSetSaturation(XCValue value)
	{
		AppLog.debug(TAG, "send saturation " + value.value);
		return nativeDeamMediaSendSetSaturation(value);
	}

	public int mediaSetSaturation(XCValue value)
	{
		AppLog.debug(TAG, "set saturation " + value.value);
		return nativeDeamMediaSetSaturation(value);
	}

	public XCValue mediaGetSaturation()
	{
		AppLog.debug(TAG, "get saturation");
		return new XCValue(nativeDeamMediaGetSaturation());
	}

	/**
	 * Passes x and y to native as width and height without range checks.
	 */
	public long mediaSendSetScale(double x, double y)
	{
		AppLog.debug(TAG, "set scale x " + x + " y " + y);
		return nativeDeamMediaSendSetScale(x, y);
	}

	public long mediaSendSetForceAspectRatio(boolean forceAspectRatio)
	{
		AppLog.debug(TAG, "set force ratio " + forceAspectRatio);
		return nativeDeamMediaSendSetForceAspectRatio(forceAspectRatio);
	}

	/**
	 * The delay and policy numbers go to native unchanged.
	 */
	public long mediaSendSetDelayPreview(int delay)
	{
		SharedHelpers.logWithNumber("set delay preview ", delay, TAG);
		return nativeDeamMediaSendSetDelayPreview(delay);
	}

	public long mediaSendSetBitratePolicy(int bitratePolicy)
	{
		SharedHelpers.logWithNumber("set policy ", bitratePolicy, TAG);
		return nativeDeamMediaSendSetBitratePolicy(bitratePolicy);
	}

	public long mediaSendStopPreview()
	{
		AppLog.debug(TAG, "stop preview");
		return nativeDeamMediaSendPreviewStop();
	}

	public long mediaSendStartPreview()
	{
		AppLog.debug(TAG, "start preview");
		return nativeDeamMediaSendPreviewStart();
	}

	/**
	 * The two surfaces are passed as plain Object, so their type is checked only on the native
	 * side, if at all.
	 */
	public int mediaConfigurePreview(Object surfaceA, Object surfaceB)
	{
		AppLog.debug(TAG, "configure preview");
		return nativeDeamMediaConfigurePreview(surfaceA, surfaceB);
	}

	public int mediaSetBrightness(XCValue value)
	{
		AppLog.debug(TAG, "set brightness " + value.value);
		return nativeDeamMediaSetBrightness(value);
	}

	public XCValue mediaGetBrightness()
	{
		AppLog.debug(TAG, "get brightness");
		return new XCValue(nativeDeamMediaGetBrightness());
	}

	public long mediaSendSetBrightness(XCValue value)
	{
		AppLog.debug(TAG, "send brightness " + value.value);
		return nativeDeamMediaSendSetBrightness(value);
	}

	public int mediaSetContrast(XCValue value)
	{
		AppLog.debug(TAG, "set contrast " + value.value);
		return nativeDeamMediaSetContrast(value);
	}

	public XCValue mediaGetContrast()
	{
		AppLog.debug(TAG, "get contrast");
		return new XCValue(nativeDeamMediaGetContrast());
	}

	public long mediaSendSetContrast(XCValue value)
	{
		AppLog.debug(TAG, "send contrast " + value.value);
		return nativeDeamMediaSendSetContrast(value);
	}

	/**
	 * The node methods forward to native and return its long unchanged. The ban calls log the id
	 * as hex first, so a null id fails before native.
	 */
	public long nodeSendConnect(XCAddress address)
	{
		AppLog.debug(TAG, "connect");
		return nativeDeamNodeSendConnect(address);
	}

	public long nodeSendDisconnect(XCAddress address)
	{
		AppLog.debug(TAG, "disconnect");
		return nativeDeamNodeSendDisconnect(address);
	}

	public long nodeSendAddBan(XCXID idUser)
	{
		AppLog.debug(TAG, "add ban " + idUser.getHexString());
		return nativeDeamNodeSendAddBan(idUser);
	}

	public long nodeSendDeleteBan(XCXID idUser)
	{
		AppLog.debug(TAG, "delete ban " + idUser.getHexString());
		return nativeDeamNodeSendDeleteBan(idUser);
	}

	public long nodeSendLinkAdd(XCNetwork linkNetwork)
	{
		AppLog.debug(TAG, "link add");
		return nativeDeamNodeSendLinkAdd(linkNetwork);
	}

	public long nodeSendLinkDel(XCNetwork linkNetwork)
	{
		AppLog.debug(TAG, "link del");
		return nativeDeamNodeSendLinkDel(linkNetwork);
	}

	public long nodeSendRequestState()
	{
		AppLog.debug(TAG, "node request state");
		return nativeDeamNodeSendRequestState();
	}

	public long nodeSendRequestIfaces()
	{
		AppLog.debug(TAG, "node request ifaces");
		return nativeDeamNodeSendRequestIfaces();
	}

	/**
	 * Builds the field id from the fixed name status.online.value and sends the status text as
	 * bytes. getBytes() uses the platform default charset, which is UTF-8 on Android. A null
	 * strOnline throws NullPointerException after the log line.
	 */
	public long nodeSendStatus(String strOnline)
	{
		XCXID idField = new XCXID();
		AppLog.debug(TAG, "set node status " + strOnline);

		idField.setFromString("status.online.value");

		return nativeDeamNodeSendField(idField, strOnline.getBytes());
	}

	/**
	 * Logs idField.getString(), so a null idField fails before native is called.
	 */
	public long nodeSendField(XCXID idField, byte[] buffer)
	{
		AppLog.debug(TAG, "update node field " + idField.getString());
		return nativeDeamNodeSendField(idField, buffer);
	}

	public long nodeSendResync()
	{
		AppLog.debug(TAG, "node resync");
		return nativeDeamNodeSendResync();
	}

	/**
	 * Logs an empty message and then returns the native CPU type number as is.
	 */
	public int getCPUType()
	{
		AppLog.debug(TAG, "");
		return nativeDeamGetCPUType();
	}

	/**
	 * Each UUID getter wraps the native XCXID in a new XCXID.
	 */
	public XCXID getFirstUUID()
	{
		return new XCXID(nativeDeamGetFirstUUID());
	}

	public XCXID getLastUUID()
	{
		return new XCXID(nativeDeamGetLastUUID());
	}

	public XCXID getInvalidUUID()
	{
		return new XCXID(nativeDeamGetInvalidUUID());
	}

	/* *********************************************** NATIVE ******************************************************/
	private native int nativeDeamInit                                              (Context androidContext);
	/**
	 * Called only from release, after the timer and control thread are stopped.
	 */
	private native void nativeDeamDone                                             ();

	private native XCXID nativeDeamSequencerGenerateUniqueID                       (XCXID baseIdAsBase, int idPrefixNumber);
	private native XCXID nativeDeamSequencerGenerateSimpleID                       (int idPrefixNumber);
	private native int nativeDeamActionWait                                        (long intTimeoutSecs, long intTimeoutNSecs);
	private native XCXID nativeDeamBuildChannelID                                  (int proc, int instance);
	private native XCXID nativeDeamBuildStreamID                                   (int proc, int stream, int channel);
	private native long nativeDeamBackground                                       (long setSync);
	private native long nativeDeamFire                                             (long setSync);
	private native long nativeDeamFreeze                                           (long setSync);
	private native long nativeDeamForeground                                       (XCForegroundParams foreground, long setSync);
	private native int nativeDeamCodecVideoAdd                                    (XCCodecVideoParams params);
	private native int nativeDeamCodecAudioAdd                                    (XCCodecAudioParams params);
	private native int nativeDeamConfigureBegin                                   ();
	private native int nativeDeamConfigureEnd                                     ();
	private native int nativeDeamConfigAddString                                   (String name, int index, String value);
	private native int nativeDeamConfigAddNumber32                                 (String name, int index, int value);
	private native int nativeDeamConfigAddNumber64                                 (String name, int index, long value);
	private native int nativeDeamConfigureField                                   (XCXID idField, byte[] buffer);
	private native int nativeDeamResourceAddString                                 (String name, int index, String resourceKey);
	private native int nativeDeamResourceAddNumber                                 (String name, int index, long offset);
	private native int nativeDeamNotifyWait                                        (long DimensionSec, long DimensionNSec);
	private native int nativeDeamConnectorSync                                                ();
	private native int nativeDeamConnectorStartBroadcast                                                    ();
	private native int nativeDeamConnectorStopBroadcast                                                     ();
	private native boolean nativeDeamConnectorIsInProgress                                                                ();
	private native boolean nativeDeamConnectorIsBroadcast                                                                ();
	private native XCXID nativeDeamConnectorGetInProgressChannelID                                               (XCXID streamID);
	private native XCXID nativeDeamConnectorGetInProgressSessionID                                               (XCXID streamOD);
	private native XCXID nativeDeamConnectorGetBindedChannelID                                               (XCXID sessionID);
	private native XCXID nativeDeamConnectorGetBindedSessionID                                               (XCXID streamID);
	private native XCXID nativeDeamConnectorGetConfiguredChannelID                                               (XCXID idStream);
	private native XCXID nativeDeamConnectorGetConfiguredSessionID                                               (XCXID idStream);
	private native boolean nativeDeamConnectorChannelIsOutgoing(XCXID idChannel);
	private native boolean nativeDeamConnectorChannelIsIncoming                                                (XCXID idChannel);
	private native boolean nativeDeamConnectorChannelIsInProgress                                                 (XCXID idChannel);
	private native boolean nativeDeamConnectorChannelIsBinded                                               (XCXID idChannel);
	private native int nativeDeamConnectorChannelBind                                               (XCXID idChannel, XCXID idSession);
	private native int nativeDeamConnectorChannelUnbind                                               (XCXID idChannel);
	private native int nativeDeamMediaAudioPushBuffer                                (XCXID idStream, ByteBuffer buffer, long buffferLength, XCMediaPush push, XCAudioInfo info);
	private native int nativeDeamMediaVideoPushBuffer                                (XCXID idStream, ByteBuffer buffer, long bufferLength, XCMediaPush push, XCVideoInfo info);
	private native int nativeDeamMediaDestroyVirtualVideoDevice                      (int syncType, XCXID mSyncId);
	private native int nativeDeamMediaDestroyVirtualAudioDevice                      (int syncType, XCXID mSyncId);
	private native int nativeDeamMediaCreateVirtualVideoDevice                       (XCVideoResolution resolutionGD, XCVideoResolution resolutionHD,
		XCVideoResolution resolutionUHD, int syncType, int syncDelay, int syncModifier, int syncTuner, XCXID mSyncId, String name);
	private native int nativeDeamMediaCreateVirtualAudioDevice                       (XCAudioDimension dimension, int syncType, int syncDelay, int syncModifier, int syncTuner, XCXID mSyncId, String name);
	private native int nativeDeamMediaSetSourceDevice                                (int syncType, XCXID mSyncId);
	private native int    nativeDeamMediaResetSourceDevice                            (int syncType);
	private native int nativeDeamMediaSetEntryDevice                       (int syncType, XCXID mSyncId);
	private native int nativeDeamMediaResetEntryDevice                                (int syncType);
	private native int nativeDeamMediaSelectDecoder                                  (int syncType, int idType);
	private native XCCodecMedia nativeDeamMediaGetDecoder                                  (int syncType, int index);
	private native long nativeDeamMediaGetDecodersCount                            (int syncType);
	private native int nativeDeamMediaSelectEncoder                                  (int syncType, int idType);
	private native XCCodecMedia nativeDeamMediaGetEncoder                                  (int syncType, int index);
	private native long nativeDeamMediaGetEncodersCount                            (int syncType);
	private native XCVideoResolution nativeDeamMediaGetVideoResolution                            (XCXID streamID, long index);
	private native long nativeDeamMediaGetVideoResolutionCount                            (XCXID streamID);
	private native int nativeDeamMediaSelectVideoResolution                            (XCXID streamId, XCVideoResolution resolution);
	private native long nativeDeamMediaSendSetHue                            (XCValue value);
	private native int nativeDeamMediaSetHue                            (XCValue value);
	private native XCValue nativeDeamMediaGetHue                            ();
	private native long nativeDeamMediaSendSetSaturation                            (XCValue value);
	private native int nativeDeamMediaSetSaturation                            (XCValue value);
	private native XCValue nativeDeamMediaGetSaturation                            ();
	private native long nativeDeamMediaSendSetScale                            (double width, double height);
	private native long nativeDeamMediaSendSetForceAspectRatio                            (boolean force);
	private native long nativeDeamMediaSendSetDelayPreview                            (int delayPreview);
	private native long nativeDeamMediaSendSetBitratePolicy                            (int networkQuality);
	private native long nativeDeamMediaSendPreviewStop                            ();
	private native long nativeDeamMediaSendPreviewStart                            ();
	private native int nativeDeamMediaConfigurePreview                            (Object objectA, Object objectB);
	private native int nativeDeamMediaSetBrightness                                (XCValue value);
	private native XCValue nativeDeamMediaGetBrightness                                ();
	private native long nativeDeamMediaSendSetBrightness                                (XCValue value);
	private native int nativeDeamMediaSetContrast                                (XCValue value);
	private native XCValue nativeDeamMediaGetContrast                                ();
	private native long nativeDeamMediaSendSetContrast                                (XCValue value);
	private native long	 nativeDeamNodeSendConnect                                          (XCAddress addressDestination);
	private native long	 nativeDeamNodeSendDisconnect                                       (XCAddress addressDestination);
	private native long	 nativeDeamNodeSendAddBan                                           (XCXID idUser);
	private native long	 nativeDeamNodeSendDeleteBan                                        (XCXID idUser);
	private native long	 nativeDeamNodeSendLinkAdd                                          (XCNetwork newLink);
	private native long	 nativeDeamNodeSendLinkDel                                                (XCNetwork desrtoyLink);
	private native long   nativeDeamNodeSendField                                    (XCXID idField, byte[] bufferValue);
	private native long   nativeDeamNodeSendResync                                   ();
	private native long   nativeDeamNodeSendRequestIfaces                            ();
	private native long   nativeDeamNodeSendRequestState                             ();
	private native int   nativeDeamGetCPUType                                       ();
	private native XCXID nativeDeamGetFirstUUID                                       ();
	private native XCXID nativeDeamGetLastUUID                                       ();
	private native XCXID nativeDeamGetInvalidUUID                                       ();

	/* *********************************** NATIVE callbacks *******************************/
	private void nativeDeamNotifyErrorMessage                                              (int errorClass, int errorCode, String errorMessage)
	{
		// Stores errorClass in errorCode and the native errorCode in mediaError, then broadcasts
		// the result under ERROR with NOTIFY 96. The notify methods run on whichever thread native
		// calls them from, and LocalBroadcastManager delivers the intent to receivers on the main
		// thread.
		AppLog.debug          (TAG, "nativeDeamNotifyErrorMessage major " + errorClass + " minor " + errorCode + " details " + errorMessage);

		ErrorInfo mErrorInfo = new ErrorInfo(0);

		mErrorInfo.errorCode = errorClass;
		mErrorInfo.mediaError = errorCode;
		mErrorInfo.details = errorMessage;

		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY", 96);
		intent.putExtra("ERROR", mErrorInfo);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts NOTIFY 32 with the raw native state as STATE.
	 */
	private void nativeDeamNotifyNodeState                                                 (int state)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyNodeState");
		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("STATE", state);
		intent.putExtra("NOTIFY", 32);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts NOTIFY 33 with a new XCAddress built from the native address.
	 */
	private void nativeDeamNotifyNodeNotConnected                                          (XCAddress address)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyNodeState");
		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("ADDRESS", new XCAddress(address));
		intent.putExtra("NOTIFY", 33);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts NOTIFY 34. The delete and response callbacks put the same six extras, so
	 * receivers tell the three apart only by NOTIFY: 34, 35 or 36.
	 */
	private void nativeDeamNotifyNodeIfaceAdd                                             (XCAddress address, XCAddress mask, XCAddress broadcast, int flags, String name, String description)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyNodeIfaceAdd");
		Intent intent = new Intent("net.local.notify.deam");

		intent.putExtra("ADDRESS",      new XCAddress(address));
		intent.putExtra("MASK",          new XCAddress(mask));
		intent.putExtra("BROADCAST",       new XCAddress(broadcast));
		intent.putExtra("FLAGS",                      flags);
		intent.putExtra("NAME",          name);
		intent.putExtra("DESC",   description);
		intent.putExtra("NOTIFY",                      34);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Uses the same extras as the add callback but with NOTIFY 35.
	 */
	private void nativeDeamNotifyNodeIfaceDel                                             (XCAddress address, XCAddress mask, XCAddress broadcast, int flags, String name, String description)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyNodeIfaceDel");
		Intent intent = new Intent("net.local.notify.deam");

		intent.putExtra("ADDRESS",      new XCAddress(address));
		intent.putExtra("MASK",          new XCAddress(mask));
		intent.putExtra("BROADCAST",       new XCAddress(broadcast));
		intent.putExtra("FLAGS",                      flags);
		intent.putExtra("NAME",          name);
		intent.putExtra("DESC",   description);

		intent.putExtra("NOTIFY",                      35);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Uses the same extras as the add callback but with NOTIFY 36.
	 */
	private void nativeDeamNotifyNodeIfaceResponse                                        (XCAddress address, XCAddress mask, XCAddress broadcast, int flags, String name, String description)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyNodeIfaceResponse");
		Intent          intent = new Intent("net.local.notify.deam");

		intent.putExtra("ADDRESS",      new XCAddress(address));
		intent.putExtra("MASK",          new XCAddress(mask));
		intent.putExtra("BROADCAST",       new XCAddress(broadcast));
		intent.putExtra("FLAGS",                      flags);
		intent.putExtra("NAME",          name);
		intent.putExtra("DESC",   description);
		intent.putExtra("NOTIFY",                      36);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts NOTIFY 16 with new XCXID objects for the session and owner. The destroy callback
	 * uses the same keys with NOTIFY 17.
	 */
	private void nativeDeamNotifySessionCreate                                             (XCXID idSession, XCXID idOwner)
	{
		AppLog.debug            (TAG, "nativeDeamNotifySessionCreate");
		Intent intent   = new Intent("net.local.notify.deam");
		intent.putExtra("SESSIONID",                new XCXID(idSession));
		intent.putExtra("USERID",          new XCXID(idOwner));
		intent.putExtra("NOTIFY",                      16);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

	}

	/**
	 * Same keys as session create, with NOTIFY 17.
	 */
	private void nativeDeamNotifySessionDestroy                                            (XCXID idSession, XCXID idOwner)
	{
		AppLog.debug          (TAG, "nativeDeamNotifySessionDestroy");
		Intent intent   = new Intent("net.local.notify.deam");
		intent.putExtra("SESSIONID",                new XCXID(idSession));
		intent.putExtra("USERID",          new XCXID(idOwner));
		intent.putExtra("NOTIFY",                      17);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * The byte array is cloned, so the intent holds its own copy whatever happens to the
	 * native-side array afterwards. A null bufferValue throws NullPointerException before anything
	 * is broadcast. This callback uses NOTIFY 18.
	 */
	private void nativeDeamNotifySessionField                                             (XCXID idSession, XCXID idField, byte[] bufferValue)
	{
		AppLog.debug          (TAG, "nativeDeamNotifySessionField");

		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("SESSIONID",                new XCXID(idSession));
		intent.putExtra("FIELDID",                  new XCXID(idField));
		intent.putExtra("BUFFER",              bufferValue.clone());
		intent.putExtra("NOTIFY",                      18);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Packs the four ids into one UserEvent under USER with NOTIFY 22. Peer delete uses the same
	 * layout with NOTIFY 23.
	 */
	private void nativeDeamNotifySessionPeerAdd                                             (XCXID idSession, XCXID idPeer, XCXID idOwner, XCAddress address)
	{
		AppLog.debug          (TAG, "nativeDeamNotifySessionPeerAdd");
		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("USER",                  new UserEvent(idSession, idPeer, idOwner, address));
		intent.putExtra("NOTIFY",                  22);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * The same layout as peer add with NOTIFY 23, where the third id is passed in the owner slot
	 * of UserEvent.
	 */
	private void nativeDeamNotifySessionPeerDelete                                          (XCXID idSession, XCXID idPeer, XCXID idMaster, XCAddress address)
	{
		AppLog.debug          (TAG, "nativeDeamNotifySessionPeerDelete");
		Intent intent   = new Intent("net.local.notify.deam");
		intent.putExtra("USER",                  new UserEvent(idSession, idPeer, idMaster, address));
		intent.putExtra("NOTIFY",                  23);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * new Date(long) reads timeStamp as milliseconds since the epoch. The boolean goes out as
	 * STATE with NOTIFY 80.
	 */
	private void nativeDeamNotifyChronos                                                  (boolean state, long timeStamp)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyChronos");
		Intent      intent = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                     80);
		intent.putExtra("STATE",            state);
		intent.putExtra("TIME",             new Date(timeStamp));

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts NOTIFY 64 for start and 65 for stop, each with new XCXID objects under CHANNELID
	 * and SYNCID.
	 */
	private void nativeDeamNotifyBroadcastStart                                            (XCXID idChannel, XCXID idSync)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyBroadcastStart");
		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                     64);
		intent.putExtra("CHANNELID",                  new XCXID(idChannel));
		intent.putExtra("SYNCID",                     new XCXID(idSync));

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyBroadcastStop                                             (XCXID idChannel, XCXID idSync)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyBroadcastStop");
		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                     65);
		intent.putExtra("CHANNELID",                  new XCXID(idChannel));
		intent.putExtra("SYNCID",                     new XCXID(idSync));

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Puts six extras with NOTIFY 48. Stream end uses the same six keys with NOTIFY 49.
	 */
	private void nativeDeamNotifyMediaStreamStart                                              (int audioInterfaces, int videoInterfaces, XCXID idSlot,
		XCXID idStream, int flow, int flags)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaStreamStart");
		Intent intent = new Intent("net.local.notify.deam");

		intent.putExtra("AUDIO_INTERFACES",                        audioInterfaces);
		intent.putExtra("VIDEO_INTERFACES",                       videoInterfaces);
		intent.putExtra("SLOTID",                new XCXID(idSlot));
		intent.putExtra("STREAMID",                new XCXID(idStream));
		intent.putExtra("FLOW",                             flow);
		intent.putExtra("FLAGS",                            flags);
		intent.putExtra("NOTIFY",                                          48);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Same extras as stream start, with NOTIFY 49.
	 */
	private void nativeDeamNotifyMediaStreamEnd                                               (int audioInterfaces, int videoInterfaces, XCXID idSlot,
		XCXID idStream, int flow, int flags)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaStreamEnd");
		Intent intent = new Intent("net.local.notify.deam");
		intent.putExtra("AUDIO_INTERFACES",                        audioInterfaces);
		intent.putExtra("VIDEO_INTERFACES",                       videoInterfaces);
		intent.putExtra("SLOTID",                new XCXID(idSlot));
		intent.putExtra("STREAMID",                new XCXID(idStream));
		intent.putExtra("FLOW",                             flow);
		intent.putExtra("FLAGS",                            flags);
		intent.putExtra("NOTIFY",                                          49);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyMediaChannelInfo                                         (XCXID idChannel, XCXID idSession, XCDirection direction,
		long time, long localVideoValue, long remoteVideoValue, XCVideoResolution localResolution, XCVideoResolution localBestResolution,
		XCVideoResolution remoteResolution, XCVideoResolution remoteBestResolution, int localQueueSize, int remoteQueueSize, long localAudioValue,
		long remoteAudioValue, XCAudioDimension localDimension, XCAudioDimension localBestDimension,
		XCAudioDimension remoteDimension, XCAudioDimension remoteBestDimension, int localExtra, int remoteExtra)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaInfo");

		// Every field first gets a default object and is then overwritten from the native
		// arguments.
		ChannelInfo mChannelInfo    = new ChannelInfo();
		//Initialize mChannelInfo
		mChannelInfo.channelId      = new XCXID();
		mChannelInfo.sessionId      = new XCXID();
		mChannelInfo.direction      = new XCDirection();
		mChannelInfo.time           = new Date();
		// The chained assignment makes localAudio and remoteAudio the very objects held by
		// mChannelInfo, so the later writes to their value fields land in the broadcast object.
		// localVideo and remoteVideo are linked the same way.
		TimeValue localAudio        = mChannelInfo.localAudio  = new TimeValue();
		TimeValue remoteAudio       = mChannelInfo.remoteAudio = new TimeValue();
		VideoAccess localVideo      = new VideoAccess();
		mChannelInfo.localVideo     = localVideo;
		VideoAccess remoteVideo     = new VideoAccess();
		mChannelInfo.remoteVideo    = remoteVideo;

		mChannelInfo.channelId      = new XCXID(idChannel);
		mChannelInfo.sessionId      = new XCXID(idSession);
		mChannelInfo.direction      = new XCDirection(direction);
		// new Date(long) reads time as milliseconds since the epoch.
		mChannelInfo.time           = new Date(time);
		localAudio.value            = localAudioValue;
		new XCAudioDimension(localDimension);
		new XCAudioDimension(localBestDimension);
		remoteAudio.value           = remoteAudioValue;
		new XCAudioDimension(remoteDimension);
		new XCAudioDimension(remoteBestDimension);
		localVideo.value            = localVideoValue;
		localVideo.queueSize        = localQueueSize;
		localVideo.resolution       = new XCVideoResolution(localResolution);
		localVideo.bestResolution   = new XCVideoResolution(localBestResolution);
		remoteVideo.value           = remoteVideoValue;
		remoteVideo.queueSize       = remoteQueueSize;
		remoteVideo.resolution      = new XCVideoResolution(remoteResolution);
		remoteVideo.bestResolution  = new XCVideoResolution(remoteBestResolution);

		// Broadcasts NOTIFY 52 with the filled ChannelInfo under CHANNEL_INFO.
		Intent intent        = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                      52);
		intent.putExtra("CHANNEL_INFO",        mChannelInfo);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Preview start and end carry no payload and differ only by NOTIFY: 50 for start and 51 for
	 * end.
	 */
	private void nativeDeamNotifyMediaPreviewStart                                         ()
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaPreviewStart");
		Intent intent            = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY", 50);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyMediaPreviewEnd                                           ()
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaPreviewEnd");
		Intent intent   = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY", 51);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyMediaTotalInfo                                               (XCAudioDimension audioPlayer, XCVideoResolution videoEncoder, long sentAudioBuffers, long sentVideoBuffers, long startTime, int averageBitrate, long totalTrafficSent)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaTotalInfo");

		// Defaults are set first and then replaced from the native arguments. startTime becomes a
		// Date read as milliseconds since the epoch.
		MediaTotalInfo mMediaTotalInfo = new MediaTotalInfo();
		{
			//Initialize mMediaTotalInfo structure
			new XCAudioDimension();
			mMediaTotalInfo.videoResolution = new XCVideoResolution();
			mMediaTotalInfo.sentAudioBuffers = 0;
			mMediaTotalInfo.sentVideoBuffers = 0;
			mMediaTotalInfo.averageBitrate = 0;
			mMediaTotalInfo.startTime = new Date();
			mMediaTotalInfo.totalTrafficSent = 0;
		}

		new XCAudioDimension(audioPlayer);
		mMediaTotalInfo.videoResolution = new XCVideoResolution(videoEncoder);
		mMediaTotalInfo.sentAudioBuffers = sentAudioBuffers;
		mMediaTotalInfo.sentVideoBuffers = sentVideoBuffers;
		mMediaTotalInfo.averageBitrate = averageBitrate;
		mMediaTotalInfo.startTime = new Date(startTime);
		mMediaTotalInfo.totalTrafficSent = totalTrafficSent;

		// Broadcasts NOTIFY 53 with the MediaTotalInfo under TOTAL_INFO.
		Intent intent           = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY", 53);
		intent.putExtra("TOTAL_INFO", mMediaTotalInfo);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts NOTIFY 54, putting the streamId argument itself under STREAMID and the rotation
	 * number under ROTATION.
	 */
	private void nativeDeamNotifyMediaRotation                                             (XCXID streamId, int rotation)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyMediaRotation");
		Intent intent            = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                      54);
		intent.putExtra("STREAMID",  streamId);
		intent.putExtra("ROTATION",    rotation);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * The connector callbacks all pack their five arguments into one MediaParams under
	 * MEDIA_PARAMS. They differ only by NOTIFY: binding 56, binded 57, streaming 58, busy 59,
	 * unbinding 60, unbinded 61, present 62 and close 63.
	 */
	private void nativeDeamNotifyConnectorUnbinding                                        (XCXID idChannel, XCXID idSession, XCXID idStream,
		XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorUnbinding");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                              60);
		intent.putExtra("MEDIA_PARAMS",                             mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyConnectorBinding                                          (XCXID idChannel, XCXID idSession, XCXID idStream,
		XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorBinding");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                              56);
		intent.putExtra("MEDIA_PARAMS",                             mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyConnectorBusy                                             (XCXID idChannel, XCXID idSession, XCXID idStream, XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorBusy");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                              59);
		intent.putExtra("MEDIA_PARAMS",                                      mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyConnectorUnbinded                                        (XCXID idChannel, XCXID idSession, XCXID idStream, XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorUnbinded");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                              61);
		intent.putExtra("MEDIA_PARAMS",                                      mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyConnectorBinded                                          (XCXID idChannel, XCXID idSession, XCXID idStream, XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorBinded");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                              57);
		intent.putExtra("MEDIA_PARAMS",                                      mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyConnectorClose                                           (XCXID idChannel, XCXID idSession, XCXID idStream, XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorClose");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                              63);
		intent.putExtra("MEDIA_PARAMS",                                      mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	private void nativeDeamNotifyConnectorPresent                                         (XCXID idChannel, XCXID idSession, XCXID idStream, XCXID idUser, XCDirection direction)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorPresent");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, "");
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                               62);
		intent.putExtra("MEDIA_PARAMS",                                       mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * The only connector callback that passes a real pipe name into MediaParams; all the others
	 * pass an empty string.
	 */
	private void nativeDeamNotifyConnectorStreaming                                         (XCXID idChannel, XCXID idSession, XCXID idStream, XCXID idUser, XCDirection direction, String pipeName)
	{
		AppLog.debug          (TAG, "nativeDeamNotifyConnectorStreaming");
		MediaParams mMediaParams = new MediaParams(idChannel, idSession, idStream, idUser, direction, pipeName);
		Intent intent                       = new Intent("net.local.notify.deam");
		intent.putExtra("NOTIFY",                                               58);
		intent.putExtra("MEDIA_PARAMS",                                       mMediaParams);


		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}


	}
