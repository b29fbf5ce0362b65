package text;

/**
 * One captured group of a match.
 */
public final class MatchedGroup {
    public final String value;

    public MatchedGroup(String value) {
        this.value = value;
    }
}
