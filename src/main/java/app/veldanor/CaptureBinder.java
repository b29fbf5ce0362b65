package app.veldanor;

/** Told by VeldaNor (mode 0) that the font of its text changed, so the text must be measured again. */
public interface CaptureBinder {
    void onFontUpdated();
}
