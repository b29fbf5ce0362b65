package app.dispatch;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

/**
 * One font file a font provider returned: its URI (`source`), face and result code (0 = usable).
 */
public class FontEntry extends FontsContractCompat.FontInfo {
    public final Uri source;
    public final int resultCode;

    public FontEntry(FontsContractCompat.FontInfo info) {
        super(info.getUri(), info.getTtcIndex(), info.getWeight(), info.isItalic(), info.getResultCode());
        this.source = info.getUri();
        this.resultCode = info.getResultCode();
    }
}
