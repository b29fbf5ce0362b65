/*
 * Adapter for popup menu rows, each showing a ListItem's text. getView reuses a recycled row only
 * when its tag is a VideoCodecInfo holder and otherwise inflates a fresh one. Each row's click is
 * routed to ItemClickListener with mode 4 together with this adapter, the position and the item.
 * dismiss forwards to the ListTouchHandler that callers put in fragment.
 */
package app.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;


import java.util.ArrayList;

import app.activation.ItemClickListener;
import app.list.ListTouchHandler;

import net.alfacastx.R;

public final class PopupMenuAdapter extends ArrayAdapter {
	public final int layoutResource;
	public final int textViewResourceId;
	/**
	 * Stays null until a caller sets it, and dismiss does nothing until then.
	 */
	public ListTouchHandler fragment = null;

	public PopupMenuAdapter(Context context, ArrayList items) {
		super(context, R.layout.mobile_popup_menu_item, items);
		this.layoutResource = R.layout.mobile_popup_menu_item;
		this.textViewResourceId = R.id.mobile_popup_menu_item_text;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ListItem item = (ListItem) getItem(position);

		if (null == view) {
			view = createView(getContext(), parent);
		}
		else if (view.getTag() instanceof VideoCodecInfo && ((VideoCodecInfo) view.getTag()) == null) {
			view = createView(getContext(), parent);
		}
		else if (!(view.getTag() instanceof VideoCodecInfo)) {
			view = createView(getContext(), parent);
		}

		VideoCodecInfo holder = (VideoCodecInfo) view.getTag();
		holder.textView.setText(item.text);
		// A new listener is attached on every bind so a recycled row reports its current position
		// and item.
		view.setOnClickListener(new ItemClickListener(this, position, item, 4));

		return view;
	}

	public final View createView(Context context, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final VideoCodecInfo holder = new VideoCodecInfo();
		View view = inflater.inflate(this.layoutResource, parent, false);
		holder.textView = (TextView) view.findViewById(this.textViewResourceId);
		// Storing the holder as the tag is what lets getView accept this row for reuse.
		view.setTag(holder);
		return view;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Closes the popup that shows these rows.
	 */
	public final void dismiss() {
		if (fragment != null) {
			fragment.dismiss();
		}
	}
}
