package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One engine codec entry as listed by mediaGetDecoder/mediaGetEncoder; a default one holds the
 * "automatic" video codec.
 */
@Keep
public class XCCodecMedia implements Serializable {
    private XCCodecVideo videoCodec;

    public XCCodecMedia() {
        videoCodec = new XCCodecVideo();
    }

    public XCCodecMedia(XCCodecVideo videoCodec) {
        this.videoCodec = videoCodec == null ? new XCCodecVideo() : videoCodec;
    }

    public XCCodecMedia(XCCodecMedia another) {
        this(another.videoCodec);
    }

    public XCCodecVideo getVideoCodec() {
        return videoCodec;
    }
}
