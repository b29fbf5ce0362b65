package net.dortevo.xctool;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.AudioDeviceInfo;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import androidx.activity.result.SharedHelpers;

import app.license.AppLog;
import app.license.AppUtil;

import media.AudioBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Singleton for android screen capture.
 */
public final class ScreenCapture {

    /**
     * Singleton instance.
     */
    public static volatile ScreenCapture instance = null;

    /**
     * Get singleton instance.
     *
     * @return singleton instance
     */
    public static ScreenCapture getInstance() {
        // Double-checked locking. The volatile instance field makes the fields set below visible
        // to any thread that reads a non-null instance.
        if (instance == null) {
            synchronized (ScreenCapture.class) {
                if (instance == null) {
                    final ScreenCapture capture = new ScreenCapture();

                    capture.frameCount = 0L;
                    capture.fpsWindowStart = 0L;

                    capture.started = false;
                    capture.capturing = false;

                    capture.sourceSize = new XCSize(800, 600);
                    capture.targetSize = new XCSize(capture.sourceSize);

                    // Published only after every field is set, so readers never see a partly built
                    // object.
                    instance = capture;
                }
            }
        }

        return instance;
    }

    /**
     * Release singleton.
     */
    public static void release() {
        AppLog.debug("n0", "release");

        // If no instance exists, getInstance() builds one here only for it to be dropped. The next
        // getInstance() starts again from the 800x600 defaults.
        getInstance().targetSize = null;
        getInstance().sourceSize = null;

        synchronized (ScreenCapture.class) {
            instance = null;
        }
    }

