package androidx.leanback.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.p_2;
import androidx.leanback.R;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.n2_2;

import app.brivozo.FrontGridPresenter;

/**
 * Vertical grid fragment (title bar over a grid) under its minified names: n0 adapter, o0 grid
 * presenter, p0 grid view holder, q0 item click listener, s0 selected position, u0 selection
 * listener. Subclasses hook the fragment callbacks as s (attach), t (create), w (detach) and
 * q (view and activity created, once per view); C stands for the base call those hooks replace.
 */
public class i_2 extends BrandedSupportFragment {
    public ObjectAdapter n0;
    public FrontGridPresenter o0;
    public n2_2 p0;
    public p_2 q0;
    public int s0 = -1;
    public final h_2 u0 = new h_2(this);
    public boolean C;

    public void s(Context context) {
    }

    public void t(Bundle savedInstanceState) {
    }

    public void w() {
    }

    public void q() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        s(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        w();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        q();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.lb_vertical_grid_fragment, container, false);
        ViewGroup gridFrame = (ViewGroup) root.findViewById(R.id.grid_frame);
        installTitleView(inflater, gridFrame, savedInstanceState);
        ViewGroup gridDock = (ViewGroup) root.findViewById(R.id.browse_grid_dock);
        p0 = (n2_2) o0.onCreateViewHolder(gridDock);
        gridDock.addView(p0.view);
        if (n0 != null) {
            o0.onBindViewHolder(p0, n0);
            if (s0 != -1) {
                p0.c.setSelectedPosition(s0);
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BrowseFrameLayout gridFrame = (BrowseFrameLayout) view.findViewById(R.id.grid_frame);
        if (getTitleHelper() != null) {
            gridFrame.setOnFocusSearchListener(getTitleHelper().getOnFocusSearchListener());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        p0 = null;
    }
}
