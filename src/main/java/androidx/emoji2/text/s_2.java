package androidx.emoji2.text;

/**
 * Receives each emoji sequence TextSupport.segmentEmoji finds (b: false stops the walk) and gives
 * the walk's result (a).
 */
public interface s_2 {
    boolean b(CharSequence text, int start, int end, b0 metadata);

    Object a();
}