    /**
     * Process screen image from image reader.
     *
     * @param image captured image from ImageReader
     */
    public void processImage(final Image image) {
        final Image.Plane[] planes = image.getPlanes();
        final Image.Plane plane = planes[0];
        final ByteBuffer buffer = plane.getBuffer();

        // A null videoBuffer marks the first frame since start or stop(). Streams are configured
        // once, from that frame's plane layout.
        if (null == videoBuffer) {
            // This local shadows the frameSize field. Its value is the byte count of plane 0, read
            // before the buffer is rewound or consumed.
            final int frameSize = planes[0].getBuffer().remaining();

            rowStride = planes[0].getRowStride();
            pixelStride = planes[0].getPixelStride();

            if (null != streamer) {
                final XCToolApplication app = streamer;
                final int videoRowStride = rowStride;
                final XCSize videoCaptureSize = sourceSize;

                XCAudioDimension audioDimension = new XCAudioDimension();

                String items = "";
                final boolean loopbackMode;
                final XCXID audioStreamer;

                // A sized audio format is used only when an audio source is set and flag 0x4 is
                // on. Otherwise the default XCAudioDimension is passed.
                if (!AppState.getInstance().audioStreamer.isEmpty() && 0 != (AppState.getInstance().streamerAudioMedium & 0x4)) {
                    final int sampleRate = AudioCapture.getSupportedSampleRate();
                    audioDimension = new XCAudioDimension(sampleRate, 2, 16, 19525, 83);
                }

                // Any source other than loopbackAudio, including an empty one, falls back to
                // defaultAudio.
                if (AppState.getInstance().audioStreamer.equals(XCConstants.loopbackAudioDevice)) {
                    loopbackMode = true;
                    audioStreamer = XCConstants.loopbackAudioDevice;
                } else {
                    loopbackMode = false;
                    audioStreamer = XCConstants.defaultAudioDevice;
                }

                if (XCToolApplication.isTelevision(app)) {
                    if (loopbackMode) {
                        items = "TV Loopback Audio";
                    } else {
                        items = "TV Default Audio";
                    }
                } else if (XCToolApplication.isWatch(app)) {
                    if (loopbackMode) {
                        items = "Wearable Loopback Audio";
                    } else {
                        items = "Wearable Default Audio";
                    }
                } else {
                    if (loopbackMode) {
                        items = "Built-in Loopback Audio";
                    } else {
                        items = "Built-in Default Audio";
                    }
                }

                boolean useAutoMode = true;
                if (!AppState.getInstance().audioStreamer.isEmpty()) {
                    int audioFlags = 0;

                    final int foregroundPriority = 0;
                    final int inputSourceDevice = 0;

                    if (!loopbackMode) {
                        final ArrayList<AudioDeviceInfo> deviceList = AppUtil.listAudioDevices(app);
                        int sourceCount = 0;

                        for (int i = 0; i < deviceList.size(); i++) {
                            if (deviceList.get(i).isSource()) {
                                sourceCount++;
                            }
                        }

                        // With no input source device, the source device is reset and no virtual
                        // audio device is created.
                        if (0 == sourceCount) {
                            AppLog.debug("c", "configureAudioStreamer reset audio device");
                            XCCenterAction.getInstance().mediaResetSourceDevice(inputSourceDevice);
                            useAutoMode = false;
                        }
                    }

                    if (useAutoMode) {
                        final boolean highPriority = AppState.getInstance().loopbackEnabled;

                        if (highPriority) {
                            // Bit 0x1 marks high priority when loopback is enabled, and bit 0x4
                            // marks loopback mode.
                            audioFlags |= 0x1;
                        }
                        if (loopbackMode) {
                            audioFlags |= 0x4;
                        }

                        AppLog.debug("c", "configureAudioStreamer "
                                + "create virtual audio device loopback " + loopbackMode);
                        XCCenterAction.getInstance().mediaCreateVirtualAudioDevice(audioDimension, foregroundPriority,
                                0x6d63706c /* fcc mcpl */, audioFlags, 0, audioStreamer, items);
                        XCCenterAction.getInstance().mediaSetSourceDevice(inputSourceDevice, audioStreamer);
                    }
                }
                // Stream ids are kept when the audio source device was reset.
                if (useAutoMode) {
                    app.videoStreamId = new XCXID();
                    app.audioStreamId = new XCXID();
                }

                final boolean debugMode = app.debugMode;

                final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                // Widths come from strides, so row padding is included. For example, rowStride
                // 4352 and pixelStride 4 give 1088 pixels per row, and 10444800 bytes / 4352 gives
                // 2400 rows.
                final int videoRowWidth = videoRowStride / pixelStride;
                final int captureHeight = frameSize / videoRowStride;

                final int srcFrameSize = videoRowWidth * captureHeight * pixelStride;

                float refreshRate = wm.getDefaultDisplay().getRefreshRate();
                // The rate is truncated before it is compared, so 29.97 counts as 29 and is raised
                // to 30. The final value always lies in 30..120.
                if ((int)refreshRate < 30) {
                    refreshRate = 30.0f;
                }
                if ((int)refreshRate > 120) {
                    refreshRate = 120.0f;
                }

                final int refreshRateValue = (int)refreshRate;
                final XCVideoResolution videoResolution = new XCVideoResolution();
                final XCVideoResolution bufferResolution
                        = new XCVideoResolution(videoRowWidth, captureHeight, refreshRateValue, 1);
                final XCVideoResolution videoCaptureResolution
                        = new XCVideoResolution(videoCaptureSize.width, videoCaptureSize.height, refreshRateValue, 1);

                SharedHelpers.logBuiltWithNumber(new StringBuilder("configureVideoStreamer row stride ").append(videoRowStride)
                        .append(" pixel stride ").append(pixelStride)
                        .append(" src frameSize ").append(srcFrameSize)
                        .append(" capture width ").append(videoCaptureSize.width)
                        .append(" capture height "), videoCaptureSize.height, "c");

                final XCXID videoStreamer = XCConstants.virtualVideoDevice;
                String displayName;

                // Mode 6 is the default. In debug mode it is replaced by the resolution setting.
                int videoResolutionMode = 6;
                final int priority = 0;

                if (XCToolApplication.isTelevision(app)) {
                    displayName = "TV Display";
                } else if (XCToolApplication.isWatch(app)) {
                    displayName = "Wearable Display";
                } else {
                    displayName = "Built-in Display";
                }

                final int hardwareEncodingReserved = 0;

                AppLog.debug("c", "configureVideoStreamer"
                        + " create native virtual display");
                XCCenterAction.getInstance().mediaCreateVirtualVideoDevice(
                        videoResolution, bufferResolution, videoCaptureResolution, srcFrameSize,
                        AppState.getInstance().dstFCC, hardwareEncodingReserved, priority, videoStreamer, displayName);
                XCCenterAction.getInstance().mediaSetSourceDevice(1, videoStreamer);

                if (debugMode) {
                    final String selection = AppState.getInstance().resolutionProfile.value;
                    int lowerResolution = 6;

                    // low maps to 6, classic 5, medium 4, high 3, super 2, maximum 1 and automatic
                    // 0. An unknown value keeps 6.
                    if (0 != selection.compareTo("low")) {
                        if (0 == selection.compareTo("classic")) {
                            lowerResolution = 5;
                        } else if (0 == selection.compareTo("medium")) {
                            lowerResolution = 4;
                        } else if (0 == selection.compareTo("high")) {
                            lowerResolution = 3;
                        } else if (0 == selection.compareTo("super")) {
                            lowerResolution = 2;
                        } else if (0 == selection.compareTo("maximum")) {
                            lowerResolution = 1;
                        } else if (0 == selection.compareTo("automatic")) {
                            lowerResolution = 0;
                        }
                    }

                    videoResolutionMode = lowerResolution;
                }

                final long videoResolutionTotal = XCCenterAction.getInstance().mediaGetVideoResolutionCount(videoStreamer);

                // A resolution is selected only when the mode is a valid index into the device's
                // list. Otherwise the device keeps its current one.
                if (videoResolutionTotal > 0 && videoResolutionMode < videoResolutionTotal) {
                    final XCVideoResolution resolution
                            = XCCenterAction.getInstance().mediaGetVideoResolution(videoStreamer, videoResolutionMode);
                    XCCenterAction.getInstance().mediaSelectVideoResolution(videoStreamer, resolution);
                }

                app.videoStreamId = new XCXID();
                app.audioStreamId = new XCXID();

                if (AppState.getInstance().channelQueue.isValid()) {
                    AppLog.debug("c", "onScreenStarted start broadcast mode");
                    XCCenterAction.getInstance().connectorStartBroadcast();
                }

                // A channel is bound only when the connector is not in broadcast mode, whether
                // broadcast was disabled or did not start.
                if (!XCCenterAction.getInstance().connectorIsBroadcast()) {
                    final XCXID channelID = XCCenterAction.getInstance().connectorGetConfiguredChannelID(new XCXID());
                    final XCXID sessionID = XCCenterAction.getInstance().connectorGetConfiguredSessionID(new XCXID());
                    AppLog.debug("c", "onScreenStarted bind on non broadcast");
                    XCCenterAction.getInstance().connectorChannelBind(channelID, sessionID);
                }
            }

            // Example: rowStride 4352, pixelStride 4 and 10444800 bytes give a target of 1088x2400
            // and a bufferSize of 10444800.
            targetSize.width = rowStride / pixelStride;
            targetSize.height = frameSize / rowStride;
            bufferSize = targetSize.width * targetSize.height * pixelStride;

            videoBuffer = new AudioBuffer(1);
            videoBuffer.timestamp = -1;

            HashMap<String, Object> properties = new HashMap<>();
            properties.put("FIELD_ID_FRAMEBUFFER_SIZE", targetSize);
            properties.put("FIELD_ID_CAPTURE_SIZE", sourceSize);
        }

        // The data now points at the Image's own plane buffer. The listener closes that Image
        // right after this method returns, so the push below must finish here.
        videoBuffer.data = buffer;

        // Rewinding makes the push read the frame from position 0.
        buffer.order(ByteOrder.nativeOrder());
        buffer.rewind();

        videoBuffer.timestamp = -1;

        if (null != streamer) {
            final XCToolApplication app = streamer;
            final long collectSize = bufferSize;
            final int videoWidth = targetSize.width;
            final int videoHeight = targetSize.height;
            final int videoPixelStride = this.pixelStride;
            final int videoRowStride = this.rowStride;
            final int lastRotation = 0;
            final XCMediaPush mediaPush = new XCMediaPush();
            final XCVideoInfo videoInfo = new XCVideoInfo();

            mediaPush.pts = videoBuffer.timestamp;
            mediaPush.dts = -1;
            mediaPush.duration = -1;
            mediaPush.rotation = lastRotation;
            mediaPush.type = 1;

            videoInfo.srcSize.width = videoWidth;
            videoInfo.srcSize.height = videoHeight;
            videoInfo.dstSize.width = videoWidth;
            videoInfo.dstSize.height = videoHeight;
            videoInfo.pixelStride = videoPixelStride;
            videoInfo.rowStride = videoRowStride;
            videoInfo.srcFCC = AppState.getInstance().srcFCC;
            videoInfo.dstFCC = AppState.getInstance().dstFCC;

            // Frames that arrive before the cast starts are dropped with a warning but still count
            // toward FPS.
            if (!app.castStarted) {
                AppLog.warn("c", "video stream not started");
            } else {
                // A non-zero result is only logged, and the frame is not retried.
                if (0 != XCCenterAction.getInstance().mediaVideoPushBuffer(app.getStreamId(mediaPush.type),
                        (ByteBuffer)videoBuffer.data, collectSize, mediaPush, videoInfo)) {
                    AppLog.error("c", "failed on mediaVideoPushBuffer");
                }
            }
        }

        frameCount++;
        // The window opens on the first frame. The count is logged and reset once more than 1000
        // ms have passed.
        if (0 == fpsWindowStart) {
            fpsWindowStart = new Date().getTime();
        }
        final long currentTime = new Date().getTime();
        if (fpsWindowStart + 1000L < currentTime) {
            AppLog.debug("n0", "FPS " + frameCount);
            frameCount = 0L;
            fpsWindowStart = new Date().getTime();
        }
    }

