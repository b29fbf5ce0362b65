package dialog;

import android.app.Dialog;
import android.support.v4.media.session.ActivityUtils;

import androidx.emoji2.text.t_2;
import androidx.emoji2.text.y_2;

import app.activation.CellAdapter;
import app.activation.ResponseHandler;
import app.item.BaseNode;
import app.item.Releasable;
import app.item.SpanItem;
import app.license.AppLog;
import app.notify.SettingsManager;
import net.obvalia.mobile.IndexSelectionActivity;

/**
 * Row listener of the selection screen. The clicked row is already the checked one (single
 * choice). When the caller passed upgrade-dialog texts and no valid licence key is stored, a pick
 * other than the default row is refused: the check goes back to the default row and the upgrade
 * dialog offers the store.
 */
public final class SelectionClickListener implements ResponseHandler, Releasable {
	public final IndexSelectionActivity activity;
	public final String title;
	public final String message;
	public final String positive;
	public final String negative;
	public final String icon;

	public SelectionClickListener(IndexSelectionActivity activity, String title, String message, String positive, String negative, String icon) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.positive = positive;
		this.negative = negative;
		this.icon = icon;
	}

	@Override
	public final void onNodeClicked(int position, BaseNode node) {
		CellAdapter adapter = activity.cellAdapter;
		// no upgrade texts, no default row or the default row itself: the pick stands
		if(message.isEmpty() || adapter.selectedPosition < 0 || position == adapter.selectedPosition)
			return;
		if(new t_2(SettingsManager.getInstance().load(activity).licenseKey).d())
			return;
		AppLog.info("IndexSelectionActivity", "selection " + position + " needs upgrade");
		for(int index = 0; index < adapter.items.size(); index++)
			if(adapter.items.get(index) instanceof SpanItem)
				((SpanItem) adapter.items.get(index)).flag = index == adapter.selectedPosition;
		adapter.notifyDataSetChanged();
		y_2 dialogHelper = ActivityUtils.questionDialog(activity, title, message, positive, negative, icon);
		dialogHelper.d_2 = this;
		((Dialog) dialogHelper.b).show();
	}

	/** Positive button of the upgrade dialog: the store page. */
	@Override
	public final void release() {
		ActivityUtils.openPage(activity, "https://vendor.example/shop");
	}
}
