package net.dortevo.xctool;

import androidx.annotation.Keep;

/**
 * Layout of a pushed video frame: source and target size, pixel and row stride, pixel formats.
 */
@Keep
public class XCVideoInfo {
    public final XCSize srcSize = new XCSize();
    public final XCSize dstSize = new XCSize();
    public int pixelStride;
    public int rowStride;
    public int srcFCC;
    public int dstFCC;
}
