/*
 * Guided-step picker driven by its launching intent. R reads the title, subtitle, icon, item list,
 * initial selection and dialog strings from the extras. It adds one action per BaseNode with ids 0
 * to n-1, then a cancel with id 1000, and A focuses the preset row once. T finishes with RESULT_OK
 * and SELECTION_RESULT_POSITION for a picked item, or RESULT_CANCELED for any id outside the list.
 * For a TextItem with a label it first opens a page, and for a TextItem with only a detail it
 * shows a confirmation dialog instead of finishing.
 */
package app.brivozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;

import app.list.ListTouchHandler;
import app.item.BaseNode;
import app.item.TextItem;
import app.license.AppLog;
import net.alfacastx.R;

public class SelectionStepFragment extends androidx.leanback.app.f_2 {
  public ComponentActivity activity;
  public String title;
  public String subtitle;
  public Drawable iconDrawable;
  /**
   * Defaults used when the intent has no extras; with extras, any missing dialog key also falls
   * back to an empty string.
   */
  public String dialogTitle = "";
  public String dialogMessage = "";
  public String dialogPositive = "";
  public String dialogNegative = "";
  public ArrayList items = new ArrayList<BaseNode>();
  /** Row of the current setting (SELECTION_INDEX), focused when the list first shows; -1 none. */
  public int selectionIndex = -1;

  @Override
  public void R(ArrayList actions) {
    // init values
    Intent intent = activity.getIntent();
    title = l(R.string.Settings);
    subtitle = l(R.string.Please_choose_your_action);
    if (intent != null && intent.getExtras() != null) {
      Bundle bundle = intent.getExtras();
      // Unlike the dialog keys, these have no fallback: an absent key sets the title or subtitle
      // to null, replacing the defaults above.
      title = bundle.getString("SELECTION_TITLE");
      subtitle = bundle.getString("SELECTION_SUBTITLE");
      // Every entry must be a BaseNode, because the loop below casts each one. A
      // missing array leaves items null, and then only the cancel action is added.
      items = (ArrayList) bundle.getSerializable("SELECTION_ITEMS_ARRAY");
      selectionIndex = bundle.getInt("SELECTION_INDEX", -1);
      int imageID = bundle.getInt("SELECTION_IMAGE", -1);
      if (imageID != -1) {
        iconDrawable = activity.getDrawable(imageID);
      }
      // dialog definitions
      dialogTitle = bundle.getString("SELECTION_DIALOG_TITLE", "");
      dialogMessage = bundle.getString("SELECTION_DIALOG_MESSAGE", "");
      dialogPositive = bundle.getString("SELECTION_DIALOG_POSITIVE", "");
      dialogNegative = bundle.getString("SELECTION_DIALOG_NEGATIVE", "");
      bundle.getString("SELECTION_DIALOG_ICON", "");
    }
    // fill actions
    if (items != null) {
      long itemIndex = 0;
      for (Object item : items) {
        // items
        BaseNode contractItem = (BaseNode) item;
        SpannableString titleString = contractItem.title.getSpannable();
        SpannableString subString = contractItem.details.getSpannable();
        androidx.leanback.widget.b0 action = new androidx.leanback.widget.b0();
        action.a = -1L;
        // Ids follow list order, so T can use an id directly as an index into items.
        action.a = itemIndex;
        action.b = titleString;
        action.e = null;
        action.c = subString;
        action.f = null;
        // plain text input without suggestions
        action.g = 524289;
        action.h = 524289;
        action.i = 1;
        action.j = 1;
        action.d = 112;
        action.k = null;
        actions.add(action);
        itemIndex += 1;
      }
    }
    // cancel
    String cancelTitle = l(R.string.Cancel);
    String cancelDescription = l(R.string.Return_back);
    androidx.leanback.widget.b0 action = new androidx.leanback.widget.b0();
    action.a = -1L;
    // 1000 stays outside the item range while there are at most 1000 items, so T treats it as
    // cancel.
    action.a = 1000L;
    action.b = cancelTitle;
    action.e = null;
    action.c = cancelDescription;
    action.f = null;
    action.g = 524289;
    action.h = 524289;
    action.i = 1;
    action.j = 1;
    action.d = 112;
    action.k = null;
    actions.add(action);
  }

  @Override
  public void A() {
    super.A();
    if (selectionIndex >= 0 && selectionIndex < b0.size()) {
      setSelectedActionPosition(selectionIndex);
    }
    // Reset so the preset row is focused only on the first resume, not on later ones.
    selectionIndex = -1;
  }

  @Override
  public int V() {
    return R.style.AppTVTheme_Leanback_GuidedStep;
  }

  @Override
  public androidx.leanback.widget.GuidanceStylist.Guidance S() {
    Drawable icon = activity.getDrawable(R.drawable.tv_icon_settings);
    if (iconDrawable != null) {
      icon = iconDrawable;
    }
    return new androidx.leanback.widget.GuidanceStylist.Guidance(title, subtitle, null, icon);
  }

  @Override
  public void T(androidx.leanback.widget.b0 action) {
    int pos = (int) action.a;

    // pass-through
    Intent intent = new Intent();

    // cancel
    if ((pos < 0) || (items == null) || (pos >= items.size())) {
      activity.setResult(Activity.RESULT_CANCELED, intent);
      activity.finish();
      return;
    }

    androidx.leanback.widget.a0 dialogBuilder;

    BaseNode clickedItem = (BaseNode) items.get(pos);
    if (clickedItem instanceof TextItem) {
      TextItem itemText = (TextItem) clickedItem;
      // A label takes priority: the page is opened and the method still falls through to finish
      // with RESULT_OK, so the caller also gets the position.
      if (!itemText.label.isEmpty()) {
        String urlString = itemText.label;
        AppLog.log("m", "open url " + urlString);
        android.support.v4.media.session.ActivityUtils.openPage(activity, urlString);
      } else if (!itemText.detail.isEmpty()) {
        AlertDialog.Builder builder = androidx.leanback.widget.a0.a(activity, dialogTitle, dialogMessage);
        dialogBuilder = new androidx.leanback.widget.a0(builder, dialogPositive, dialogNegative);
        // main dialog action result
        dialogBuilder.d_2 = new ListTouchHandler(this, itemText, 22, false);
        // focus the positive button
        AlertDialog dialog = (AlertDialog) dialogBuilder.b;
        View yesButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (yesButton != null) {
          yesButton.requestFocus();
        }
        dialog.show();
        return;
      }
    }
    // finish
    intent.putExtra("SELECTION_RESULT_POSITION", pos);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  // fragment interface

  @Override
  public void s(Context context) {
    super.s(context);
    AppLog.log("m", "onAttach");

    if (androidx.activity.result.SharedHelpers.isActivity(context)) {
      activity = (ComponentActivity) ((Activity) context);
    }
  }

  @Override
  public void w() {
    C = true;
    AppLog.log("m", "onDetach");

    // The other methods dereference activity without a check, so none of them may run between this
    // call and the next s.
    activity = null;
  }

}
