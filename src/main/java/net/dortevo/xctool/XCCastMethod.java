package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * How the engine casts: channel count, channel mask and mode (1 = enabled).
 */
@Keep
public class XCCastMethod implements Serializable {
    public int channels;
    public int mask;
    public int mode;

    public XCCastMethod() {
        this(0, 0, 0);
    }

    public XCCastMethod(int channels, int mask, int mode) {
        this.channels = channels;
        this.mask = mask;
        this.mode = mode;
    }

    public XCCastMethod(XCCastMethod another) {
        this(another.channels, another.mask, another.mode);
    }
}
