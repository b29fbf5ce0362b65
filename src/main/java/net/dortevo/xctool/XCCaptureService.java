/*
 * Runs the foreground service that starts and tears down screen and audio capture for streaming.
 * onStartCommand acts only on the first start: it reads a notification and a projection consent
 * result from the intent, picks foreground service types from live AppState, enters the
 * foreground, and then starts ScreenCapture before AudioCapture, because system-audio loopback
 * needs the MediaProjection that the screen step obtains. onCreate copies the streamer settings
 * into fields. onDestroy uses that copy, not current AppState, to decide what to stop, which
 * virtual devices to destroy through XCCenterAction, and which singletons to release.
 */
package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;

import compat.MediaProjectionHelper;
import media.AudioBuffer;
import app.license.AppLog;
import app.license.AppUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Keep
public class XCCaptureService extends Service {

	private static final String TAG = "XCCaptureService";

	/**
	 * Intent extra keys read by onStartCommand: the notification shown while in the foreground,
	 * the consent result intent passed to getMediaProjection, and its result code, which reads as
	 * 0 when the extra is absent.
	 */
	public static final String CAPTURE_SERVICE_NOTIFICATION
			= "CAPTURE_SERVICE_NOTIFICATION";

	public static final String CAPTURE_SERVICE_RESULT_INTENT
			= "CAPTURE_SERVICE_RESULT_INTENT";

	public static final String CAPTURE_SERVICE_RESULT_CODE
			= "CAPTURE_SERVICE_RESULT_CODE";

	/**
	 * Notification id used only by the startForeground call below API Q; on Q and later the
	 * notification goes to MediaProjectionHelper instead.
	 */
	private static final int SERVICE_NOTIFICATION_ID
			= 1001;

	/**
	 * Binder returned from every onBind call, one per service object and built with a reference to
	 * this service.
	 */
	private final IBinder mBinder
			= new CaptureBinder(this);

	/**
	 * Settings copied once in onCreate, so that onDestroy acts on the configuration the service
	 * was created with even if AppState changes while it runs.
	 */
	private boolean mConfigAudioStreamer
			= false;
	private boolean mConfigVideoStreamer
			= false;
	private int mConfigStreamerAudioMedium
			= 0;
	private int mConfigStreamerVideoMedium
			= 0;

	@Override
	public IBinder onBind(final Intent intent) {
		AppLog.debug(TAG, "onBind");
		return this.mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A streamer counts as configured when its AppState entry is not empty; the medium values
		// are tested against bit 4 here and in onStartCommand.
		this.mConfigAudioStreamer
				= (!AppState.getInstance()
						.audioStreamer
						.isEmpty());
		this.mConfigVideoStreamer
				= (!AppState.getInstance()
						.videoStreamer
						.isEmpty());
		this.mConfigStreamerAudioMedium
				= AppState.getInstance()
				.streamerAudioMedium;
		this.mConfigStreamerVideoMedium
				= AppState.getInstance()
				.streamerVideoMedium;
		AppLog.debug(TAG, "onCreate");
	}

