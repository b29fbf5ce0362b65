package androidx.leanback.widget;

import android.view.ViewGroup;

/**
 * Presenter under its minified name: d creates, c binds and e unbinds a view holder.
 */
public abstract class k1_2 extends Presenter {
    public abstract void c(j1_2 viewHolder, Object item);

    public abstract j1_2 d(ViewGroup parent);

    public abstract void e(j1_2 viewHolder);

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        return d(parent);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        c((j1_2) viewHolder, item);
    }

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
        e((j1_2) viewHolder);
    }
}
