package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The viewer's playback buffer in milliseconds, as a decimal string ("0" = no buffer).
 */
public final class PlaybackDelay implements Serializable {
    public final String value;

    public PlaybackDelay() {
        this("500");
    }

    public PlaybackDelay(String value) {
        this.value = value;
    }

    public PlaybackDelay(PlaybackDelay other) {
        this.value = other.value;
    }

    public static ArrayList<PlaybackDelay> values() {
        ArrayList<PlaybackDelay> delays = new ArrayList<>();
        for (String ms : new String[] { "0", "100", "250", "500", "1000", "2000" }) {
            delays.add(new PlaybackDelay(ms));
        }
        return delays;
    }

    /** Position of delay in values(), or -1. */
    public static int indexOfValue(PlaybackDelay delay) {
        return values().indexOf(delay);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PlaybackDelay && ((PlaybackDelay) obj).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
