package androidx.fragment.app;

import android.content.Intent;
import android.view.View;

import app.activation.CellAdapter;
import app.item.ListItem;
import app.item.SelectionListener;
import app.item.SpanItem;
import app.license.AppLog;

import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.ActivateActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.LiveActivity;
import net.obvalia.mobile.SettingsActivity;
import net.obvalia.mobile.UpdateActivity;

/**
 * Popup choices: kind 2 the channel list's Reset (no channel picked, Connect disabled), kind 3
 * the front screen menu (rows 1-7 open a screen, 8 quits).
 */
public final class e_2 implements SelectionListener {

    public final Object first;
    public final int kind;
    public final Object second;

    public e_2(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void onItemSelected(int position, ListItem item) {
        if (kind == 2) {
            if (item.id == 0) {
                ((View) first).setEnabled(false);
                CellAdapter adapter = (CellAdapter) second;
                for (Object node : adapter.items) {
                    if (node instanceof SpanItem) {
                        ((SpanItem) node).flag = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if (kind != 3) {
            return;
        }
        FrontActivity activity = (FrontActivity) second;
        Class screen;
        switch (item.id) {
            case 1: screen = LiveActivity.class; break;
            case 2: screen = InfoActivity.class; break;
            case 3: screen = SettingsActivity.class; break;
            case 4: screen = InstructionActivity.class; break;
            case 5: screen = UpdateActivity.class; break;
            case 6: screen = AboutActivity.class; break;
            case 7: screen = ActivateActivity.class; break;
            case 8:
                AppLog.debug("FrontActivity", "quit");
                activity.finish();
                return;
            default:
                return;
        }
        Intent intent = new Intent(activity, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
