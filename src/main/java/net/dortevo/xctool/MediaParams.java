package net.dortevo.xctool;

import java.io.Serializable;

/**
 * A connector event (NOTIFY 56..63 MEDIA_PARAMS): channel, session, binding (the stream or slot
 * id the channel binds to, "p2m.bnd.%08X.chnl" in multichannel mode), user, direction and the
 * pipe name (label, streaming event only).
 */
public final class MediaParams implements Serializable {
    public final XCXID channelId;
    public final XCXID sessionId;
    public final XCXID binding;
    public final XCXID userId;
    public final XCDirection direction;
    public final String label;

    public MediaParams(XCXID channelId, XCXID sessionId, XCXID binding, XCXID userId, XCDirection direction, String label) {
        this.channelId = new XCXID(channelId);
        this.sessionId = new XCXID(sessionId);
        this.binding = new XCXID(binding);
        this.userId = new XCXID(userId);
        this.direction = new XCDirection(direction);
        this.label = label == null ? "" : label;
    }
}
