package app.metadata;

import java.nio.ByteBuffer;

/**
 * One table of the emoji metadata (a flatbuffer): the buffer and the table's position in it.
 * offset(n) gives the field at vtable slot n relative to the table, or 0 when the field is absent.
 */
public class MetadataTable {
    public Object buffer;
    public int position;

    public MetadataTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public int offset(int vtableOffset) {
        ByteBuffer bytes = (ByteBuffer) buffer;
        int vtable = position - bytes.getInt(position);
        return vtableOffset < bytes.getShort(vtable) ? bytes.getShort(vtable + vtableOffset) : 0;
    }
}
