package client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.activation.TextSupport;
import text.GroupCollection;

/**
 * A media type as AppUtil.parseMediaType splits it, and the two patterns it matches with.
 */
public final class ContentType {
    private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
    private static final String QUOTED = "\"([^\"]*)\"";

    public static final Rule TYPE_SUBTYPE = new Rule(TOKEN + "/" + TOKEN);
    public static final Rule PARAMETER = new Rule(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|" + QUOTED + "))?");

    public final String mediaType;
    public final String type;
    public final String subtype;
    public final String[] parameterNamesAndValues;

    public ContentType(String mediaType, String type, String subtype, String[] parameterNamesAndValues) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
        this.parameterNamesAndValues = parameterNamesAndValues;
    }

    @Override
    public String toString() {
        return mediaType;
    }

    /**
     * A pattern matched at a given index of a text.
     */
    public static final class Rule {
        public final Pattern pattern;

        public Rule(String regex) {
            this.pattern = Pattern.compile(regex);
        }

        /**
         * The match starting exactly at index, or null: the matcher in contextOrList, its groups
         * in dataHolder.
         */
        public TextSupport matchAt(String input, int index) {
            Matcher matcher = pattern.matcher(input).useAnchoringBounds(false).useTransparentBounds(true).region(index, input.length());
            if (!matcher.lookingAt()) {
                return null;
            }
            TextSupport match = new TextSupport();
            match.contextOrList = matcher;
            match.dataHolder = new GroupCollection(matcher);
            return match;
        }
    }
}
