/*
 * Runs one of three long-lived background jobs on the thread that executes it, chosen by taskType:
 * a control loop that drains queued foreground and background commands for an XCDeam, an audio
 * capture loop, or a network-interface poller. The control loop waits on the deam's lock and
 * condition for commands, copies them out, and handles them with the lock released. For a
 * foreground command it builds video codec entries from the deam's codec lists, registers them,
 * writes profile fields, then starts the foreground request and fires it. The poller lists the
 * device's network interfaces every three seconds and compares them with AppState's interface
 * list. It reports each difference to XCCenterAction and then updates the list.
 */
package net.dortevo.xctool;

import android.os.Handler;
import android.os.SystemClock;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.ObvaliaApplication;

public final class AudioCaptureRunnable implements Runnable
{
    /**
     * Selects the branch of run: 0 runs the control loop, 1 runs audio capture, and any other
     * value runs the network scanner.
     */
    public final int taskType;
    /**
     * Must match the branch taskType selects: an XCDeam for 0, an AudioCapture for 1, and a
     * NetworkScanner otherwise. A different type fails with ClassCastException as soon as run
     * starts.
     */
    public final Object target;

    public AudioCaptureRunnable(final int type, final Object object) {
        this.taskType = type;
        this.target = object;
    }
    /**
     * Blocks for the whole life of its job. It returns only when the chosen loop's condition turns
     * false or captureLoop returns.
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                final XCDeam deam = (XCDeam)target;
                // A local batch reused across iterations. It is filled while holding the deam's
                // lock, worked through after the lock is released, and cleared at the end of each
                // pass, so each queued command is handled once.
                final ArrayList<Map<String, Object>> threadCommands = new ArrayList<>();

                // The running flag is checked only between batches. A stop request therefore takes
                // effect only after the current wait returns and the current batch has been
                // handled.
                while ( XCDeam.getControlRunning(deam) ) {
                    if (!XCDeam.getInitialized(deam)) {
                        // Until the deam reports itself initialized, the loop polls every 250 ms
                        // instead of waiting on the condition.
                        AppUtil.sleepQuietly(250L);
                    }
                    else {
                        XCDeam.getControlLock(deam).lock();

                        try {
                            // Waits only when the queue is empty, so commands queued before the
                            // lock was taken are handled at once. If the wait returns with the
                            // queue still empty, the batch is empty and the loop just goes round
                            // again.
                            if (XCDeam.getControlCommands(deam).isEmpty())
                                XCDeam.getControlReady(deam).await();

                            AppLog.debug(XCDeam.getTag(), "wakeup for control");

                            // Copying and clearing happen together under the lock, so a producer
                            // can never see a half-drained queue and no command is taken twice.
                            threadCommands.addAll(XCDeam.getControlCommands(deam));
                            XCDeam.getControlCommands(deam).clear();
                        }
                        catch (InterruptedException e) {
                            // When interrupted, nothing is copied this round; the loop carries on
                            // with an empty batch.
                            AppLog.error(XCDeam.getTag(), "processing thread exception " + e.getMessage());
                        }

                        // The lock is released before the commands run, so the slow codec and
                        // foreground work below does not block threads that add commands.
                        XCDeam.getControlLock(deam).unlock();

                        for (final Map<String, Object> command : threadCommands) {
                            // Each command is a map whose "TYPE" entry holds an Integer: 1 runs
                            // the foreground sequence and 0 the background one. Any other value
                            // matches no case and does nothing.
                            final Integer type = (Integer)command.get("TYPE");

                            if ( type == null ) {
                                AppLog.error(XCDeam.getTag(), "no type");
                                break;
                            }

                            AppLog.debug(XCDeam.getTag(), "processing command " + type);

                            switch ( type.intValue() ) {
                                // foreground
                                case 1: {
                                    // Read once per foreground command. A value of 0 or less caps
                                    // the frame rate of both encoders and decoders, and a value
                                    // below 2 also caps the decoder frame size.
                                    final int cpuType = deam.getCPUType();

                                    new XCCodecAudioParams();
                                    XCCodecVideoParams videoCodecs = new XCCodecVideoParams();

                                    // An array clone copies only references, so any clone of an
                                    // array shares its VideoCodecInfo objects, and edits made
                                    // through an element show through every copy.
                                    AudioCodecInfo[] audioEncoders = XCDeam.getAudioEncoders(deam).clone();
                                    AudioCodecInfo[] audioDecoders = XCDeam.getAudioDecoders(deam).clone();

                                    VideoCodecInfo[] videoEncoders = XCDeam.getVideoEncoders(deam).clone();
                                    VideoCodecInfo[] videoDecoders = XCDeam.getVideoDecoders(deam).clone();

                                    // Each cap replaces maxResolution on the codec object itself,
                                    // so the new limits carry into the logging and the codec
                                    // entries built below.
                                    for ( VideoCodecInfo videoCodec : XCDeam.getVideoEncoders(deam) ) {
                                        // light codec profile limits the maximum to the minimum resolution
                                        if ( AppState.getInstance().codecProfile == 1 ) {
                                            // For example, a codec with min 320x240 and max
                                            // 1920x1080 ends up with a max equal to a copy of
                                            // 320x240.
                                            videoCodec.maxResolution = new XCVideoResolution(videoCodec.minResolution);
                                        }

                                        // Keeps the size and sets the rate to the smaller of 30/1
                                        // and the current rate: a 60 fps maximum becomes 30, while
                                        // 24 stays 24.
                                        if ( cpuType <= 0 )
                                            videoCodec.maxResolution = new XCVideoResolution(videoCodec.maxResolution.size, XCFraction.getMinimum(new XCFraction(30, 1), videoCodec.maxResolution.rate));
                                    }

                                    // Decoders get the same two caps as encoders, plus a size
                                    // clamp for CPU types below 2.
                                    for ( VideoCodecInfo videoCodec : XCDeam.getVideoDecoders(deam) ) {
                                        if ( AppState.getInstance().codecProfile == 1 ) {
                                            videoCodec.maxResolution = new XCVideoResolution(videoCodec.minResolution);
                                        }

                                        if ( cpuType <= 0 )
                                            videoCodec.maxResolution = new XCVideoResolution(videoCodec.maxResolution.size, XCFraction.getMinimum(new XCFraction(30, 1), videoCodec.maxResolution.rate));

                                        if ( cpuType < 2 ) {
                                            // Each side is clamped on its own: a 3840x2160 maximum
                                            // becomes 2048x2048, while 1920x1080 is left as it is.
                                            videoCodec.maxResolution.size.width = Math.min(videoCodec.maxResolution.size.width, 2048);
                                            videoCodec.maxResolution.size.height = Math.min(videoCodec.maxResolution.size.height, 2048);
                                        }
                                    }

                                    // The logging between the two markers only reports the capped
                                    // codec lists and has no effect on what is registered.
                                    AppLog.debug(XCDeam.getTag(), "~~~~~~~~~~~~~~~~~~~~~~~~~~~ codec config");

                                    for (final VideoCodecInfo videoCodec : videoEncoders) {
                                        AppLog.debug(XCDeam.getTag(), "initDeam hw " + videoCodec.hardwareAccelerated + " mime '" + videoCodec.mimeType + "' name '" + videoCodec.codecName + "'");
                                        AppLog.debug(XCDeam.getTag(), "initDeam encoder min resolution " + videoCodec.minResolution.toString() + " max resolution " + videoCodec.maxResolution.toString());

                                        for (final CodecProfile profile : videoCodec.profiles)
                                            AppLog.debug(XCDeam.getTag(), "initDeam encoder support profile ".concat(profile.profileName));

                                        for (final CodecLevel level : videoCodec.levels)
                                            AppLog.debug(XCDeam.getTag(), "initDeam encoder support level ".concat(level.levelName));
                                    }

                                    for (final VideoCodecInfo videoCodec : videoDecoders) {
                                        AppLog.debug(XCDeam.getTag(), "initDeam hw " + videoCodec.hardwareAccelerated + " mime '" + videoCodec.mimeType + "' name '" + videoCodec.codecName + "'");
                                        AppLog.debug(XCDeam.getTag(), "initDeam decoder min resolution " + videoCodec.minResolution.toString() + " max resolution " + videoCodec.maxResolution.toString());

                                        for (final CodecProfile profile : videoCodec.profiles)
                                            AppLog.debug(XCDeam.getTag(), "initDeam decoder support profile ".concat(profile.profileName));

                                        for (final CodecLevel level : videoCodec.levels)
                                            AppLog.debug(XCDeam.getTag(), "initDeam decoder support level ".concat(level.levelName));
                                    }

                                    for (final CodecInfo audioCodec : audioEncoders)
                                        AppLog.debug(XCDeam.getTag(), "initDeam hw " + audioCodec.hardwareAccelerated + " mime '" + audioCodec.mimeType + "' name '" + audioCodec.codecName + "'");

                                    for (final CodecInfo audioCodec : audioDecoders)
                                        AppLog.debug(XCDeam.getTag(), "initDeam hw " + audioCodec.hardwareAccelerated + " mime '" + audioCodec.mimeType + "' name '" + audioCodec.codecName + "'");

                                    AppLog.debug(XCDeam.getTag(), "~~~~~~~~~~~~~~~~~~~~~~~~~~~ codec config");

                                    // The index runs on across the AVC and HEVC encoder passes.
                                    // For example, two AVC encoders and one HEVC encoder get
                                    // indexes 0, 1 and 2.
                                    int indexCounter = 0;

                                    final int videoEncodersLength = videoEncoders.length;
                                    for (int videoEncodersCounter = 0; videoEncodersCounter < videoEncodersLength; videoEncodersCounter++) {
                                        final VideoCodecInfo codec = videoEncoders[videoEncodersCounter];

                                        // compareTo equal to 0 means an exact, case-sensitive
                                        // match, so only codecs whose MIME type is exactly
                                        // "video/avc" are handled here.
                                        if (codec.mimeType.compareTo("video/avc") == 0) {
                                            long features = 0x0000000000000000L;

                                            // Capability 0 sets bit 2, capability 1 sets bit 1,
                                            // capability 2 sets bit 4, and capability 3 sets bit
                                            // 0x10.
                                            if ( codec.hasCapability(0) ) features |= 2L;
                                            if ( codec.hasCapability(1) ) features |= 1L;
                                            if ( codec.hasCapability(2) ) features |= 4L;
                                            if ( codec.hasCapability(3) ) features |= 0x10L;

                                            // A codec that reports none of the four capabilities
                                            // still gets bit 4.
                                            if (features == 0x0000000000000000L ) features |= 4L;

                                            // Bit 0x10 picks level 3, otherwise level 1. For
                                            // example, capabilities 0 and 3 give features 0x12 and
                                            // level 3, while only capability 1 gives features 1
                                            // and level 1.
                                            long level = ( features & 0x10L ) != 0 ? 3L : 1L;

                                            XCCodecVideoExtension videoEncoderExt = new XCCodecVideoExtension(features, level, codec.minResolution, codec.maxResolution);
                                            // Encoder entries carry the derived extension in the
                                            // encoder slot and a default-built one in the decoder
                                            // slot.
                                            XCCodecVideoExtension videoDecoderExt = new XCCodecVideoExtension();

                                            // 875967048 is the "H264" four-character code
                                            XCCodecVideo avcCodec = new XCCodecVideo(
                                                    1,
                                                    codec.hardwareAccelerated ? 2 : 1,
                                                    1,
                                                    codec.id,
                                                    875967048,
                                                    indexCounter++,
                                                    codec.codecName,
                                                    "Android Media Codec",
                                                    17L,
                                                    0L,
                                                    videoEncoderExt,
                                                    videoDecoderExt,
                                                    new XCSize(codec.sizeLimit)
                                            );

                                            // Entries are only collected here; all of them are
                                            // handed to the deam together once every pass is done.
                                            videoCodecs.add(avcCodec);
                                        }
                                    }

                                    // A separate pass, so every AVC encoder entry comes before
                                    // every HEVC one in videoCodecs and in index order.
                                    for (final VideoCodecInfo codec : videoEncoders) {
                                        if ( codec.mimeType.compareTo("video/hevc") == 0 ) {
                                            // HEVC entries get fixed features of 3 and level 0,
                                            // whatever capabilities the codec reports.
                                            long features = 3L;
                                            long level = 0L;

                                            XCCodecVideoExtension videoEncoderExt = new XCCodecVideoExtension(features, level, codec.minResolution, codec.maxResolution);
                                            XCCodecVideoExtension videoDecoderExt = new XCCodecVideoExtension();

                                            // 892744264 is the "H265" four-character code
                                            XCCodecVideo hevcCodec = new XCCodecVideo(
                                                    1,
                                                    codec.hardwareAccelerated ? 2 : 1,
                                                    1,
                                                    codec.id,
                                                    892744264,
                                                    indexCounter++,
                                                    codec.codecName,
                                                    "Android Media Codec",
                                                    17L,
                                                    0L,
                                                    videoEncoderExt,
                                                    videoDecoderExt,
                                                    new XCSize(codec.sizeLimit)
                                            );

                                            videoCodecs.add(hevcCodec);
                                        }
                                    }

                                    // Restarting at 0 numbers the decoder entries separately from
                                    // the encoder entries.
                                    indexCounter = 0;

                                    // Decoder AVC entries derive features and level exactly as the
                                    // encoder pass does, but are built with 2 as the first
                                    // argument instead of 1.
                                    for ( final VideoCodecInfo codec : videoDecoders ) {
                                        if ( codec.mimeType.compareTo("video/avc") == 0 ) {
                                            long features = 0x0000000000000000L;

                                            if ( codec.hasCapability(0) ) features |= 2L;
                                            if ( codec.hasCapability(1) ) features |= 1L;
                                            if ( codec.hasCapability(2) ) features |= 4L;
                                            if ( codec.hasCapability(3) ) features |= 0x10L;

                                            if ( features == 0x0000000000000000L ) features |= 4L;

                                            long level = ( features & 0x10L ) != 0 ? 3L : 1L;

                                            XCCodecVideoExtension videoEncoderExt = new XCCodecVideoExtension(features, level, codec.minResolution, codec.maxResolution);
                                            XCCodecVideoExtension videoDecoderExt = new XCCodecVideoExtension();

                                            // As in the encoder entries, hardware-accelerated
                                            // codecs pass 2 and software codecs pass 1.
                                            XCCodecVideo avcCodec = new XCCodecVideo(
                                                    2,
                                                    codec.hardwareAccelerated ? 2 : 1,
                                                    1,
                                                    875967048,
                                                    codec.id,
                                                    indexCounter++,
                                                    codec.codecName,
                                                    "Android Media Codec",
                                                    17L,
                                                    0L,
                                                    videoEncoderExt,
                                                    videoDecoderExt,
                                                    new XCSize(codec.sizeLimit)
                                            );

                                            videoCodecs.add(avcCodec);
                                        }
                                    }

                                    // HEVC decoders use the same fixed features and level as HEVC
                                    // encoders, continuing the decoder index after the AVC
                                    // decoders.
                                    for (final VideoCodecInfo codec : videoDecoders) {
                                        if ( codec.mimeType.compareTo("video/hevc") == 0 ) {
                                            long features = 3L;
                                            long level = 0L;

                                            XCCodecVideoExtension videoEncoderExt = new XCCodecVideoExtension(features, level, codec.minResolution, codec.maxResolution);
                                            XCCodecVideoExtension videoDecoderExt = new XCCodecVideoExtension();

                                            XCCodecVideo hevcCodec = new XCCodecVideo(
                                                    2,
                                                    codec.hardwareAccelerated ? 2 : 1,
                                                    1,
                                                    892744264,
                                                    codec.id,
                                                    indexCounter++,
                                                    codec.codecName,
                                                    "Android Media Codec",
                                                    17L,
                                                    0L,
                                                    videoEncoderExt,
                                                    videoDecoderExt,
                                                    new XCSize(codec.sizeLimit)
                                            );

                                            videoCodecs.add(hevcCodec);
                                        }
                                    }

                                    // All four groups are registered in one call, and this happens
                                    // before any configuration or foreground request.
                                    XCDeam.addCodecVideo(deam, videoCodecs);

                                    AppLog.debug(XCDeam.getTag(), "foreground begin configure");

                                    // configureBegin and configureEnd bracket the four profile
                                    // field writes below.
                                    XCDeam.configureBegin(deam);

                                    // Each field write returns 0 on success. A non-zero result is
                                    // only logged, so a failed field never stops the later fields,
                                    // configureEnd or the foreground request.
                                    int configureResult = XCDeam.configureField(deam,
                                            new XCXID().setFromString("node.userid.field"),
                                            new XCXID(AppState.getInstance().userId).getBytes()
                                    );
                                    if ( configureResult != 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamConfigureField KEY_PROFILE_USERID");

                                    configureResult = XCDeam.configureField(deam,
                                            new XCXID().setFromString("node.binder.direction.field"),
                                            new XCDirection(AppState.getInstance().binderDirection).getBytes()
                                    );
                                    if ( configureResult != 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamConfigureField KEY_PROFILE_BINDER");

                                    configureResult = XCDeam.configureField(deam,
                                            new XCXID().setFromString("node.status.field"),
                                            "status.online.value".getBytes()
                                    );
                                    if ( configureResult != 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamConfigureField KEY_PROFILE_STATUS");

                                    // Passes a new copy of the avatar bytes rather than the
                                    // avatar's own array.
                                    configureResult = XCDeam.configureField(deam,
                                            new XCXID().setFromString("node.avatar.field"),
                                            AppState.getInstance().avatar.data.clone()
                                    );
                                    if ( configureResult != 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamConfigureField KEY_PROFILE_AVATAR");

                                    AppLog.debug(XCDeam.getTag(), "foreground end configure");

                                    XCDeam.configureEnd(deam);

                                    AppLog.debug(XCDeam.getTag(), "foreground user " + AppState.getInstance().userId.getString() + " session " + AppState.getInstance().sessionId.getHexString());

                                    AppLog.debug(XCDeam.getTag(), "notify will foreground");

                                    // Sent before the foreground parameters are built. The
                                    // matching state 257 follows only if fire returns a non-zero
                                    // id.
                                    XCDeam.notifyState(deam, 256);

                                    // Parameters are read from AppState one by one as each is
                                    // assigned. IDs, directions, networks and cast methods are
                                    // wrapped in new objects, and plain numbers are copied.
                                    XCForegroundParams params = new XCForegroundParams();

                                    // The array is sized from the interface list, then each slot
                                    // is filled with a new XCNetwork built from the list entry at
                                    // the same index.
                                    params.interfaces = new XCNetwork[AppState.getInstance().interfaces.size()];

                                    for ( int interfaceIndex = 0; interfaceIndex < AppState.getInstance().interfaces.size(); interfaceIndex++) {
                                        params.interfaces[interfaceIndex] = new XCNetwork(AppState.getInstance().interfaces.get(interfaceIndex));
                                    }

                                    params.sessionid = new XCXID(AppState.getInstance().sessionId);
                                    params.nodeid = new XCXID(AppState.getInstance().userId);
                                    params.systemid = new XCXID(AppState.getInstance().systemId);
                                    // runtime, mainPort and the streamer encoder and viewer audio
                                    // decoder selectors are always 0 here; only viewerVideoDecoder
                                    // comes from AppState.
                                    params.runtime = 0;
                                    params.bitratePolicy = AppState.getInstance().rateMode.getModeIndex();
                                    params.bitrateMethod = AppState.getInstance().bitrateMethod;
                                    params.networkMode = AppState.getInstance().networkMode;
                                    params.features = AppState.getInstance().features;
                                    params.codecProfile = AppState.getInstance().codecProfile;
                                    params.streamerAudioMedium = AppState.getInstance().streamerAudioMedium;
                                    params.streamerVideoMedium = AppState.getInstance().streamerVideoMedium;
                                    params.viewerAudioMedium = AppState.getInstance().viewerAudioMedium;
                                    params.viewerVideoMedium = AppState.getInstance().viewerVideoMedium;
                                    params.streamerAudioEncoder = 0;
                                    params.streamerVideoEncoder = 0;
                                    params.viewerAudioDecoder = 0;
                                    params.viewerVideoDecoder = AppState.getInstance().viewerVideoDecoder;
                                    params.mainPort = 0;
                                    params.discoveryPort = AppState.getInstance().discoveryPort;
                                    params.interfaceNumber = AppState.getInstance().interfaceNumber;

                                    params.streamerDirection = new XCDirection(AppState.getInstance().streamerDirection);
                                    params.viewerDirection = new XCDirection(AppState.getInstance().viewerDirection);
                                    params.binderDirection = new XCDirection(AppState.getInstance().binderDirection);

                                    params.audioStreamerUUID = new XCXID(AppState.getInstance().audioStreamer);
                                    params.videoStreamerUUID = new XCXID(AppState.getInstance().videoStreamer);

                                    params.enableAudioViewer = AppState.getInstance().enableAudioViewer;
                                    params.enableVideoViewer = AppState.getInstance().enableVideoViewer;

                                    // Fewer than two cast methods still yields both fields: each
                                    // missing one becomes a default XCCastMethod with an error
                                    // logged. For example, a count of 1 copies p2p, defaults p2m
                                    // and logs once.
                                    int castMethodCount = AppState.getInstance().castMethods.size();

                                    // index 0 holds the p2p cast method, index 1 the p2m one
                                    if ( castMethodCount > 0 ) params.p2p = new XCCastMethod(AppState.getInstance().castMethods.get(0));
                                    else {
                                        params.p2p = new XCCastMethod();
                                        AppLog.error(XCDeam.getTag(), "invalid cast methods count " + castMethodCount);
                                    }

                                    if (castMethodCount > 1) params.p2m = new XCCastMethod(AppState.getInstance().castMethods.get(1));
                                    else {
                                        params.p2m = new XCCastMethod();
                                        AppLog.error(XCDeam.getTag(), "invalid cast methods count " + castMethodCount);
                                    }

                                    // playbackDelay.value must hold a decimal integer string,
                                    // otherwise Integer.parseInt throws NumberFormatException.
                                    params.delayPreview = Integer.parseInt(AppState.getInstance().playbackDelay.value);

                                    // A request id of 0 means failure. It is only logged, and fire
                                    // is still called afterwards.
                                    long requestId = XCDeam.foreground(deam, params);
                                    if ( requestId == 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamForeground");

                                    AppLog.debug(XCDeam.getTag(), "foreground fire");

                                    // Only a non-zero id from fire leads to the "did foreground"
                                    // notification.
                                    requestId = XCDeam.fire(deam);
                                    if ( requestId == 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamFire");
                                    else {
                                        AppLog.debug(XCDeam.getTag(), "notify did foreground");

                                        XCDeam.notifyState(deam, 257);
                                    }
                                }
                                break;

                                // background
                                case 0: {
                                    // The background sequence mirrors the foreground one: state
                                    // 512, then freeze, then runBackground, then 513 only if
                                    // runBackground returns a non-zero id. A failed freeze is
                                    // logged but does not stop runBackground.
                                    AppLog.debug(XCDeam.getTag(), "notify will background");

                                    XCDeam.notifyState(deam, 512);

                                    AppLog.debug(XCDeam.getTag(), "background freeze");

                                    long requestId = XCDeam.freeze(deam);
                                    if ( requestId == 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamFreeze");

                                    AppLog.debug(XCDeam.getTag(), "background");

                                    requestId = XCDeam.runBackground(deam);
                                    if ( requestId == 0 ) AppLog.error(XCDeam.getTag(), "foreground failed on nativeDeamBackground");
                                    else {
                                        AppLog.debug(XCDeam.getTag(), "notify did background");

                                        XCDeam.notifyState(deam, 513);
                                    }
                                }
                                break;
                            }
                        }

                        // Empties the batch so the next pass starts fresh.
                        threadCommands.clear();
                    }
                }
            }
            break;

            case 1: {
                // The whole capture runs inside captureLoop, using the recorder held by the same
                // AudioCapture. This branch returns when that call does.
                final AudioCapture audioCapture = (AudioCapture)this.target;

                AppLog.debug("e", "run thread");

                AudioCapture.captureLoop(audioCapture, audioCapture.recorder);
            }
            break;

            default: {
                final NetworkScanner networkScanner = (NetworkScanner)this.target;

                // Runs while scanning is on and legacy polling is still in use. The catch block
                // below turns legacy polling off, which ends this loop.
                while (networkScanner.scanning && networkScanner.useLegacyThread) {
                    // lastScanTime holds the uptime at which the next scan is due. For example, a
                    // scan finishing at uptime 10000 ms sets it to 13000, and the 250 ms sleeps go
                    // on until uptime passes that value.
                    if ( networkScanner.lastScanTime < SystemClock.uptimeMillis() ) {
                        try {
                            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                            // Collects this scan's interfaces, to be compared against AppState's
                            // list once the enumeration is complete.
                            final ArrayList<XCNetwork> newInterfaces = new ArrayList<>();

                            // Counts every enumerated interface, including ones that produce no
                            // entry, and is used only to name interfaces that report no name.
                            long networkInterfaceCounter = 0;

                            while (networkInterfaces.hasMoreElements()) {
                                NetworkInterface iface = networkInterfaces.nextElement();

                                String strName = iface.getName();
                                String strHardwareName = iface.getDisplayName();

                                XCAddress strIPv4Address = new XCAddress();
                                XCAddress strIPv4Netmask = new XCAddress();
                                XCAddress strIPv4Broadcast = new XCAddress();
                                HardwareAddress strHardwareAddress = new HardwareAddress();
                                byte[] hardwareAddress = iface.getHardwareAddress();

                                int flags = 0;

                                // An interface with no name gets a generated one from the counter;
                                // the third interface enumerated would become "xciface2". An
                                // interface with no display name reuses its name.
                                if (strName == null) strName = "xciface" + networkInterfaceCounter;
                                if (strHardwareName == null) strHardwareName = strName;

                                // Bit 0x2 is set for any non-null hardware address, but the bytes
                                // are copied only when the address is exactly 6 bytes long; any
                                // other length keeps the default HardwareAddress.
                                if (hardwareAddress != null) {
                                    strHardwareAddress = new HardwareAddress();

                                    if (hardwareAddress.length == 6) strHardwareAddress.bytes = hardwareAddress.clone();

                                    flags |= 0x2;
                                }

                                // Loopback sets 0x20, point-to-point sets 0x80, up sets 0x1 and
                                // virtual sets 0x100.
                                if (iface.isLoopback()) flags |= 0x20;
                                if (iface.isPointToPoint()) flags |= 0x80;
                                if (iface.isUp()) flags |= 0x1;
                                if (iface.isVirtual()) flags |= 0x100;

                                // Runs once per address. A non-IPv4 address skips the block below
                                // but still reaches the scanFlags check, carrying whatever flags
                                // and IPv4 values earlier addresses of this interface set.
                                for (final InterfaceAddress networkInterfaceAddress : iface.getInterfaceAddresses()) {
                                    final InetAddress inetAddress = networkInterfaceAddress.getAddress();

                                    if (inetAddress instanceof Inet4Address) {
                                        final InetAddress networkBroadcast = networkInterfaceAddress.getBroadcast();

                                        final String stringAddress = inetAddress.getHostAddress();
                                        String stringBroadcast = "";

                                        // IPv4 flags
                                        flags |= 0xC;

                                        // Bit 0x40 marks that this IPv4 address has a broadcast
                                        // address.
                                        if (networkBroadcast != null) {
                                            stringBroadcast = networkBroadcast.getHostAddress();

                                            flags |= 0x40;
                                        }

                                        final int bits = 0xFFFFFFFF << (32 - networkInterfaceAddress.getNetworkPrefixLength());

                                        // The extra & 0xFF after each shift is needed because >>
                                        // copies the sign bit. 0xFF000000 >> 24 is -1, and masking
                                        // turns it back into 255.
                                        String stringNetmask =
                                              (((bits & 0b11111111000000000000000000000000) >> 24) & 0b11111111)
                                            + "." + (((bits & 0b00000000111111110000000000000000) >> 16) & 0b11111111)
                                            + "." + (((bits & 0b00000000000000001111111100000000) >> 8) & 0b11111111)
                                            + "." + ((bits & 0b00000000000000000000000011111111) & 0b11111111);

                                        // Each address string gets a ":0" suffix before being
                                        // turned into an XCAddress; the broadcast string stays
                                        // empty before the suffix when there was none.
                                        strIPv4Address = new XCAddress(stringAddress + ":0");
                                        strIPv4Netmask = new XCAddress(stringNetmask + ":0");
                                        strIPv4Broadcast = new XCAddress(stringBroadcast + ":0");
                                    }

                                    // An entry is added per address, not per interface, once the
                                    // flags cover every bit of scanFlags. flags and the IPv4
                                    // values keep what earlier addresses of the same interface
                                    // set, so an entry equal to one already collected is skipped.
                                    if ((flags&networkScanner.scanFlags) == networkScanner.scanFlags) {
                                        // Entries are built with id -1.
                                        final XCNetwork network = new XCNetwork(-1L, strHardwareAddress, strIPv4Address, strIPv4Netmask, strIPv4Broadcast, flags, strName, strHardwareName);
                                        if (!newInterfaces.contains(network)) newInterfaces.add(network);
                                    }
                                }

                                ++networkInterfaceCounter;
                            }

                            // Changes are found with XCNetwork.equals in both directions. An
                            // interface whose values changed, such as a new IPv4 address, no
                            // longer equals its old entry, so it shows up as one removal plus one
                            // addition.
                            final ArrayList<XCNetwork> added = new ArrayList<>();
                            final ArrayList<XCNetwork> removed = new ArrayList<>();

                            // Removed means the entry is in AppState's list but not in this scan.
                            for ( final XCNetwork androidInterface : AppState.getInstance().interfaces ) {
                                boolean found = false;

                                for ( final XCNetwork newInterface : newInterfaces ) {
                                    if ( newInterface.equals(androidInterface) ) {
                                        found = true;
                                        break;
                                    }
                                }

                                if ( !found ) removed.add(androidInterface);
                            }

                            // Added means the entry is in this scan but not in AppState's list.
                            // Entries found on both sides are left untouched.
                            for ( final XCNetwork newInterface : newInterfaces ) {
                                boolean found = false;

                                for (final XCNetwork androidInterface : AppState.getInstance().interfaces) {
                                    if (newInterface.equals(androidInterface)) {
                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) added.add(newInterface);
                            }

                            // Removals are handled before additions. Each one is reported to
                            // XCCenterAction before the list changes, so the report always goes
                            // out ahead of the list update.
                            for ( final XCNetwork removedInterface : removed ) {
                                AppLog.debug("i0", "remove iface " + removedInterface.toString());

                                XCCenterAction.getInstance().nodeSendLinkDel(removedInterface);

                                AppState.getInstance().interfaces.remove(removedInterface);
                            }

                            for ( final XCNetwork addedInterface : added ) {
                                AppLog.debug("i0", "add iface " + addedInterface.toString());

                                XCCenterAction.getInstance().nodeSendLinkAdd(addedInterface);

                                AppState.getInstance().interfaces.add(addedInterface);
                            }
                        }
                        catch (final Exception exception) {
                            // Any failure during a scan or the comparison withdraws every known
                            // interface: each is reported as deleted, and then the list is
                            // emptied.
                            AppLog.error("i0", "scan exception " + exception.getMessage());

                            for ( final XCNetwork currentInterface : AppState.getInstance().interfaces) {
                                XCCenterAction.getInstance().nodeSendLinkDel(currentInterface);
                            }

                            // Removing a list's own elements from itself leaves it empty.
                            AppState.getInstance().interfaces.removeAll(AppState.getInstance().interfaces);

                            // Turns legacy polling off, which ends the loop and leads to the scan
                            // restart below when a listener is set.
                            networkScanner.useLegacyThread = false;
                        }

                        // The next scan is due 3000 ms from now. This also runs after an
                        // exception, though by then the loop is about to end.
                        networkScanner.lastScanTime = SystemClock.uptimeMillis() + 3000;
                    }
                    else {
                        // Between due times the thread checks again every 250 ms.
                        AppUtil.sleepQuietly(250L);
                    }
                }

                // Restarts only when the loop ended because legacy polling was turned off and a
                // listener is set. If the loop ended because scanning was switched off while
                // legacy polling was still on, nothing is restarted.
                if ( !networkScanner.useLegacyThread && networkScanner.listener != null ) {
                    final Handler mainHandler = ObvaliaApplication.mainHandler;

                    AppLog.debug("ObvaliaApplication", "need restart scanning");

                    // The scanner singleton is stopped before it is started again. Both calls use
                    // the listener's application context, and the restart passes the application's
                    // connection callback.
                    NetworkScanner.getInstance().stopScan(networkScanner.listener.application.getApplicationContext());
                    NetworkScanner.getInstance().startScan(networkScanner.listener.application.getApplicationContext(), networkScanner.listener.application.connectionCallback);
                }
            }
            break;
        }
    }
}
