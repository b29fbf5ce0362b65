/*
 * Feeds a FrontActivity's session grid with ClientState entries and shows one placeholder cell
 * when the list is empty. refresh can sort the list with the activity's sessionComparator before
 * telling the view the data changed. getView reuses a SessionCell only when its tag holds the
 * requested position and otherwise builds a new one, so a reused cell always matches its position.
 */
package app.activation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import app.license.AppLog;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.ClientState;

public final class SessionAdapter extends BaseAdapter {
	public final String tag=SessionAdapter.class.getSimpleName();
	public final FrontActivity activity;
	/**
	 * May be empty; getCount, getItem and getView then fall back to a blank ClientState.
	 */
	public ArrayList<ClientState> sessions=new ArrayList<>();

	public SessionAdapter(FrontActivity activity) {
		super();
		this.activity=activity;
	}

	// sort if requested and refresh UI
	public final void refresh(boolean updateList) {
		if(updateList) Collections.sort(sessions, activity.sessionComparator);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		final int sessionSize=sessions.size();
		return sessionSize==0 ? 1 : sessionSize; // return placeholder cell for empty list
	}

	@Override
	public final Object getItem(int position) {
		final int sessionSize=sessions.size();
		return sessionSize==0 ? new ClientState() : position<sessionSize ? sessions.get(position) : new ClientState(); // return placeholder if position out of list
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int sessionSize=sessions.size();
		// With a non-empty list the position is used directly, so unlike getItem an out-of-range
		// position throws here.
		final ClientState session=sessionSize!=0 ? sessions.get(position) : new ClientState();

		if(convertView==null) {
			AppLog.log(tag, "convertView null getView position "+position);
			convertView=new SessionCell(activity, activity.sessionList.getContext(), session, position);
		} else {
			// reuse cell
			androidx.activity.result.SharedHelpers.logWithNumber("convertView not null getView position ", position, tag);
			SessionCell cell=(SessionCell)convertView;

			// check position in tag for view reuse - if not match create new view
			Integer tagPosition=(Integer)cell.getTag();

			// SessionCell.getTag returns its position field; a mismatch, such as a cell for
			// position 2 offered for position 0, builds a fresh cell instead of rebinding.
			if(tagPosition==null || tagPosition!=position) {
				AppLog.log(tag, "create new convertView position "+position);
				convertView=new SessionCell(activity, activity.sessionList.getContext(), session, position);
			} else cell.bindSession(activity.sessionList.getContext(), session);
		}

		return convertView;
	}
}
