package app.item;

import android.text.InputType;

/**
 * The text field row of the input screen: the title is the hint, details the current value,
 * allowed the characters the value may hold (empty: any). Its id is 0, which is how the input
 * screen finds it.
 */
public final class EditItem extends BaseNode {

	public int inputType = InputType.TYPE_CLASS_TEXT;
	public final String allowed;

	public EditItem(String hint, String value, String allowed) {
		super(hint, 0, value);
		this.allowed = allowed;
	}
}
