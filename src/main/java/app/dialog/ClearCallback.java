package app.dialog;

/**
 * The negative button of a TV dialog; ButtonClickListener calls it once.
 */
public interface ClearCallback {
    void clear();
}
