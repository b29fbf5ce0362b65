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
	 * Builds an empty item without calling the superclass constructor; the id comes from d and
	 * the colours start at -1.
	 */
	public SpanItem(int d) {
		id = -1;
		title = new XISpannableString();
		details = new XISpannableString();
		icon = new IconRef();
		titleColor = -1;
		detailsColor = -1;
		background = -1;
		id = d;
		label = "";
		detail = "";
		level = 1;
		flag = false;
	}
}
