package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import app.brivozo.FrontGridPresenter;

/**
 * Item bridge adapter of the front grid: e requests the shadow wrapper, f is the focus
 * highlight; both take effect when l hands over the items. A click on an item goes to the
 * presenter's click listener.
 */
public class m2_2 extends ItemBridgeAdapter {
    public final FrontGridPresenter presenter;
    public Object e;
    public q_2 f;
    public ShadowOverlayHelper shadow;

    public m2_2(FrontGridPresenter presenter) {
        this.presenter = presenter;
    }

    public void l(ObjectAdapter adapter) {
        if (e != null && presenter.adapterHolder != null) {
            shadow = presenter.adapterHolder.g();
            setWrapper(new ItemBridgeAdapterShadowOverlayWrapper(shadow));
        }
        if (f != null) {
            setFocusHighlight(f);
        }
        setAdapter(adapter);
    }

    @Override
    protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
        if (viewHolder.itemView instanceof ViewGroup) {
            ((ViewGroup) viewHolder.itemView).setTransitionGroup(true);
        }
        if (shadow != null) {
            shadow.onViewCreated(viewHolder.itemView);
        }
    }

    @Override
    protected void onBind(final ItemBridgeAdapter.ViewHolder viewHolder) {
        if (presenter.headerPresenter != null) {
            viewHolder.getViewHolder().view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter.headerPresenter != null) {
                        presenter.headerPresenter.onItemClicked(viewHolder.getViewHolder(), viewHolder.getItem(), null, null);
                    }
                }
            });
        }
    }

    @Override
    protected void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
        if (presenter.headerPresenter != null) {
            viewHolder.getViewHolder().view.setOnClickListener(null);
        }
    }

    @Override
    protected void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        viewHolder.itemView.setActivated(true);
    }
}
