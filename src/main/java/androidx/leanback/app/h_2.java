package androidx.leanback.app;

import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

/**
 * Selection listener of the grid fragment: keeps the selected position and shows the title only
 * while the selection is in the first column.
 */
public final class h_2 implements OnItemViewSelectedListener {
    public final i_2 fragment;

    public h_2(i_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (fragment.p0 == null) {
            return;
        }
        int position = fragment.p0.c.getSelectedPosition();
        if (position != fragment.s0) {
            fragment.s0 = position;
            if (fragment.p0.c.findViewHolderForAdapterPosition(position) != null) {
                fragment.showTitle(!fragment.p0.c.hasPreviousViewInSameRow(position));
            }
        }
    }
}
