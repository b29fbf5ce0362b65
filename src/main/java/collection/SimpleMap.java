package collection;

import androidx.collection.SimpleArrayMap;

/** A compact map for a few entries (FontLoader's pending font requests). */
public class SimpleMap extends SimpleArrayMap<Object, Object> {
    public SimpleMap(int capacity) {
        super(capacity);
    }
}
