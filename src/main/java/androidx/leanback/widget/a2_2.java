package androidx.leanback.widget;

/**
 * Shadow settings of a grid presenter (ShadowOverlayHelper's fields under their minified names):
 * a shadow type (1 none, 2 static, 3 dynamic), b needs shadow, c needs wrapper, d rounded corner
 * radius, e unfocused z, f focused z.
 */
public final class a2_2 {
    public int a;
    public boolean b;
    public boolean c;
    public int d;
    public float e;
    public float f;

    /** The leanback helper carrying these settings. */
    public ShadowOverlayHelper g() {
        ShadowOverlayHelper helper = new ShadowOverlayHelper();
        helper.mShadowType = a;
        helper.mNeedsShadow = b;
        helper.mNeedsWrapper = c;
        helper.mRoundedCornerRadius = d;
        helper.mUnfocusedZ = e;
        helper.mFocusedZ = f;
        return helper;
    }
}
