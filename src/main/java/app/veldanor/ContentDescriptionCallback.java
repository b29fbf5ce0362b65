package app.veldanor;

/** Refreshes an icon's accessibility state after its content description or listeners changed. */
public interface ContentDescriptionCallback {
    void updateContentDescription();
}
