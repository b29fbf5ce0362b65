package app.picker;

/**
 * One column of a date picker: the range it offers and the value it shows.
 */
public final class DateRange {
    public int minValue;
    public int maxValue;
    public int value;
}
