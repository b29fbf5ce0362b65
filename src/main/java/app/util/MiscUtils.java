package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;

import app.channel.InputChannel;
import app.stream.BufferedStreamSource;

/** Small helpers of TextSupport: a buffered reader over a channel, themed colour lists and calendar item colours. */
public final class MiscUtils {
    public static BufferedStreamSource buffer(InputChannel in) {
        return new BufferedStreamSource(in);
    }

    /**
     * The colours a calendar item style resource sets: fill, text and stroke (entries may be null).
     */
    public static ColorStateList[] itemStyle(Context context, int styleRes) {
        TypedArray array = context.obtainStyledAttributes(styleRes, R.styleable.MaterialCalendarItem);
        ColorStateList[] colors = {
                getColorStateList(context, array, R.styleable.MaterialCalendarItem_itemFillColor),
                getColorStateList(context, array, R.styleable.MaterialCalendarItem_itemTextColor),
                getColorStateList(context, array, R.styleable.MaterialCalendarItem_itemStrokeColor)};
        array.recycle();
        return colors;
    }

    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        return MaterialResources.getColorStateList(context, array, index);
    }
}
