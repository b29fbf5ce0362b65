package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A picture setting (brightness, contrast, hue, saturation): step, range and current value.
 */
@Keep
public class XCValue implements Serializable {
    public long step;
    public long minimum;
    public long maximum;
    public long value;

    public XCValue() {
        this(1L, 0L, 100L, 50L);
    }

    public XCValue(long step, long minimum, long maximum, long value) {
        this.step = step;
        this.minimum = minimum;
        this.maximum = maximum;
        this.value = value;
    }

    public XCValue(XCValue another) {
        this(another.step, another.minimum, another.maximum, another.value);
    }
}
