package net.dortevo.xctool;

import androidx.annotation.Keep;

/**
 * Everything the engine needs to go foreground (nativeDeamForeground): identities, interfaces,
 * media and codec choices, directions, ports and cast methods.
 */
@Keep
public class XCForegroundParams {
    public XCNetwork[] interfaces = new XCNetwork[0];
    public XCXID sessionid = new XCXID();
    public XCXID nodeid = new XCXID();
    public XCXID systemid = new XCXID();
    public XCXID audioStreamerUUID = new XCXID();
    public XCXID videoStreamerUUID = new XCXID();
    public long runtime;
    public int bitratePolicy;
    public int bitrateMethod;
    public int networkMode;
    public int features;
    public int codecProfile;
    public int streamerAudioMedium;
    public int streamerVideoMedium;
    public int viewerAudioMedium;
    public int viewerVideoMedium;
    public int streamerAudioEncoder;
    public int streamerVideoEncoder;
    public int viewerAudioDecoder;
    public int viewerVideoDecoder;
    public int mainPort;
    public int discoveryPort;
    public int interfaceNumber;
    public int delayPreview;
    public XCDirection streamerDirection = new XCDirection();
    public XCDirection viewerDirection = new XCDirection();
    public XCDirection binderDirection = new XCDirection();
    public boolean enableAudioViewer;
    public boolean enableVideoViewer;
    public XCCastMethod p2p = new XCCastMethod();
    public XCCastMethod p2m = new XCCastMethod();
}