	/**
	 * Tears down in two phases, stop and then release, both driven by the onCreate copy. The
	 * release phase also requires that the streamer was configured, while the stop phase checks
	 * only the medium bit. Foreground state and its notification are removed last, just before the
	 * superclass call.
	 */
	@Override
	public void onDestroy() {
		AppLog.debug(TAG, "onDestroy");
		AppLog.debug(TAG, "stop capture");
		{
			int configStreamerAudioMedium = this.mConfigStreamerAudioMedium;
			int configStreamerVideoMedium = this.mConfigStreamerVideoMedium;
			AppLog.debug(
					"d",
					"stop");
			// Audio capture is stopped first, then both the default and the loopback virtual audio
			// devices are destroyed, regardless of which one the streamer selected.
			if ((configStreamerAudioMedium
					& 4) != 0)
			{
				AudioCapture
						.getInstance()
						.stop();
				AppLog.debug(
						"d",
						"destroy default virtual audio");
				XCCenterAction
						.getInstance()
						.mediaDestroyVirtualAudioDevice(
								0,
								XCConstants.defaultAudioDevice);
				AppLog.debug(
						"d",
						"destroy loopback virtual audio");
				XCCenterAction
						.getInstance()
						.mediaDestroyVirtualAudioDevice(
								0,
								XCConstants.loopbackAudioDevice);
			}
			// Video follows the same order: screen capture is stopped before the virtual video
			// device is destroyed.
			if ((configStreamerVideoMedium
					& 4) != 0)
			{
				ScreenCapture
						.getInstance()
						.stop();
				AppLog.debug(
						"d",
						"destroy virtual display");
				XCCenterAction
						.getInstance()
						.mediaDestroyVirtualVideoDevice(
								0,
								XCConstants.virtualVideoDevice);
			}
			AppLog.debug(
					"d",
					"stop success");
		}
		AppLog.debug(TAG, "release capture");
		{
			boolean configAudioStreamer = this.mConfigAudioStreamer;
			boolean configVideoStreamer = this.mConfigVideoStreamer;
			int configStreamerAudioMedium = this.mConfigStreamerAudioMedium;
			int configStreamerVideoMedium = this.mConfigStreamerVideoMedium;
			AppLog.debug(
					"d",
					"release");
			if (configAudioStreamer && (configStreamerAudioMedium
					& 4) != 0)
			{
				AppLog.debug(
						"d",
						"release audio capture");
				AppLog.debug(
						"e",
						"release");
				// The shared AudioCapture reference is cleared while holding the class monitor;
				// its capture was already stopped in the first phase.
				synchronized (AudioCapture.class)
				{
					AudioCapture.instance = null;
				}
			}
			if (configVideoStreamer && (configStreamerVideoMedium
					& 4) != 0)
			{
				AppLog.debug(
						"d",
						"release screen capture");
				ScreenCapture
						.release();
			}
			AppLog.debug(
					"d",
					"release success");
		}
		AppLog.debug(TAG, "stop foreground");
		// Passing true also removes the foreground notification.
		stopForeground(true);
		super.onDestroy();
		AppLog.debug(TAG, "done");
	}

