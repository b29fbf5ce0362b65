package app.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.a0;

import java.util.ArrayList;
import java.util.List;

import app.activation.ClickHandler;
import app.brivozo.FrontGridPresenter;
import app.brivozo.SelectionStepFragment;
import app.dialog.ResetCallback;
import app.item.ListItem;
import app.item.PopupMenuAdapter;
import app.item.Releasable;
import app.item.SelectionListener;
import app.license.AppLog;

/**
 * Three small jobs under one name:
 * - the popup menu built by ActivityUtils.popupMenu: its rows (PopupMenuAdapter) in a dialog; the picked row goes
 *   to listener, read at click time;
 * - a (first, second, kind) callback: 20 the input screen's IME action (finish with the text),
 *   21 and 22 the "visit the store" button of the upgrade dialogs (phone and TV), 6 the focused
 *   card of the TV grid;
 * - a pair of values (first, second), as the video scale factors.
 */
public final class ListTouchHandler implements Runnable, Releasable, ResetCallback, OnChildSelectedListener {

	private static final String STORE_URL = "https://vendor.example/shop";

	public Object first;
	public Object second;
	public final int kind;
	public SelectionListener listener;
	public Dialog dialog;

	/** The popup menu of the given ListItem rows. */
	public ListTouchHandler(Context context, List items) {
		this.kind = -1;
		PopupMenuAdapter adapter = new PopupMenuAdapter(context, new ArrayList(items));
		adapter.fragment = this;
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(list);
		dialog.setCanceledOnTouchOutside(true);
	}

	public ListTouchHandler(Object first, Object second, int kind, boolean unused) {
		this.first = first;
		this.second = second;
		this.kind = kind;
	}

	/** An empty pair; the caller fills first and second. */
	public ListTouchHandler(int kind, boolean unused) {
		this.kind = kind;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** A popup row was picked: closes the popup and hands the row to the listener. */
	public void select(int position, ListItem item) {
		dismiss();
		if (listener != null) {
			listener.onItemSelected(position, item);
		}
	}

	@Override
	public void run() {
		if (kind == 20) {
			// the keyboard's action key does what the OK button does
			new ClickHandler(4, first).onClick((View) second);
		}
	}

	@Override
	public void release() {
		if (kind == 21) {
			AppLog.info("LiveActivity", "open store");
			android.support.v4.media.session.ActivityUtils.openPage((Context) first, STORE_URL);
		}
	}

	@Override
	public void reset(a0 dialogState) {
		if (kind == 22) {
			AppLog.info("m", "open store");
			android.support.v4.media.session.ActivityUtils.openPage(((SelectionStepFragment) first).activity, STORE_URL);
		}
	}

	@Override
	public void onChildSelected(ViewGroup parent, View view, int position, long id) {
		if (kind != 6) {
			return;
		}
		// the focused card becomes the grid fragment's selection
		FrontGridPresenter presenter = (FrontGridPresenter) first;
		if (presenter.rowPresenter == null) {
			return;
		}
		ItemBridgeAdapter.ViewHolder holder = view == null ? null
				: (ItemBridgeAdapter.ViewHolder) ((androidx.recyclerview.widget.RecyclerView) parent).getChildViewHolder(view);
		presenter.rowPresenter.onItemSelected(holder == null ? null : holder.getViewHolder(),
				holder == null ? null : holder.getItem(), null, null);
	}
}
