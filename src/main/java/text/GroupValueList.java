package text;

import java.util.regex.Matcher;

import app.activation.TextSupport;

/**
 * The group texts of a match (see client.ContentType.Rule.matchAt), "" for a group that took
 * part in no match.
 */
public final class GroupValueList {
    public final TextSupport match;

    public GroupValueList(TextSupport match) {
        this.match = match;
    }

    public Object get(int index) {
        String value = ((Matcher) match.contextOrList).group(index);
        return value == null ? "" : value;
    }
}
