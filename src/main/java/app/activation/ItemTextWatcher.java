package app.activation;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import app.item.EditItem;
import app.item.IconItem;
import net.dortevo.xitool.XISpannableString;

/**
 * Keeps an EditItem's value (details) equal to the text typed in its row, and enables the input
 * screen's Done button on the first edit when it started disabled.
 */
public final class ItemTextWatcher implements TextWatcher {
	public final CellAdapter adapter;
	public final int position;

	public ItemTextWatcher(CellAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable text) {
		Object item = adapter.items.get(position);
		if(item instanceof EditItem)
			((EditItem) item).details = new XISpannableString(text.toString());
		// On the input screen the first edit enables a Done button that started disabled.
		Object header = adapter.items.get(0);
		if(header instanceof IconItem && !((IconItem) header).defaultEnabled && adapter.callback != null && adapter.callback.first instanceof Activity) {
			((IconItem) header).defaultEnabled = true;
			((Activity) adapter.callback.first).invalidateOptionsMenu();
		}
	}
}
