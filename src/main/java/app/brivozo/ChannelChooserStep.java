/*
 * Builds a list of one entry per channel of the session named by the bundle's "SESSIONID" value,
 * then one more entry with id 4096, and reacts when an entry is chosen. Choosing 4096 just
 * finishes the activity; any other entry starts VideoTVActivity with the session id and a channel
 * id built from the entry's index, then finishes. The activity field is set in s when the context
 * is an Activity and cleared in w. T reads the sessionId that R stores, so it depends on R having
 * run first.
 */
package app.brivozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import androidx.activity.result.SharedHelpers;
import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.widget.b0;
import app.input.ViewUtils;
import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCXID;

public class ChannelChooserStep extends androidx.leanback.app.f_2 {
    /**
     * Null until R reads it from the bundle; T forwards it unchanged as the "SESSIONID" extra.
     */
    public XCXID sessionId;
    /**
     * Assigned in s only when SharedHelpers.isActivity accepts the context, and set back to null
     * in w.
     */
    public ComponentActivity activity;

    @Override
    public final void R(ArrayList list) {
        Bundle bundle = f;
        // Without the bundle there is no session to list, so the code shows an info toast and
        // closes the activity instead of building entries.
        if (bundle == null) {
            AppLog.error("f", "no session");
            SparseArray sparseArray = new SparseArray();
            sparseArray.put(32, 14);
            ViewUtils.showInfoToast(this.activity, sparseArray);
            this.activity.finish();
            return;
        }
        sessionId = (XCXID) bundle.getSerializable("SESSIONID");
        ClientState session = XCCenterNotify.getInstance().getSession(sessionId);
        // With no session found, the loop is skipped and the list ends up holding only the 4096
        // entry.
        if (session != null) {
            for (int i = 0; i < session.channels.size(); ++i) {
                b0 action = new b0();
                action.a = -1L;
                // The id is the zero-based channel index, while the label counts from one: index 0
                // gets id 0 and the label "Channel 1".
                action.a = i;
                action.b = l(R.string.Channel) + " " + (i + 1);
                action.e = null;
                action.c = activity.getString(R.string.Connect);
                action.f = null;
                action.g = 524289;
                action.h = 524289;
                action.i = 1;
                action.j = 1;
                action.d = 112;
                action.k = null;
                list.add(action);
            }
        }
        // 4096 marks the cancel action
        b0 cancelAction = new b0();
        cancelAction.a = -1L;
        cancelAction.a = 4096L;
        cancelAction.b = l(R.string.Cancel);
        cancelAction.e = null;
        cancelAction.c = l(R.string.Return_back);
        cancelAction.f = null;
        cancelAction.g = 524289;
        cancelAction.h = 524289;
        cancelAction.i = 1;
        cancelAction.j = 1;
        cancelAction.d = 112;
        cancelAction.k = null;
        list.add(cancelAction);
    }

    @Override
    public final Guidance S() {
        String l = l(R.string.Choose_the_channel);
        String l2 = l(R.string.Channels_list);
        Drawable drawable = activity.getDrawable(R.drawable.tv_icon_channels);
        // The channels-list string is passed as the first argument and the choose-the-channel
        // string as the second.
        return new Guidance(l2, l, null, drawable);
    }

    @Override
    public final void T(b0 gse) {
        long id = gse.a;
        // Any id other than 4096 is treated as a channel index written by R.
        if (id == 4096L) {
            activity.finish();
            return;
        }
        // The long id is narrowed to int and combined with the constant 1; for example, choosing
        // the entry labelled "Channel 3" passes index 2.
        XCXID channelId = AppUtil.buildChannelId(1, (int) id);
        Intent intent = new Intent(activity, VideoTVActivity.class);
        intent.putExtra("SESSIONID", sessionId);
        intent.putExtra("CHANNELID", channelId);
        // The video activity is launched before this one finishes, so the chooser does not stay
        // behind it.
        L(intent);
        activity.finish();
    }

    @Override
    public final int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        AppLog.debug("f", "onAttach");
        if (SharedHelpers.isActivity(context)) {
            this.activity = (ComponentActivity) ((Activity) context);
        }
    }

    @Override
    public final void w() {
        // C is set before activity is cleared; after this, code that uses activity would meet
        // null.
        this.C = true;
        AppLog.debug("f", "onDetach");
        this.activity = null;
    }
}
