package app.dispatch;

import androidx.core.provider.FontRequest;

/** One font asked of a font provider; `id` names it in FontLoader's cache key. */
public final class FontQuery {
    public final FontRequest request;
    public final String id;

    public FontQuery(FontRequest request) {
        this.request = request;
        this.id = request.getIdentifier();
    }
}
