/*
 * Shows an information screen with a Not now button and a four-row list: an icon row, an
 * Information header, a thank-you line and a store row drawn in the attention color. The button
 * and the list clicks each get a listener object built with this activity, and nothing here loads
 * or saves settings.
 */
package net.obvalia.mobile;

import android.os.Bundle;

import androidx.emoji2.text.p_2;
import androidx.leanback.widget.c0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.activation.CellAdapter;
import app.activation.BaseActivity;

import app.license.AppLog;

import app.item.BaseNode;
import app.item.IconItem;
import app.item.SectionItem;

import net.alfacastx.R;
import net.dortevo.ximobile.XIButton;

public class SwitchActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    public XIButton cancelButton;
    public CellAdapter adapter;
    /**
     * Created with the activity, so it is ready when onCreate assigns it to the adapter.
     */
    public final p_2 itemListener = new p_2(24, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("SwitchActivity", "onCreate");
        setContentView(R.layout.activity_switch);

        cancelButton = (XIButton) findViewById(R.id.switch_cancel);
        cancelButton.setText(getString(R.string.Not_now));
        cancelButton.setOnClickListener(new c0_2(6, this));

        ArrayList<BaseNode> data = new ArrayList<>();
        final RecyclerView list = (RecyclerView) findViewById(R.id.switch_list);

        // Unlike the settings screen, the top row uses the named icon instead of avatar bytes
        // built from the saved settings.
        IconItem avatarRef = new IconItem("", 0, "icon_alfax");
        avatarRef.cornerRatio = 0.1f;
        avatarRef.computeLayout();

        data.add(avatarRef);

        String beautyLabel = getString(R.string.Information);
        data.add(new SectionItem(beautyLabel, 1, ""));

        // A space and the U+2764 heart character are appended to the localized thank-you text.
        beautyLabel = getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764";
        data.add(new SectionItem(beautyLabel, 2, ""));

        beautyLabel = getString(R.string.Visit_the_store);
        BaseNode item = new SectionItem(beautyLabel, 3, "");
        // titleColor holds a color resource id, which marks the store row apart from the other
        // rows.
        item.titleColor = R.color.color_attention;

        data.add(item);

        adapter = new CellAdapter(data);
        adapter.clickListener = itemListener;

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // With no item animator, row changes are drawn without animation, as on the settings
        // screen.
        list.setItemAnimator(null);
    }
}
