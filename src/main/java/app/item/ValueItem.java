package app.item;

/**
 * A row with a field name and its value on the right; with no value it shows a disclosure arrow.
 */
public final class ValueItem extends BaseNode {

	public ValueItem(String title, int id, String value) {
		super(title, id, value);
	}

	public ValueItem(int id, String title, String value, String iconName) {
		super(id, title, value, iconName);
	}
}
