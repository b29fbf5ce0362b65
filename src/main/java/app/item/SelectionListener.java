package app.item;

/**
 * Receives the row picked in a popup menu.
 */
public interface SelectionListener {
	void onItemSelected(int position, ListItem item);
}
