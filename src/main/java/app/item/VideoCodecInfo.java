package app.item;

import android.widget.TextView;

/**
 * The view holder of a popup menu row (kept in the row's tag).
 */
public final class VideoCodecInfo {
	public TextView textView;
}
