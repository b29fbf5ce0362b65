package dispatch;

import androidx.core.provider.FontsContractCompat;

import app.dispatch.FontEntry;

/** The emoji font file as androidx.activity.d (kind 3) gets it from its loader: a FontEntry. */
public class FetchResult extends FontEntry {
    public FetchResult(FontsContractCompat.FontInfo info) {
        super(info);
    }
}
