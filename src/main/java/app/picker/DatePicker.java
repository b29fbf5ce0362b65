package app.picker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Column state of a date picker (UpdateTask's default kind brings the columns in line with the
 * dates): u/t/v the day, month and year column indexes (-1 when absent), C the Calendar field of
 * each, c the column ranges, b the column views, y/z the minimum and maximum date, A the current
 * date.
 */
public final class DatePicker {
    public static final int[] C = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
    public int t = -1;
    public int u = -1;
    public int v = -1;
    public ArrayList<DateRange> c = new ArrayList<>();
    public ArrayList<Object> b = new ArrayList<>();
    public Calendar y = Calendar.getInstance();
    public Calendar z = Calendar.getInstance();
    public Calendar A = Calendar.getInstance();

    /** Replaces the range of one column. */
    public void a(int column, DateRange range) {
        c.set(column, range);
    }
}
