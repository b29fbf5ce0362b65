package ranges;

/**
 * The ints first..last (Kotlin's IntRange).
 */
public final class IntegerRange extends IntegerProgression {
    public static final IntegerRange EMPTY = new IntegerRange(1, 0, 1);

    public IntegerRange(int first, int last, int step) {
        super(first, last, step);
    }
}
