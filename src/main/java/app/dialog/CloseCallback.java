package app.dialog;

/**
 * The neutral button of a TV dialog; ButtonClickListener kind 1 calls it once.
 */
public interface CloseCallback {
    void close();
}
