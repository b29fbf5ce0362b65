/*
 * Shows a selection list passed in through intent extras, with a header row built from the
 * subtitle and image extras placed above the items. onCreate finishes at once when extras are
 * missing or the item list is empty, marks the node at SELECTION_INDEX when it is a SpanItem, and
 * shifts the adapter's selected position by one to make room for the header. Cell clicks go to a
 * SelectionClickListener that carries the dialog texts from the extras, and the toolbar's Done
 * button is handled by ClickHandler 2.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.BaseActivity;
import app.activation.CellAdapter;
import app.activation.ClickHandler;
import dialog.SelectionClickListener;
import app.input.ViewUtils;
import app.item.BaseNode;
import app.item.IconItem;
import app.item.SpanItem;
import app.license.AppLog;
import app.license.AppUtil;

import java.util.ArrayList;

import net.alfacastx.R;
import net.dortevo.ximobile.XIButton;

public class IndexSelectionActivity extends BaseActivity {
    public static final int NO_VALUE = 0;
    /**
     * Created in onCreate; it stays null when onCreate finishes early.
     */
    public CellAdapter cellAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index_selection);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras there is nothing to list, so the screen closes before any view is set up.
        if (extras == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.index_toolbar);
        String title = extras.getString("SELECTION_TITLE", getString(R.string.Settings));
        AppLog.debug("IndexSelectionActivity", "set title " + title);
        toolbar.setTitle(title);
        setActionBar(toolbar);

        RecyclerView recyclerView = findViewById(R.id.index_list);
        // The items extra is cast unchecked to a list of BaseNode.
        ArrayList<BaseNode> nodeArrayList = (ArrayList<BaseNode>) extras.get("SELECTION_ITEMS_ARRAY");

        // A missing or empty list is reported with a toast, and the screen closes.
        if (nodeArrayList == null || nodeArrayList.isEmpty()) {
            SparseArray<Object> reasonObject = new SparseArray<>();
            AppLog.error("IndexSelectionActivity", "invalid items");
            reasonObject.put(32, 20);
            ViewUtils.showInfoToast(this, reasonObject);
            finish();
            return;
        }

        // An index past the end falls back to the first item: with 5 items, index 7 becomes 0.
        int nodeIndex = extras.getInt("SELECTION_INDEX", NO_VALUE);

        if (nodeIndex >= nodeArrayList.size()) {
            nodeIndex = 0;
        }

        BaseNode selectedNode = nodeArrayList.get(nodeIndex);

        if (selectedNode instanceof SpanItem) {
            SpanItem spanNode = (SpanItem) selectedNode;
            // Only SpanItem nodes carry the flag; a node of any other type is left unmarked.
            spanNode.flag = true;
        }

        // header
        String headerTitle = extras.getString("SELECTION_SUBTITLE", "");
        String headerIcon = extras.getString("SELECTION_IMAGE", "");
        int selectedPosition = extras.getInt("SELECTION_DEFAULT", -1);
        IconItem headerNode = new IconItem(headerTitle, 0, headerIcon);
        // Adapter positions count the header at index 0, so SELECTION_DEFAULT 2 becomes 3, while
        // -1 (no default) stays -1.
        int totalItems = selectedPosition != -1 ? selectedPosition + 1 : selectedPosition;
        // resource dialogue
        String dialogueTitle = extras.getString("SELECTION_DIALOG_TITLE", "");
        String dialogueMessage = extras.getString("SELECTION_DIALOG_MESSAGE", "");
        String dialoguePositive = extras.getString("SELECTION_DIALOG_POSITIVE", "");
        String dialogueNegative = extras.getString("SELECTION_DIALOG_NEGATIVE", "");
        String dialogueIcon = extras.getString("SELECTION_DIALOG_ICON", "");

        // setup list
        headerNode.cornerRatio = 0.1f;
        // cornerRatio is set before computeLayout so the computed layout uses it.
        headerNode.computeLayout();
        headerNode.isHeader = true;
        // The header is inserted into a copy, so the list read from the extras keeps its own
        // indices.
        ArrayList<BaseNode> pageArrayList = new ArrayList<>(nodeArrayList);
        pageArrayList.add(NO_VALUE, headerNode);
        cellAdapter = new CellAdapter(pageArrayList);
        cellAdapter.selectedPosition = totalItems;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(cellAdapter);
        // disable animator
        RecyclerView.ItemAnimator itemAnimator = null;
        // With no item animator, selection changes redraw without animation.
        recyclerView.setItemAnimator(itemAnimator);
        // set click listener
        SelectionClickListener clickListener2 = new SelectionClickListener(this, dialogueTitle, dialogueMessage, dialoguePositive, dialogueNegative, dialogueIcon);
        cellAdapter.clickListener = clickListener2;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        AppLog.debug("IndexSelectionActivity", "onCreateOptionsMenu");

        // apply toolbar buttons
        MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "");
        XIButton menuButton = new XIButton(IndexSelectionActivity.this);
        // Horizontal padding is 20 scaled by density, the same spacing as the menu button on the
        // front screen.
        float padding = AppUtil.getScaledDensity(IndexSelectionActivity.this) * 20;
        menuButton.setText(getString(R.string.Done));
        menuButton.setBackgroundResource(R.drawable.mobile_ripple_button);
        menuButton.setTextColor(getColor(R.color.colorActionButton));
        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.actionButtonTextSize));
        menuButton.setStateListAnimator(null);
        menuButton.setPadding((int) padding, 0, (int) padding, 0);
        menuButton.setOnClickListener(new ClickHandler(2, IndexSelectionActivity.this));
        menuItem.setActionView(menuButton);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
}
