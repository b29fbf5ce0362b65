/*
 * TextItem whose four-argument constructor blanks label and detail after the superclass call.
 */
package app.item;

public final class LinkItem extends TextItem {

	public LinkItem(int d, String s, String s2, String s3) {
		super (d, s, s2, s3);
		label = "";
		detail = "";
	}

	public LinkItem(String s, String s2, String s3) {
		super (s, s2, s3);
	}
}
