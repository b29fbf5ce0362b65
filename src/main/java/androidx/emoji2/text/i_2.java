package androidx.emoji2.text;

/** Tells whether a text can be drawn as one glyph; e_2 answers with a Paint. */
public interface i_2 {
}
