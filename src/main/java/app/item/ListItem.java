package app.item;

/**
 * One row of a popup menu: the id the listener switches on and the (possibly styled) text.
 */
public final class ListItem {

	public final int id;
	public final CharSequence text;

	public ListItem(int id, CharSequence text) {
		this.id = id;
		this.text = text;
	}
}
