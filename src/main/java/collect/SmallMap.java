package collect;

import androidx.collection.SimpleArrayMap;

/** A compact map for a few entries (the spring scheduler's start delays by motion). */
public class SmallMap extends SimpleArrayMap<Object, Object> {
    public SmallMap() {
        super(0);
    }
}
