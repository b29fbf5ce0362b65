package net.dortevo.xctool;

import java.io.Serializable;

/**
 * A peer added to or removed from a session (NOTIFY 22/23): session, peer, and the peer's key
 * (its owner id when set, else its address).
 */
public final class UserEvent implements Serializable {
    public final XCXID sessionId;
    public final XCXID peerId;
    public final Object peerData;

    public UserEvent(XCXID sessionId, XCXID peerId, XCXID ownerId, XCAddress address) {
        this.sessionId = new XCXID(sessionId);
        this.peerId = new XCXID(peerId);
        this.peerData = ownerId != null && !ownerId.isEmpty() ? new XCXID(ownerId) : new XCAddress(address);
    }
}
