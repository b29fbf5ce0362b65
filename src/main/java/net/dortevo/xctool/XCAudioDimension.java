package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * An audio format: sample rate, channels, bits per sample and two engine tuning values
 * (e.g. 48000, 2, 16, 19525, 83).
 */
@Keep
public class XCAudioDimension implements Serializable {
    public int sampleRate;
    public int channels;
    public int bits;
    public int bufferTime;
    public int quality;

    public XCAudioDimension() {
    }

    public XCAudioDimension(int sampleRate, int channels, int bits, int bufferTime, int quality) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bits = bits;
        this.bufferTime = bufferTime;
        this.quality = quality;
    }

    public XCAudioDimension(XCAudioDimension another) {
        this(another.sampleRate, another.channels, another.bits, another.bufferTime, another.quality);
    }

    @Override
    public String toString() {
        return sampleRate + "Hz " + channels + "ch " + bits + "bit";
    }
}
