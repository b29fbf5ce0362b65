package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Avatar image bytes of this node or of a session (empty when none).
 */
public final class Avatar implements Serializable {
    public final byte[] data;

    public Avatar() {
        this(null);
    }

    public Avatar(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }
}
