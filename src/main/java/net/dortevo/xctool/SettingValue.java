package net.dortevo.xctool;

/**
 * One setting value (Integer, String, Boolean, XCXID, ResolutionProfile, PlaybackDelay, RateMode ...).
 */
public final class SettingValue {
    public final Object value;

    public SettingValue(Object value) {
        this.value = value;
    }
}
