package app.dialog;

/**
 * Called when a dialog built by the dialog helper is dismissed.
 */
public interface ClickCallback {
    void onDismiss();
}
