package app.activation;

import android.view.View;

import app.item.BaseNode;
import app.item.ListItem;
import app.item.PopupMenuAdapter;
import app.item.SpanItem;
import app.license.AppLog;

/**
 * Row click of a CellAdapter list (kind 0 value, 1 span, 2 link, 3 section row) or of a popup menu
 * (kind 4). List rows go to the adapter's clickListener; a span row is first made the one checked
 * row of its list. A popup row goes to the popup's listener.
 */
public final class ItemClickListener implements View.OnClickListener {
	public final Object adapter;
	public final int position;
	public final Object item;
	public final int kind;

	public ItemClickListener(CellAdapter adapter, BaseNode item, int position, int kind) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
		this.kind = kind;
	}

	public ItemClickListener(CellAdapter adapter, int position, BaseNode item, int kind) {
		this(adapter, item, position, kind);
	}

	public ItemClickListener(PopupMenuAdapter adapter, int position, ListItem item, int kind) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
		this.kind = kind;
	}

	@Override
	public final void onClick(View view) {
		if(kind == 4) {
			PopupMenuAdapter popupAdapter = (PopupMenuAdapter) adapter;
			AppLog.debug("p", "selected " + position);
			popupAdapter.dismiss();
			if(popupAdapter.fragment != null && popupAdapter.fragment.listener != null)
				popupAdapter.fragment.listener.onItemSelected(position, (ListItem) item);
			return;
		}
		CellAdapter cellAdapter = (CellAdapter) adapter;
		if(kind == 1) {
			// single choice: the clicked span row is checked, every other one unchecked
			for(Object node : cellAdapter.items)
				if(node instanceof SpanItem)
					((SpanItem) node).flag = node == item;
			cellAdapter.notifyDataSetChanged();
		}
		if(cellAdapter.clickListener != null)
			cellAdapter.clickListener.onNodeClicked(position, (BaseNode) item);
	}
}
