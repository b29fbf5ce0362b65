package app.item;

/**
 * A row with a single text (a message, a state or a link).
 */
public final class SectionItem extends BaseNode {

	public SectionItem(String title, int id, String details) {
		super(title, id, details);
	}
}
