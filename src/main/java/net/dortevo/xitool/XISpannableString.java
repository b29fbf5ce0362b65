package net.dortevo.xitool;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * Text of a list row. It keeps the plain text, so list items stay Serializable when they travel in
 * intent extras, and hands out a fresh SpannableString for the views.
 */
public final class XISpannableString implements Serializable {

	private final String text;

	public XISpannableString() {
		this("");
	}

	public XISpannableString(String text) {
		this.text = text != null ? text : "";
	}

	public SpannableString getSpannable() {
		return new SpannableString(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
