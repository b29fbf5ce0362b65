package net.dortevo.xctool;

import java.io.Serializable;

/**
 * One peer of a session: its id and the key it was announced with (owner id or address).
 */
public final class ClientInfo implements Serializable {
    public final XCXID id;
    public final Object key;

    public ClientInfo(XCXID id, Object key) {
        this.id = id;
        this.key = key;
    }
}
