package androidx.emoji2.text;

import android.util.SparseArray;

/**
 * One node of the emoji sequence trie: children by code point (`a`) and, when a sequence ends here,
 * its metadata (`b`).
 */
public class x_2 {
    public SparseArray a;
    public b0 b;

    public x_2 child(int codePoint) {
        if (a == null) {
            a = new SparseArray(1);
        }
        x_2 node = (x_2) a.get(codePoint);
        if (node == null) {
            node = new x_2();
            a.put(codePoint, node);
        }
        return node;
    }
}
