package app.item;

import net.dortevo.xitool.XISpannableString;

public final class SpanItem extends TextItem {

	public final int level;
	public boolean flag;

	public SpanItem(String s, int d, String s2) {
		super (s, d, s2);
		level = 1;
		flag = false;
	}

	/**
	 * Builds an empty item without calling the superclass constructor; the type comes from d and
	 * the indexes start at -1.
	 */
	public SpanItem(int d) {
		type = -1;
		title = new XISpannableString();
		subtitle = new XISpannableString();
		icon = new IconRef();
		startIndex = -1;
		endIndex = -1;
		colorIndex = -1;
		type = d;
		label = "";
		detail = "";
		level = 1;
		flag = false;
	}
}
