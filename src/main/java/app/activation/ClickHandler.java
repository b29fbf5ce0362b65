/*
 * Serves as one View.OnClickListener for several unrelated actions. tag picks the action, and
 * object holds the target that the action casts to. A tag that does not match the object's type
 * fails with a ClassCastException only when the view is clicked. The actions start activities,
 * return results from list and input screens, open a confirmation dialog, or clear, toggle and
 * mask text fields.
 */
package app.activation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.ActivityUtils;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.emoji2.text.y_2;

import app.item.BaseNode;
import app.item.EditItem;
import app.item.SpanItem;
import app.license.AppLog;
import app.list.ListTouchHandler;
import app.textfield.d;
import app.textfield.DropdownMenuEndIconDelegate;
import app.textfield.t_2;
import net.obvalia.mobile.ChannelsActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.IndexSelectionActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.InputTextActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.OptionsTVActivity;
import net.alfacastx.R;

public final class ClickHandler implements View.OnClickListener {
	/**
	 * Values 0 to 7 have their own branches. Any other value falls to the masking toggle, which
	 * needs a t_2 object.
	 */
	public final int tag;
	public final Object object;
	
	public ClickHandler(int tag, Object object) {
		this.tag = tag;
		this.object = object;
	}
	
    @Override
	public final void onClick(View view) {
		switch(tag) {
			case 0:
				ChannelsActivity channelsActivity = (ChannelsActivity) object;
				int flagsActivity = ChannelsActivity.DEFAULT_FLAG;
				Intent intent = new Intent(channelsActivity, VideoActivity.class);
				AppLog.debug("ChannelsActivity", "selected session " + channelsActivity.sessionId.getHexString());
				// NO_HISTORY keeps the video screen out of the back stack once it is left. The
				// channels screen then finishes, so Back does not return to it either.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("SESSIONID", channelsActivity.sessionId);
				intent.putExtra("CHANNELID", channelsActivity.extraId);
				channelsActivity.startActivity(intent);
				AppLog.debug("ChannelsActivity", "started video activity for session " + channelsActivity.sessionId.getHexString());
				channelsActivity.finish();
				break;
			case 1:
				FrontActivity frontActivity = (FrontActivity) object;
				int noValueFrontActivity = FrontActivity.NO_VALUE;
				// The callback is installed on the TextSupport singleton before its target is cast
				// to ListTouchHandler and shown, so it is in place when show() runs.
				TextSupport.getInstance().extraHolder = new FrontActivityCallback(frontActivity);
				TextSupport textSupport = TextSupport.getInstance();
				AppLog.debug("p", "show");
				((ListTouchHandler) textSupport.target).show();
				break;
			case 2:
				IndexSelectionActivity indexSelectionActivity = (IndexSelectionActivity) object;
				int flagsIndexSelectionActivity = IndexSelectionActivity.NO_VALUE;
				Intent indexIntent = new Intent();
				BaseNode item = null;
				int index;
				// Makes two passes over the same list. The first pass finds the first flagged
				// SpanItem to get its id, and the second finds its list index.
				for(index = 0; index < indexSelectionActivity.cellAdapter.items.size(); index += 1) {
					BaseNode item2 = (BaseNode) indexSelectionActivity.cellAdapter.items.get(index);
					if(item2 instanceof SpanItem) {
						SpanItem spanItem = (SpanItem) item2;
						if(spanItem.flag) {
							item = spanItem;
							break;
						}
					}
				}
				int id = -1;
				if(item != null)
					id = item.id;
				indexIntent.putExtra("SELECTION_RESULT_ID", id);
				int countIndex = -1;
				for(index = 0; index < indexSelectionActivity.cellAdapter.items.size(); index += 1) {
					BaseNode item2 = (BaseNode) indexSelectionActivity.cellAdapter.items.get(index);
					if(item2 instanceof SpanItem) {
						SpanItem spanItem = (SpanItem) item2;
						if(spanItem.flag) {
							countIndex = index;
							break;
						}
					}
				}
				// The reported position is one less than the list index: index 3 yields 2, and
				// having no flagged item yields -2.
				indexIntent.putExtra("SELECTION_RESULT_POSITION", countIndex - 1);
				indexSelectionActivity.setResult(Activity.RESULT_OK, indexIntent);
				indexSelectionActivity.finish();
				break;
			case 3:
				InfoActivity infoActivity = (InfoActivity) object;
				int flagsInfoActivity = InfoActivity.defaultFlag;
				String titleK = infoActivity.getString(R.string.Disconnect);
				String contentK = infoActivity.getString(R.string.Do_you_want_to_disconnect_client);
				// An empty connectionId switches the title and message to the disconnect-all
				// wording.
				if(infoActivity.connectionId.isEmpty()) {
					titleK = infoActivity.getString(R.string.Disconnect_all);
					contentK = infoActivity.getString(R.string.Do_you_want_to_disconnect_all_clients);
				}
				y_2 dialogHelper = ActivityUtils.questionDialog(infoActivity, titleK, contentK, infoActivity.getString(R.string.Yes), infoActivity.getString(R.string.No), "icon_question");
				// The answer listener is set before the dialog is shown.
				dialogHelper.d_2 = new InfoActivityListener(infoActivity);
				((Dialog) dialogHelper.b).show();
				break;
			case 4:
				InputTextActivity inputTextActivity = (InputTextActivity) object;
				int noValueInputTextActivity = InputTextActivity.defaultFlag;
				Intent returnIntent = new Intent();
				InputMethodManager inputManager = (InputMethodManager) inputTextActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				BaseNode inputItemTemp = null;
				for(index = 0; index < inputTextActivity.adapter.items.size(); index += 1) {
					BaseNode item2 = (BaseNode) inputTextActivity.adapter.items.get(index);
					if(item2 instanceof EditItem) {
						EditItem editItem = (EditItem) item2;
						// Only the EditItem with id 0 supplies the result. If there is none, an
						// empty string is returned.
						if(editItem.id == 0) {
							inputItemTemp = editItem;
							break;
						}
					}
				}
				returnIntent.putExtra("INPUT_TEXT_RESULT", inputItemTemp != null ? inputItemTemp.details.toString() : "");
				inputTextActivity.setResult(Activity.RESULT_OK, returnIntent);
				// The soft keyboard is hidden through the clicked view's window token before the
				// screen finishes.
				if(inputManager != null)
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				inputTextActivity.finish();
				break;
			case 5:
				FrontTVActivity frontTVActivity = (FrontTVActivity) object;
				int noStateValue = FrontTVActivity.DEFAULT_STATE;
				// Request code 10000 identifies this launch when the options screen returns its
				// result.
				frontTVActivity.startActivityForResult(new Intent(frontTVActivity, OptionsTVActivity.class), 10000);
				break;
			case 6:
				d clearDelegate = (d) object;
				EditText input = clearDelegate.i;
				if(input != null) {
					Editable text = input.getText();
					// Focus is moved to the field before clearing, but only when the clicked view
					// holds focus.
					if(view.hasFocus())
						clearDelegate.i.requestFocus();
					if(text != null)
						text.clear();
					clearDelegate.p();
				}
				break;
			case 7:
				((DropdownMenuEndIconDelegate) object).toggleDropdownOnTouch();
				break;
			default:
				t_2 toggleDelegate = (t_2) object;
				EditText passwordEditText = toggleDelegate.f;
				if(passwordEditText != null) {
					// The selection end is saved before the transformation method is swapped and
					// restored afterwards. -1, meaning no selection, is not restored.
					int selection = passwordEditText.getSelectionEnd();
					// Switches between masked and plain text: an existing
					// PasswordTransformationMethod is removed, and anything else, including none,
					// is replaced with one.
					if(toggleDelegate.f != null && (toggleDelegate.f.getTransformationMethod() instanceof PasswordTransformationMethod))
						toggleDelegate.f.setTransformationMethod(null);
					else
						toggleDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
					if(selection >= 0)
						toggleDelegate.f.setSelection(selection);
					toggleDelegate.p();
				}
				break;
		}
	}
}
