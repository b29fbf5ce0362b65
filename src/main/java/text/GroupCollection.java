package text;

import java.util.regex.Matcher;

/**
 * The groups of a match; a group that took part in no match is null.
 */
public final class GroupCollection {
    public final Matcher matcher;

    public GroupCollection(Matcher matcher) {
        this.matcher = matcher;
    }

    public MatchedGroup group(int index) {
        String value = matcher.group(index);
        return value == null ? null : new MatchedGroup(value);
    }
}
