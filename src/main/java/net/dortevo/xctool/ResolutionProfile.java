package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The streamer's capture resolution setting: low, classic, medium, high, super, maximum or automatic.
 */
public final class ResolutionProfile implements Serializable {
    public final String value;

    public ResolutionProfile() {
        this("automatic");
    }

    public ResolutionProfile(String value) {
        this.value = value;
    }

    public ResolutionProfile(ResolutionProfile other) {
        this.value = other.value;
    }

    public static ArrayList<ResolutionProfile> values() {
        ArrayList<ResolutionProfile> profiles = new ArrayList<>();
        for (String name : new String[] { "low", "classic", "medium", "high", "super", "maximum", "automatic" }) {
            profiles.add(new ResolutionProfile(name));
        }
        return profiles;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResolutionProfile && ((ResolutionProfile) obj).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
