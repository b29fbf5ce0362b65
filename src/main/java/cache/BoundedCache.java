package cache;

import android.util.LruCache;

/** A least-recently-used cache holding at most the given number of entries. */
public class BoundedCache extends LruCache<Object, Object> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
