package androidx.emoji2.text;

import app.metadata.MetadataTable;

/**
 * Metadata of one emoji sequence, as TextSupport.hasGlyph and segmentEmoji use it. `c` holds flags:
 * bits 0-1 cache whether the paint draws the sequence (1 no, 2 yes, 0 not asked yet), bit 2 marks a
 * sequence shown as emoji by default.
 */
public class b0 {
    public final MetadataTable table;
    public int c;

    public b0(MetadataTable table, int flags) {
        this.table = table;
        this.c = flags;
    }

    public MetadataTable b() {
        return table;
    }
}