    /**
     * Stop screen capture.
     */
    public void stop() {
        AppLog.debug("n0", "stop");

        // Cleared first so the image listener ignores any frame that arrives during teardown.
        started = false;

        if (null != backgroundThread) {
            AppLog.debug("n0", "quit background thread");
            backgroundThread.quitSafely();
            backgroundThread = null;
        }

        if (null != handler) {
            AppLog.debug("n0", "remove callbacks and messages");
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (null != projection) {
            AppLog.debug("n0", "destroy projection");
            // The callback is unregistered before projection.stop() so this teardown does not fire
            // its own onStop handling.
            if (null != projectionCallback) {
                projection.unregisterCallback(projectionCallback);
                projectionCallback = null;
            }

            projection.stop();
            projection = null;
        }

        if (null != virtualDisplay) {
            AppLog.debug("n0", "destroy android virtual display");
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (null != imageReader) {
            // Waits up to 3 seconds for an in-flight onImageAvailable to clear capturing. After
            // the timeout the reader is closed anyway.
            final long endTime = new Date().getTime() + 3000;

            AppUtil.sleepQuietly(100);

            while (capturing) {
                AppLog.debug("n0", "try to wait image reader");

                if (endTime < new Date().getTime()) {
                    AppLog.debug("n0", "exit wait image reader by timeout");
                    break;
                }

                AppLog.debug("n0", "wait image reader");
                AppUtil.sleepQuietly(100);
            }

            AppLog.debug("n0", "close image reader with capture in progress flag " + capturing);
            imageReader.close();
            imageReader = null;
        }

        if (null != videoBuffer) {
            AppLog.debug("n0", "release video buffer");
            final ByteBuffer buffer = (ByteBuffer)videoBuffer.data;
            if (null != buffer) {
                // clear() only resets position and limit. The buffer belongs to the Image plane.
                buffer.clear();
                videoBuffer.data = null;
            }

            videoBuffer = null;
        }

        // Resetting these makes the next start open a fresh FPS window.
        frameCount = 0L;
        fpsWindowStart = 0L;

        streamer = null;
        projectionCallback = null;
    }

    /**
     * XCToolApplication object streamer.
     */
    public XCToolApplication streamer;

    /**
     * ProjectionCallback object.
     */
    public ProjectionCallback projectionCallback;

    /**
     * MediaProjection object.
     */
    public MediaProjection projection;

    /**
     * Virtual Display object.
     */
    public VirtualDisplay virtualDisplay;

    /**
     * ImageReader object.
     */
    public ImageReader imageReader;

    /**
     * Background thread.
     */
    public HandlerThread backgroundThread;

    /**
     * Handler for message and runnable queue.
     */
    public Handler handler;

    /**
     * Video frame buffer.
     */
    public AudioBuffer videoBuffer;

    /**
     * Row stride.
     */
    public int rowStride;

    /**
     * Pixel stride.
     */
    public int pixelStride;

    /**
     * Frame buffer total size.
     */
    public int bufferSize;

    /**
     * Frame total size.
     */
    public int frameSize;

    /**
     * Display density for the virtual display.
     */
    public int densityDpi;

    /**
     * Counter for FPS.
     */
    public long frameCount;

    /**
     * Current time for FPS.
     */
    public long fpsWindowStart;

    /**
     * Source size of capture area.
     */
    public XCSize sourceSize;

    /**
     * Target size of capture area.
     */
    public XCSize targetSize;

    /**
     * True for screen started.
     */
    public volatile boolean started;

    /**
     * True for capturing is underway.
     */
    public volatile boolean capturing;
}
