package app.item;

import net.dortevo.xitool.XISpannableString;

import java.io.Serializable;

/**
 * One row of the settings and option lists: an id, a title, a details line, an icon and optional
 * colour and background resources (-1 keeps the defaults). Serializable, because rows travel in
 * the SELECTION_ITEMS_ARRAY and INPUT_TEXT_ITEMS_ARRAY extras.
 */
public class BaseNode implements Serializable {

	public int id;
	public XISpannableString title;
	public XISpannableString details;
	public IconRef icon;
	public int titleColor;
	public int detailsColor;
	public int background;

	public BaseNode() {
		id = -1;
		title = new XISpannableString();
		details = new XISpannableString();
		icon = new IconRef();
		titleColor = -1;
		detailsColor = -1;
		background = -1;
	}

	public BaseNode(String title, int id, String details) {
		this(id, title, details, "");
	}

	public BaseNode(int id, String title, String details, String iconName) {
		this();
		this.id = id;
		this.title = new XISpannableString(title);
		this.details = new XISpannableString(details);
		this.icon = new IconRef(iconName);
	}
}
