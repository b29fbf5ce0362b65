package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The platform video codecs offered to the engine (nativeDeamCodecVideoAdd).
 */
@Keep
public class XCCodecVideoParams {
    public final ArrayList<XCCodecVideo> codecs = new ArrayList<>();

    public void add(XCCodecVideo codec) {
        codecs.add(codec);
    }
}