	/**
	 * Every path returns START_NOT_STICKY, whether the start succeeded or not, so the system does
	 * not recreate the service after killing it. Failures are only logged or reported through the
	 * application, and the method then returns early.
	 */
	@Override
	public int onStartCommand(
			final Intent intent,
			final int flags,
			final int startId) {
		super.onStartCommand(
				intent,
				flags,
				startId);
		AppLog.debug(
				TAG,
				"onStartCommand " + "flags " + flags + " startId "
						+ startId);
		// Only the first start request of this service instance does the work. Later startService
		// calls, such as one with startId 2, are logged and ignored, so their extras are never
		// read.
		if (startId
				!= 1)
		{
			AppLog.debug(
					TAG,
					"already started");
			return START_NOT_STICKY;
		}
		final Notification notify
				= intent.getParcelableExtra(CAPTURE_SERVICE_NOTIFICATION);
		final Intent resultIntent
				= intent.getParcelableExtra(CAPTURE_SERVICE_RESULT_INTENT);
		final int resultCode
				= intent.getIntExtra(
						CAPTURE_SERVICE_RESULT_CODE,
						0);
		// Without a notification the service cannot enter the foreground, so it returns before
		// touching capture.
		if (notify
				== null)
		{
			AppLog.error(
					TAG,
					"not found notify");
			return START_NOT_STICKY;
		}
		AppLog.debug(
				TAG,
				"build service type value "
						+ "audio permissions state "
						+ AppState.getInstance()
						.audioPermissionState + " "
						+ "video permissions state "
						+ AppState.getInstance()
						.videoPermissionState + " "
						+ "audio streamer "
						+ AppState.getInstance()
						.audioStreamer
						.getString()
						+ " "
						+ "video streamer "
						+ AppState.getInstance()
						.videoStreamer
						.getString()
						+ " "
						+ "streamer direction "
						+ AppState.getInstance()
						.streamerDirection
						.getString());
		// Foreground service types are built as a bit set from live AppState. Microphone is added
		// from API R when the audio permission state is 2, an audio streamer is set and a
		// direction exists. Media projection is added from API Q under the matching video
		// conditions.
		int serviceTypeValue = 0;
		{
			if (Build.VERSION.SDK_INT
						>= Build.VERSION_CODES.R
					&& AppState
							.getInstance()
							.audioPermissionState
						== 2
					&& (!AppState
							.getInstance()
							.audioStreamer
							.isEmpty())
					&& (!AppState
							.getInstance()
							.streamerDirection
							.isNone()))
			{
				AppLog.debug(
						TAG,
						"set microphone type");
				serviceTypeValue |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
			}
			if (Build.VERSION.SDK_INT
						>= Build.VERSION_CODES.Q
					&& AppState
							.getInstance()
							.videoPermissionState
						== 2
					&& (!AppState
							.getInstance()
							.videoStreamer
							.isEmpty())
					&& (!AppState
							.getInstance()
							.streamerDirection
							.isNone()))
			{
				AppLog.debug(
						TAG,
						"set projection type");
				serviceTypeValue |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
			}
		}
		{
			final XCToolApplication application
					= (XCToolApplication) getApplicationContext();
			// When no type bit was set, the same conditions are evaluated again, video first. If
			// either holds, an error goes to the application and the start is abandoned before
			// entering the foreground.
			if (serviceTypeValue
					== 0)
			{
				// a type is required but none was set
				boolean needType0 = false;
				if (Build.VERSION.SDK_INT
						>= Build.VERSION_CODES.Q
						&& AppState
								.getInstance()
								.videoPermissionState
							== 2
						&& (!AppState
								.getInstance()
								.videoStreamer
								.isEmpty())
						&& (!AppState
								.getInstance()
								.streamerDirection
								.isNone()))
				{
					needType0 = true;
				}
				if (!needType0)
				{
					if (Build.VERSION.SDK_INT
							>= Build.VERSION_CODES.R
							&& AppState
									.getInstance()
									.audioPermissionState
								== 2
							&& (!AppState
									.getInstance()
									.audioStreamer
									.isEmpty())
							&& (!AppState
									.getInstance()
									.streamerDirection
									.isNone()))
					{
						needType0 = true;
					}
				}
				if (needType0)
				{
					application.notifyError(
							"Invalid service type",
							0);
					AppLog.error(
							TAG,
							"invalid service type");
					return START_NOT_STICKY;
				}
			}
			{
				androidx.activity.result.SharedHelpers.logWithNumber(
						"start foreground with type ",
						serviceTypeValue,
						TAG);
				// On API Q and later the computed type set, which may be 0, goes to
				// MediaProjectionHelper. Foreground service types do not exist before Q, so the
				// plain startForeground call is used there.
				if (Build.VERSION.SDK_INT
						>= Build.VERSION_CODES.Q)
				{
					MediaProjectionHelper.startForegroundWithType(
							this,
							notify,
							serviceTypeValue);
				}
				else
				{
					startForeground(
							SERVICE_NOTIFICATION_ID,
							notify);
				}
			}
			{
				boolean startedCapture1;
				MediaProjection mediaProjection = null;
				AppLog.debug(
						TAG,
						"start capture");
				AppLog.debug(
						"d",
						"start capture");
				// The labeled block runs video and then audio, and each path leaves it with
				// startedCapture1 assigned. mediaProjection stays null unless the screen step
				// succeeds, and the loopback audio check depends on this.
				capture:
				{
					// Screen capture runs only when a video streamer is set and bit 4 of the video
					// medium is set. If it fails, the whole capture block ends without attempting
					// audio.
					if (!AppState
							.getInstance()
							.videoStreamer
							.isEmpty()
							&& (AppState
									.getInstance()
									.streamerVideoMedium
									& 4) != 0)
					{
						final ScreenCapture screenCapture
								= ScreenCapture.getInstance();
						AppLog.debug(
								"n0",
								"start");
						final WindowManager windowManager
								= (WindowManager) getSystemService("window");
						// Each failure inside this block stops the ScreenCapture singleton and
						// breaks out, leaving mediaProjection null so that the check after the
						// block reports the failure.
						screen:
						{
							if (windowManager
									== null)
							{
								AppLog.error(
										"n0",
										"start no window manager");
								screenCapture.stop();
								break screen;
							}
							// Display size and density come from the default display. The refresh
							// rate is truncated to an int, so 59.94 Hz becomes 59.
							final Display defaultDisplay
									= windowManager.getDefaultDisplay();
							final XCSize displaySize
									= AppUtil.getDisplaySize(defaultDisplay);
							final DisplayMetrics metrics
									= new DisplayMetrics();
							defaultDisplay.getMetrics(metrics);
							screenCapture.densityDpi = metrics.densityDpi;
							final XCVideoResolution resolution
									= new XCVideoResolution(
											displaySize.width,
											displaySize.height,
											(int) defaultDisplay.getRefreshRate(),
											1);
							// The rotated resolution's size becomes the source size, and the
							// target size starts as a separate XCSize built from it.
							resolution.rotate2landscape();
							screenCapture.sourceSize = new XCSize(resolution.size);
							screenCapture.targetSize = new XCSize(screenCapture.sourceSize);
							// The callback, the background thread and the handler are created only
							// when missing, so a singleton that still holds them from an earlier
							// run reuses them. The thread runs at priority -10, and its looper
							// backs the handler used for image callbacks.
							if (screenCapture.projectionCallback
									== null)
							{
								screenCapture.projectionCallback
										= new ProjectionCallback(screenCapture);
							}
							if (screenCapture.backgroundThread
									== null)
							{
								screenCapture.backgroundThread
										= new HandlerThread(
												"Screen Capture Thread",
												-10);
								screenCapture.backgroundThread.start();
							}
							if (screenCapture.handler
									== null)
							{
								final Looper looper
										= screenCapture.backgroundThread.getLooper();
								screenCapture.handler = new Handler(looper);
							}
							screenCapture.streamer = application;
							// A projection the singleton already holds is reused. Otherwise the
							// consent result from the intent is exchanged for a new projection,
							// and a missing intent or manager ends the screen step.
							if (screenCapture.projection
									== null)
							{
								if (resultIntent
										== null)
								{
									AppLog.error(
											"n0",
											"start no intent and no projection");
									screenCapture.stop();
									break screen;
								}
								final MediaProjectionManager projectionManager
										= (MediaProjectionManager) getSystemService("media_projection");
								if (projectionManager
										== null)
								{
									AppLog.error(
											"n0",
											"no manager");
									screenCapture.stop();
									break screen;
								}
								screenCapture.projection
										= projectionManager.getMediaProjection(
												resultCode,
												resultIntent);
							}
							final MediaProjection projection
									= screenCapture.projection;
							if (projection
									== null)
							{
								AppLog.error(
										"n0",
										"start failed on getMediaProjection");
								screenCapture.stop();
								break screen;
							}
							// With a null handler, the projection callback is delivered on the
							// looper of the calling thread, not on the capture thread.
							if (screenCapture.projectionCallback
									!= null)
							{
								projection.registerCallback(
										screenCapture.projectionCallback,
										null);
							}
							try
							{
								// The ImageReader uses the source size, format 1 and at most two
								// images. It must exist before the virtual display because its
								// surface becomes the display's output.
								if (screenCapture.imageReader
										== null)
								{
									final XCSize captureSize
											= screenCapture.sourceSize;
									screenCapture.imageReader
											= ImageReader.newInstance(
													captureSize.width,
													captureSize.height,
													1,
													2);
								}
								// The image listener runs on the capture handler.
								// createVirtualDisplay renders the projected screen into the
								// reader's surface at the stored density. Any exception here is
								// caught and logged, and the null check on virtualDisplay below
								// then decides failure.
								if (screenCapture.virtualDisplay
										== null)
								{
									screenCapture.imageReader.setOnImageAvailableListener(
											new CaptureImageListener(screenCapture),
											screenCapture.handler);
									AppLog.debug(
											"n0",
											"create android virtual display");
									final XCSize captureSize
											= screenCapture.sourceSize;
									screenCapture.virtualDisplay
											= screenCapture.projection.createVirtualDisplay(
													"ScreenCapture",
													captureSize.width,
													captureSize.height,
													screenCapture.densityDpi,
													16,
													screenCapture.imageReader.getSurface(),
													null,
													null);
								}
							}
							catch (final Exception e)
							{
								AppLog.error(
										"n0",
										"failed on init virtual display " + e.getLocalizedMessage());
							}
							// Success is judged only by the presence of a virtual display, and
							// only then is the projection handed to the audio step.
							if (screenCapture.virtualDisplay
									!= null)
							{
								screenCapture.started = true;
								mediaProjection = screenCapture.projection;
							}
							else
							{
								AppLog.error(
										"n0",
										"start failed on initVirtualDisplay");
								screenCapture.stop();
							}
						}
						if (mediaProjection
								== null)
						{
							AppLog.error(
									"d",
									"failed on start screen capture");
							startedCapture1 = false;
							break capture;
						}
					}
					// Audio runs under the same rule as video: a non-empty audio streamer and bit
					// 4 of the audio medium. When this condition fails, the else branch counts the
					// start as successful, so a video-only setup succeeds.
					if (!AppState
							.getInstance()
							.audioStreamer
							.isEmpty()
							&& (AppState
									.getInstance()
									.streamerAudioMedium
									& 4) != 0)
					{
						// Loopback means the streamer equals the loopback device constant. It
						// records device playback through the projection rather than from an audio
						// source.
						final boolean systemLoopback
							= AppState.getInstance()
								.audioStreamer
								.equals(
										XCConstants.loopbackAudioDevice);
						final AudioCapture audioCapture
								= AudioCapture.getInstance();
						final boolean useAudioPts
								= AppState.getInstance()
								.useAudioPts;
						AppLog.debug(
								"e",
								"try to start systemAudio" + systemLoopback + " useAudioPTS " + useAudioPts);
						audio:
						{
							if (systemLoopback
									&& Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
							{
								AppLog.error(
										"e",
										"system audio capture is not supported on SDK " + Build.VERSION.SDK_INT);
								audioCapture.stop();
								break audio;
							}
							// Loopback needs the projection obtained by the screen step, so it
							// fails whenever video capture was not started during this same call.
							if (systemLoopback
									&& mediaProjection == null)
							{
								AppLog.error(
										"e",
										"system audio capture without media projection");
								audioCapture.stop();
								break audio;
							}
							// A sample rate of 0 means no usable rate was found, and it ends the
							// audio step.
							final int sampleRate
									= AudioCapture.getSupportedSampleRate();
							if (sampleRate
									== 0)
							{
								AppLog.error(
										"e",
										"invalid sample rate");
								audioCapture.stop();
								break audio;
							}
							final int minBufferSize
									= AudioRecord.getMinBufferSize(
											sampleRate,
											12,
											2);
							// getMinBufferSize reports errors as negative codes. The last test
							// alone rejects any value of 0 or below, which also keeps the rounding
							// loop below from stepping by 0.
							if (minBufferSize == -2
									|| minBufferSize == -1
									|| minBufferSize <= 0)
							{
								AppLog.error(
										"e",
										"invalid min buffer size value " + minBufferSize);
								audioCapture.stop();
								break audio;
							}
							// one second of 16 bit stereo samples
							final int oneSecondBufferSize
									= sampleRate * 32 / 8;
							final int tenthSecondBufferSize
									= oneSecondBufferSize / 10;
							// The loop leaves bufferSize at the smallest multiple of minBufferSize
							// that reaches a tenth of a second. At 48000 Hz, one second is 48000 *
							// 32 / 8 = 192000 bytes and a tenth is 19200. With a minimum of 4096
							// the steps go 0, 4096, ..., 16384, 20480, so 20480 is used.
							int bufferSize;
							// round a tenth of a second up to a multiple of the minimum buffer size
							for (bufferSize = 0; bufferSize < tenthSecondBufferSize; bufferSize += minBufferSize)
							{
							}
							audioCapture.bufferSize = bufferSize;
							AppLog.debug(
									"e",
									"sample rate " + sampleRate + " channels 2 bits 16");
							AppLog.debug(
									"e",
									"min buffer size " + minBufferSize + " one second buffer size "
											+ oneSecondBufferSize);
							// State is written into the AudioCapture singleton before the recorder
							// exists: the capture flag, the application, the timestamp flag, and a
							// direct buffer of bufferSize bytes in native byte order.
							audioCapture.capturing = true;
							audioCapture.app = application;
							AppLog.debug(
									"e",
									"create capture buffer with size " + audioCapture.bufferSize);
							final AudioBuffer captureBuffer
									= new AudioBuffer(1);
							captureBuffer.timestamp = -1L;
							final ByteBuffer buffer
									= ByteBuffer.allocateDirect(audioCapture.bufferSize);
							captureBuffer.data = buffer;
							buffer.order(ByteOrder.nativeOrder());
							audioCapture.buffer = captureBuffer;
							audioCapture.useTimestamps = useAudioPts;
							AppLog.debug(
									"e",
									"create format");
							// The format uses the same rate, channel mask and encoding values that
							// were passed to getMinBufferSize, so the sizes computed above apply
							// to this recorder.
							final AudioFormat format
									= new AudioFormat.Builder()
											.setSampleRate(sampleRate)
											.setChannelMask(12)
											.setEncoding(2)
											.build();
							try
							{
								// The recorder's own buffer holds one full second of audio, larger
								// than the tenth-second chunk buffer above. Loopback builds a
								// playback capture configuration from the projection through the
								// helper's three filter steps, and the other cases use audio
								// source 0.
								if (Build.VERSION.SDK_INT
										>= Build.VERSION_CODES.Q)
								{
									if (systemLoopback)
									{
										AppLog.debug(
												"e",
												"create projection recorder");
										MediaProjectionHelper.preparePlaybackCapture();
										final AudioPlaybackCaptureConfiguration configuration
												= MediaProjectionHelper.applyThirdFilter(
														MediaProjectionHelper.applySecondFilter(
																MediaProjectionHelper.applyFirstFilter(
																		MediaProjectionHelper.createPlaybackCaptureBuilder(
																				mediaProjection))))
														.build();
										audioCapture.recorder
												= new AudioRecord.Builder()
														.setAudioFormat(format)
														.setBufferSizeInBytes(oneSecondBufferSize)
														.setAudioPlaybackCaptureConfig(configuration)
														.build();
									}
									else
									{
										audioCapture.recorder
												= new AudioRecord.Builder()
														.setAudioFormat(format)
														.setBufferSizeInBytes(oneSecondBufferSize)
														.setAudioSource(0)
														.build();
									}
								}
								else
								{
									AppLog.debug(
											"e",
											"create recorder");
									audioCapture.recorder
											= new AudioRecord.Builder()
													.setAudioFormat(format)
													.setBufferSizeInBytes(oneSecondBufferSize)
													.setAudioSource(0)
													.build();
								}
								// A recorder that did not reach state 1 is discarded through
								// audioCapture.stop, which ends the audio step.
								if (audioCapture.recorder.getState()
										!= 1)
								{
									AppLog.error(
											"e",
											"invalid audio record state");
									audioCapture.stop();
									break audio;
								}
								// Non-loopback capture is driven by position notifications on a
								// handler thread at priority -19. Loopback capture is read by its
								// own thread, which starts after recording begins.
								if (!systemLoopback)
								{
									AppLog.debug(
											"e",
											"create handler thread");
									if (audioCapture.backgroundThread
											== null)
									{
										audioCapture.backgroundThread
												= new HandlerThread(
														"Audio Capture Handler Thread",
														-19);
										audioCapture.backgroundThread.start();
									}
									AppLog.debug(
											"e",
											"create handler");
									if (audioCapture.handler
											== null)
									{
										final Looper looper
												= audioCapture.backgroundThread.getLooper();
										audioCapture.handler = new Handler(looper);
									}
									audioCapture.recorder.setRecordPositionUpdateListener(
											new RecordPositionListener(audioCapture),
											audioCapture.handler);
									// The notification period is a quarter of bufferSize, so 20480
									// gives 5120. Any non-zero return is treated as failure.
									if (audioCapture.recorder.setPositionNotificationPeriod(audioCapture.bufferSize / 4)
											!= 0)
									{
										AppLog.error(
												"e",
												"failed on setPositionNotificationPeriod");
										audioCapture.stop();
										break audio;
									}
								}
								AppLog.debug(
										"e",
										"start recording");
								// Any exception from building or starting the recorder is caught
								// below; it stops the capture and ends the audio step.
								audioCapture.recorder.startRecording();
							}
							catch (final Exception e)
							{
								AppLog.error(
										"e",
										"audio record exception " + e.getMessage());
								audioCapture.stop();
								break audio;
							}
							// For loopback, the reading thread is created only after
							// startRecording. If setting its priority to 5 throws, the error is
							// logged and the thread still starts.
							if (systemLoopback)
							{
								final AudioCaptureRunnable task
										= new AudioCaptureRunnable(1, audioCapture);
								final Thread thread
										= new Thread(task, "Audio Capture Thread");
								audioCapture.captureThread = thread;
								try
								{
									thread.setPriority(5);
								}
								catch (final Exception e)
								{
									AppLog.error(
											"e",
											"audio set priority exception " + e.getMessage());
								}
								audioCapture.captureThread.start();
							}
							AppLog.debug(
									"d",
									"start capture success");
							// Both success paths leave through break capture and skip the failure
							// assignment that follows the audio block.
							startedCapture1 = true;
							break capture;
						}
						AppLog.error(
								"d",
								"failed on start audio capture");
						startedCapture1 = false;
					}
					else
					{
						AppLog.debug(
								"d",
								"start capture success");
						startedCapture1 = true;
					}
				}
				// A failed start is only logged. The return does not leave the foreground and does
				// not stop a capture that did start.
				if (!startedCapture1)
				{
					AppLog.error(
							TAG,
							"failed on start capture");
					return START_NOT_STICKY;
				}
			}
		}
		AppLog.debug(
				TAG,
				"success");
		return START_NOT_STICKY;
	}

}
