package net.dortevo.xctool;

import android.media.MediaCodecInfo;

/**
 * A platform audio codec (MediaCodecList), listed in the engine's codec log.
 */
public class AudioCodecInfo extends CodecInfo {
    public AudioCodecInfo(MediaCodecInfo info, String mime, boolean hardware) {
        mimeType = mime;
        codecName = info.getName();
        hardwareAccelerated = hardware;
    }
}
