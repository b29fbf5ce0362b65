package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Direction of a channel or node as a bit mask: 1 incoming (viewer), 2 outgoing (streamer),
 * 3 both (binder), 0 none. Text form "none", "incoming", "outgoing" or "both".
 */
@Keep
public class XCDirection implements Serializable {
    private static final String[] NAMES = { "none", "incoming", "outgoing", "both" };
    private int direction;

    public XCDirection() {
        this(0);
    }

    public XCDirection(int direction) {
        this.direction = direction & 3;
    }

    public XCDirection(XCDirection another) {
        this(another.direction);
    }

    /** Accepts a name above or a number; a trailing NUL (engine field bytes) is ignored. */
    public XCDirection(String text) {
        String value = text.replace("\u0000", "").trim();
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(value)) {
                direction = i;
                return;
            }
        }
        try {
            direction = Integer.parseInt(value) & 3;
        } catch (NumberFormatException e) {
            direction = 0;
        }
    }

    public int getDirection() {
        return direction;
    }

    public boolean isIncoming() {
        return (direction & 1) != 0;
    }

    public boolean isOutgoing() {
        return (direction & 2) != 0;
    }

    public boolean isNone() {
        return direction == 0;
    }

    public String getString() {
        return NAMES[direction];
    }

    public byte[] getBytes() {
        return getString().getBytes();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof XCDirection && ((XCDirection) obj).direction == direction;
    }

    @Override
    public int hashCode() {
        return direction;
    }

    @Override
    public String toString() {
        return getString();
    }
}
