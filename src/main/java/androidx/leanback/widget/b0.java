package androidx.leanback.widget;

import java.util.List;

/**
 * A guided-step action whose values the steps set as public fields: a id, b title, c description,
 * d flags, e/f edit title/description, g/h input types, i/j edit input types, k sub-actions. The
 * field defaults are those of GuidedAction.Builder. apply() copies them into the action shown.
 */
public class b0 extends GuidedAction {
    public long a = NO_ID;
    public CharSequence b;
    public CharSequence c;
    public int d = 112;
    public CharSequence e;
    public CharSequence f;
    public int g = 524289;
    public int h = 524289;
    public int i = 1;
    public int j = 1;
    public List k;

    public b0() {
        super();
    }

    /** Copies the fields (and those of the sub-actions) into this action before it is shown. */
    public final void apply() {
        setId(a);
        setTitle(b);
        setDescription(c);
        setEditTitle(e);
        setEditDescription(f);
        mActionFlags = d;
        mInputType = g;
        mDescriptionInputType = h;
        mEditInputType = i;
        mDescriptionEditInputType = j;
        if (k != null) {
            for (Object sub : k) {
                ((b0) sub).apply();
            }
        }
        setSubActions(k);
    }
}
