package androidx.leanback.widget;

/**
 * The keyboard-dismiss listener of a search field (SearchEditText.OnKeyboardDismissListener).
 */
public interface s1_2 {
}
