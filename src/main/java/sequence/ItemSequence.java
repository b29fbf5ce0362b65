package sequence;

import java.util.Iterator;

/**
 * A sequence of items that can be walked once per iterator.
 */
public interface ItemSequence {
    Iterator iterator();
}
