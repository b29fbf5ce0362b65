package app.activation;

import android.view.View;

import app.item.IconItem;

/**
 * Click on a CellAdapter header image: hands the header row to the adapter's clickListener.
 */
public final class ImageClickListener implements View.OnClickListener {
	public final CellAdapter adapter;
	public final int position;
	public final IconItem item;
	public final HeaderHolder holder;

	public ImageClickListener(CellAdapter adapter, int position, IconItem item, HeaderHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		if(adapter.clickListener != null)
			adapter.clickListener.onNodeClicked(position, item);
	}
}
