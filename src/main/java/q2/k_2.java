package q2;

import java.util.Collection;

/**
 * Size hint of an iterable (kotlin collectionSizeOrDefault(10)).
 */
public final class k_2 {
    public static int e0(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
