package net.dortevo.xctool;

/**
 * Fixed engine device ids: the virtual devices the capture service feeds (screen, microphone,
 * playback loopback) and the built-in entry devices the viewer plays to.
 * (Callers formerly named this class StreamerType.)
 */
public final class XCConstants {
    /** Playback (system audio) capture, Android 10+; the default capture device there. */
    public static final XCXID loopbackAudioDevice = new XCXID().setFromString("virtual.audio.loopback");
    /** Microphone capture; the default capture device below Android 10. */
    public static final XCXID defaultAudioDevice = new XCXID().setFromString("virtual.audio.default");
    /** The captured screen; also the node's video streamer id. */
    public static final XCXID virtualVideoDevice = new XCXID().setFromString("virtual.video.display");
    public static final XCXID builtInDisplay = new XCXID().setFromString("builtin.video.display");
    public static final XCXID builtInAudio = new XCXID().setFromString("builtin.audio.speaker");

    private XCConstants() {
    }
}
