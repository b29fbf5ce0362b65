package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The platform audio codecs offered to the engine; the engine uses its own audio codecs, so the
 * control thread leaves it empty.
 */
@Keep
public class XCCodecAudioParams {
    public final ArrayList<Object> codecs = new ArrayList<>();
}
