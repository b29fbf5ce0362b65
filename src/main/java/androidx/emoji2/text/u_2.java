package androidx.emoji2.text;

/**
 * Matching state of TextSupport.segmentEmoji while it walks the trie from `root`: `a` 1 idle or 2
 * inside a match, `c` the current node, `d` the node of the last complete match, `e` the last code
 * point read, `f` the code points matched so far.
 */
public class u_2 {
    public final x_2 root;
    public int a = 1;
    public x_2 c;
    public x_2 d;
    public int e;
    public int f;

    public u_2(x_2 root) {
        this.root = root;
        this.c = root;
    }

    /** Back to idle at the root. */
    public void a() {
        a = 1;
        c = root;
        f = 0;
    }

    /** A one-code-point match counts when it is an emoji by default or asked for by U+FE0F. */
    public boolean b() {
        return (c.b != null && (c.b.c & 4) != 0) || e == 0xFE0F;
    }
}
