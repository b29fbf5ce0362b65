package androidx.fragment.app;

import app.item.ListItem;
import app.item.SelectionListener;
import app.license.AppLog;

import net.obvalia.mobile.ActivateActivity;
import net.obvalia.mobile.InfoActivity;

/**
 * Popup choices of two phone screens: kind 5 the licence screen's menu (row 0 opens the store),
 * kind 6 the statistics refresh period of the connection info screen (1, 2, 3, 5 or 10 s).
 */
public final class e1_2 implements SelectionListener {

    private static final int[] PERIODS = {1, 2, 3, 5, 10};

    public final int kind;
    public final Object target;

    public e1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(int position, ListItem item) {
        if (kind == 5) {
            if (item.id == 0) {
                android.support.v4.media.session.ActivityUtils.openPage((ActivateActivity) target, "https://vendor.example/shop");
            }
            return;
        }
        if (kind == 6 && item.id >= 0 && item.id < PERIODS.length) {
            InfoActivity activity = (InfoActivity) target;
            activity.pollState = PERIODS[item.id];
            AppLog.info("InfoActivity", "statistics period " + activity.pollState + " s");
        }
    }
}
