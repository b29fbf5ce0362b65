package net.dortevo.xctool;

import android.util.Pair;

import app.dispatch.ChannelQueue;

import java.util.ArrayList;

/**
 * The app's configuration hub (one instance): what configure() and the settings seed and the
 * engine, the capture service and the screens read. Every object field starts non-null.
 */
public final class AppState {
    private static AppState instance;

    // this node
    public XCXID userId = new XCXID();
    public XCXID sessionId = new XCXID();
    public XCXID systemId = new XCXID();
    public Avatar avatar = new Avatar();
    // streamer: capture devices, media and directions
    public XCXID audioStreamer = new XCXID();
    public XCXID videoStreamer = new XCXID();
    public int streamerAudioMedium;
    public int streamerVideoMedium;
    public int viewerAudioMedium;
    public int viewerVideoMedium;
    public int viewerVideoDecoder;
    public XCDirection streamerDirection = new XCDirection();
    public XCDirection viewerDirection = new XCDirection();
    public XCDirection binderDirection = new XCDirection();
    public boolean enableAudioViewer;
    public boolean enableVideoViewer;
    public boolean useAudioPts;
    public boolean loopbackEnabled;
    public int srcFCC;
    public int dstFCC;
    // user settings
    public PlaybackDelay playbackDelay = new PlaybackDelay();
    public RateMode rateMode = new RateMode();
    public ResolutionProfile resolutionProfile = new ResolutionProfile();
    /** Multichannel (broadcast) mode: valid while the multichannel product is switched on. */
    public ChannelQueue channelQueue = new ChannelQueue(2, false);
    public final ArrayList<XCCastMethod> castMethods = new ArrayList<>();
    // engine start-up
    public int networkMode;
    public int bitrateMethod;
    public int codecProfile;
    public int features;
    public int discoveryPort;
    public int interfaceNumber;
    public final ArrayList<XCNetwork> interfaces = new ArrayList<>();
    public int audProvPipe;
    public int audConsPipe;
    public int vidProvPipe;
    public int vidConsPipe;
    public int audProvProc0;
    public int audConsProc0;
    public int vidProvProc0;
    public int vidConsProc0;
    public int audProvProc1;
    public int audConsProc1;
    public int vidProvProc1;
    public int vidConsProc1;
    public final ArrayList<Pair<Integer, Integer>> audioFeatures = new ArrayList<>();
    public final ArrayList<Pair<Integer, Integer>> videoFeatures = new ArrayList<>();
    /** 0 not asked, 1 asking, 2 granted, 3 cancelled. */
    public int audioPermissionState;
    public int videoPermissionState;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /** Drops the instance; the next getInstance() starts from the defaults. */
    public static synchronized void reset() {
        instance = null;
    }
}
