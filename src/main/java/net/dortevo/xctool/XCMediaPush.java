package net.dortevo.xctool;

import androidx.annotation.Keep;

/**
 * Timing of one pushed media buffer: pts/dts/duration (-1 = unknown), rotation and type
 * (0 audio, 1 video).
 */
@Keep
public class XCMediaPush {
    public long pts;
    public long dts;
    public long duration;
    public int rotation;
    public int type;
}
