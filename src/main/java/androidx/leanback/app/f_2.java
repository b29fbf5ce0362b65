package androidx.leanback.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.b0;

import java.util.ArrayList;
import java.util.List;

/**
 * GuidedStepSupportFragment under the short names the TV steps are written against: R builds the
 * actions, S the guidance, T/W handle clicks, V gives the theme, Q refreshes one action, and the
 * lifecycle callbacks arrive as A (resume), y (pause), D (stop), s (attach), w (detach), r
 * (activity result) and z (permission result).
 */
public class f_2 extends GuidedStepSupportFragment {

    /** The actions R built, in display order (the same objects the step shows). */
    public List<b0> b0 = new ArrayList<>();
    /** The fragment arguments, taken when the step is created. */
    public Bundle f;
    /** The guidance views; U.e is the icon view once the view exists. */
    public Stylist U;
    /** Set by a step's callback where it stands for the super call; f_2 makes that call itself. */
    public boolean C;

    /** Guidance stylist that keeps the icon view, so a step can change the picture later. */
    public static class Stylist extends GuidanceStylist {
        public ImageView e;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, GuidanceStylist.Guidance guidance) {
            View view = super.onCreateView(inflater, container, guidance);
            e = getIconView();
            return view;
        }
    }

    /** Shows the step as the content of the activity. */
    public static int N(FragmentActivity activity, f_2 step) {
        return addAsRoot(activity, step, android.R.id.content);
    }

    public void R(ArrayList actions) {
    }

    public GuidanceStylist.Guidance S() {
        return new GuidanceStylist.Guidance("", "", "", null);
    }

    public void T(b0 action) {
    }

    public void W(b0 action) {
    }

    public int V() {
        return -1;
    }

    /** Shows the changed fields of the action at this position. */
    public void Q(int position) {
        List<GuidedAction> actions = getActions();
        if (position >= 0 && position < actions.size()) {
            GuidedAction action = actions.get(position);
            if (action instanceof b0) {
                ((b0) action).apply();
            }
            notifyActionChanged(position);
        }
    }

    public void A() {
    }

    public void y() {
    }

    public void D() {
    }

    public void s(Context context) {
    }

    public void w() {
    }

    public void r(int requestCode, int resultCode, Intent data) {
    }

    public void z(int requestCode, String[] permissions, int[] grantResults) {
    }

    public final String l(int id) {
        return getString(id);
    }

    /** getString under the name app.dispatch.DispatchRunnable reads. */
    public final String stringOf(int id) {
        return getString(id);
    }

    public final Resources k() {
        return getResources();
    }

    public final void L(Intent intent) {
        startActivity(intent);
    }

    public final void M(int requestCode, Intent intent) {
        startActivityForResult(intent, requestCode);
    }

    public final void K(Bundle arguments) {
        setArguments(arguments);
        f = arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        f = getArguments();
        super.onCreate(savedInstanceState);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        U = new Stylist();
        return U;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        ArrayList<b0> built = new ArrayList<>();
        R(built);
        b0 = built;
        for (b0 action : built) {
            action.apply();
            actions.add(action);
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return S();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action instanceof b0) {
            T((b0) action);
        }
    }

    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        if (action instanceof b0) {
            W((b0) action);
        }
        return true;
    }

    @Override
    public int onProvideTheme() {
        return V();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        s(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        A();
    }

    @Override
    public void onPause() {
        super.onPause();
        y();
    }

    @Override
    public void onStop() {
        super.onStop();
        D();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        w();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        r(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        z(requestCode, permissions, grantResults);
    }
}
