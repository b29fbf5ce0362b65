package net.obvalia.mobile;

import app.list.ListTouchHandler;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.BaseActivity;
import app.activation.CellAdapter;
import app.activation.ClickHandler;
import app.input.ViewUtils;
import app.item.IconItem;
import app.license.AppLog;
import app.license.AppUtil;

import java.util.ArrayList;

import net.alfacastx.R;
import net.dortevo.ximobile.XIButton;

/**
 * Lists the input rows passed under INPUT_TEXT_ITEMS_ARRAY between an image header and a text
 * footer, with a Done button in the action bar.
 */
public class InputTextActivity extends BaseActivity
{
    public static final int defaultFlag = 0;

    /* UI, list and input line callback */
    public CellAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);

        /* Initialize activity data */
        final Bundle extras = getIntent().getExtras();

        /* Check data validity */
        if (extras == null) {
            // finish() does not end onCreate, so the return is needed before extras is read below.
            finish();
            return; }

        /* Title */
        final Toolbar toolbar = (Toolbar)findViewById(R.id.input_text_toolbar);

        final String title = extras.getString("INPUT_TEXT_TITLE", getString(R.string.Settings));

        AppLog.debug("InputTextActivity", "set title " + title);

        toolbar.setTitle(title);
        setActionBar(toolbar);

        /* Create reference to input text list */
        final RecyclerView inputTextList = (RecyclerView)findViewById(R.id.input_text_list);

        /* Retrieve input items */
        final ArrayList items = (ArrayList)extras.get("INPUT_TEXT_ITEMS_ARRAY");

        // A missing or empty item list closes the activity after a warning toast, so a header and
        // footer are never shown on their own.
        if ((items == null) || items.isEmpty()) {
            final SparseArray<Object> content = new SparseArray<>();

            AppLog.warn("InputTextActivity", "invalid items");

            content.put(32, 20);

            /* Show info dialog */
            ViewUtils.showInfoToast(this, content);

            finish();

            return; }

        /* Retrieve item description */
        final String text = extras.getString("INPUT_TEXT_SUBTITLE", "");

        /* Retrieve description image */
        final String image = extras.getString("INPUT_TEXT_IMAGE", "");

        /* Retrieve default enabled flag */
        final boolean status = extras.getBoolean("INPUT_TEXT_DEFAULT_ENABLED", true);

        /* Header */
        final IconItem listHeader = new IconItem("", -1, image);

        /* Footer */
        final IconItem listFooter = new IconItem(text, -1, "");

        /* Specify relative position and cell image size */
        listHeader.cornerRatio = 0.1f;
        // Scale is set first so computeLayout() uses it.
        listHeader.computeLayout();

        /* Set default status */
        listHeader.defaultEnabled = status;

        /* Footer text style and placement */
        listFooter.textStyle = 2;
        listFooter.gravity = 81;

        /* Import item list */
        final ArrayList importList = new ArrayList<>(items);

        /* Build final list */
        importList.add(0, listHeader);
        // The copy leaves the list from the extras untouched. The final order is header, items,
        // footer: three items give five rows, with the items at positions 1 to 3.
        importList.add(listFooter);

        /* List adapter */
        adapter = new CellAdapter(importList);
        adapter.callback = new ListTouchHandler(this, inputTextList, 20, false);

        /* Optimized */
        inputTextList.setHasFixedSize(true);
        inputTextList.setLayoutManager(new LinearLayoutManager(this));
        inputTextList.setAdapter(adapter);

        /* Disables default item animations */
        inputTextList.setItemAnimator(null);

        /* Manually bring up input text view */
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // The null check covers a device without an input method service.
            imm.showSoftInput(inputTextList, InputMethodManager.SHOW_FORCED); }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        AppLog.debug("InputTextActivity", "onCreateOptionsMenu");

        /* Generate base */
        final MenuItem settings = menu.add(Menu.NONE, Menu.FIRST + 0, 1, "");

        /* Create text button */
        final XIButton textButton = new XIButton(this);

        /* Set left and right padding */
        final int padding = (int)(AppUtil.getScaledDensity(this) * 20f);

        /* 'Done' button in the action bar */
        textButton.setText(getString(R.string.Done));
        textButton.setBackgroundResource(R.drawable.mobile_ripple_button);
        textButton.setTextColor(getColor(R.color.colorActionButton));
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.actionButtonTextSize));
        textButton.setStateListAnimator(null);
        // Padding is 20 times the scaled density, truncated to whole pixels. For example, a
        // density of 2.625 gives 52 px on each side.
        textButton.setPadding(padding,  0, padding, 0);
        textButton.setOnClickListener(new ClickHandler(4, this));
        // Done starts as INPUT_TEXT_DEFAULT_ENABLED says; the first edit enables it (ItemTextWatcher).
        textButton.setEnabled(adapter == null || ((IconItem) adapter.items.get(0)).defaultEnabled);

        // The button replaces the item's own view, so the empty title is never drawn.
        // SHOW_AS_ACTION_ALWAYS keeps it out of the overflow menu.
        settings.setActionView(textButton);
        settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // The menu is shown only when this returns true.
        return true;
    }
}
