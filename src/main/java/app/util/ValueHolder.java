package app.util;

/**
 * A pair of values; kind tells what the pair holds (2: partner resources and package name).
 */
public final class ValueHolder {
    public final int kind;
    public Object first;
    public Object second;

    public ValueHolder(int kind) {
        this.kind = kind;
    }
}
