/*
 * BaseNode subclass adding label and detail strings. The (String, int, String) constructor blanks
 * both, the three-string one stores s3 as label and blanks detail, and the others leave them
 * unset.
 */
package app.item;

public class TextItem extends BaseNode {

	public String label;
	public String detail;

	public TextItem(String s, int d, String s2) {
		super (s, d, s2);
		label = "";
		detail = "";
	}

	public TextItem(String s, String s2, String s3) {
		super (s, 0, s2);
		label = s3;
		detail = "";
	}

	public TextItem() {
		super ();
	}

	public TextItem(int d, String s, String s2, String s3) {
		super (d, s, s2, s3);
	}
}
