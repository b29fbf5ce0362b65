package net.dortevo.xctool;

import java.io.Serializable;

/**
 * One channel slot of a multichannel session.
 */
public final class ChannelInfo2 implements Serializable {
    public XCXID id = new XCXID();
}
