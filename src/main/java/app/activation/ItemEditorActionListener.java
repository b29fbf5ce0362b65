package app.activation;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * IME action (Done/Go/Enter) in an EditItem row: runs the adapter's callback, which the input screen
 * sets to finish with the typed text.
 */
public final class ItemEditorActionListener implements TextView.OnEditorActionListener {
	public final CellAdapter adapter;
	public final int position;

	public ItemEditorActionListener(CellAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if(adapter.callback == null)
			return false;
		adapter.callback.run();
		return true;
	}
}
