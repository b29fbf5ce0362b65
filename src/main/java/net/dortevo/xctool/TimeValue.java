package net.dortevo.xctool;

import java.io.Serializable;

/**
 * An audio counter of a channel (NOTIFY 52).
 */
public final class TimeValue implements Serializable {
    public long value;
}
