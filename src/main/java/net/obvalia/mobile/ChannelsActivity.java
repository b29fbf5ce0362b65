/*
 * Lists the channels of one client session so the user can pick one to connect. The session is
 * looked up through the id passed in the launching intent; if any step of that lookup finds
 * nothing, a toast is shown and the activity finishes. Otherwise a header row and one row per
 * channel fill the list. A TextSupport click handler gets both the adapter and the still-disabled
 * connect button.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.ActivityUtils;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.activation.CellAdapter;
import app.activation.ClickHandler;
import app.activation.BaseActivity;
import app.activation.TextSupport;

import app.license.AppLog;

import app.item.BaseNode;
import app.item.SpanItem;
import app.item.IconItem;

import net.alfacastx.R;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.ClientState;
import net.dortevo.ximobile.XIButton;

import app.input.ViewUtils;

public class ChannelsActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    /**
     * Serializable id read from the SESSIONID extra; it stays null when onCreate finds no id.
     */
    public XCXID sessionId;
    public XCXID extraId;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        // Cleared by the first missing piece, checked in order: intent, extras, the id, then the
        // session itself.
        boolean success = true;

        ClientState session = null;

        Intent intent = getIntent();

        if (intent != null)
        {
            Bundle extras = intent.getExtras();

            if (extras != null)
            {

                sessionId = (XCXID) extras.getSerializable("SESSIONID");

                if (sessionId != null)
                {
                    session = XCCenterNotify.getInstance().getSession(sessionId);

                    if (session == null)
                    {
                        AppLog.warn("ChannelsActivity", "no session");
                        success = false;
                    }
                }
                else
                {
                    AppLog.warn("ChannelsActivity", "no sessionid");
                    success = false;
                }
            }
            else
            {
                AppLog.warn("ChannelsActivity", "extras");
                success = false;
            }
        }
        else
        {
            AppLog.warn("ChannelsActivity", "extras");
            success = false;
        }

        if (!success)
        {
            SparseArray<Object> XInfoData = new SparseArray<Object>();

            AppLog.warn("ChannelsActivity", "no session");

            XInfoData.put(32, 14);

            ViewUtils.showInfoToast(this, XInfoData);

            finish();

            // Returning here matters, because the code below dereferences session, which is null
            // on every failure path.
            return;
        }

        ///////////////////////////////////////////////////////////////////

        ArrayList<BaseNode> items = new ArrayList<BaseNode>();

        RecyclerView list = (RecyclerView)findViewById(R.id.channels_list);
        XIButton connect = (XIButton)findViewById(R.id.channels_connect);

        IconItem head;
        head = new IconItem(getString(R.string.Channels_list), 0, "icon_multi");
        head.cornerRatio = 0.10f;
        head.computeLayout();
        items.add(head);

        // Channel rows take numbers starting at 1 because the header takes 0; with two channels
        // the rows are numbered 1 and 2, matching their list positions.
        for (int i = 0; i < session.channels.size(); i++)
        {
            String name = ActivityUtils.channelName(this, session.channels.get(i).id);
            items.add(new SpanItem(name, i + 1, getString(R.string.Channel)));
        }

        CellAdapter adapter = new CellAdapter(items);
        adapter.clickListener = new TextSupport(this, connect, adapter);

        LinearLayoutManager XLayout = new LinearLayoutManager(this);

        list.setHasFixedSize(true);
        list.setLayoutManager(XLayout);
        list.setAdapter(adapter);
        list.setItemAnimator(null);

        // The connect button starts disabled and this method never enables it, so enabling is left
        // to the handlers that receive the button.
        connect.setEnabled(false);
        connect.setOnClickListener(new ClickHandler(0, this));
    }
}
