package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Date;

/**
 * Statistics of one channel (NOTIFY 52 CHANNEL_INFO).
 */
public final class ChannelInfo implements Serializable {
    public XCXID channelId;
    public XCXID sessionId;
    public XCDirection direction;
    public Date time;
    public TimeValue localAudio;
    public TimeValue remoteAudio;
    public VideoAccess localVideo;
    public VideoAccess remoteVideo;
}
