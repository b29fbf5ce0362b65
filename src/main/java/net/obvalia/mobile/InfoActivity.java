package net.obvalia.mobile;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toolbar;

import androidx.fragment.app.e1_2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.BaseActivity;
import app.activation.CellAdapter;
import app.activation.ClickHandler;
import app.activation.InfoActivityListener;
import app.item.IconItem;
import app.item.SectionItem;
import app.item.ValueItem;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.ChannelTitleBuilder;
import app.notify.NotifyReceiver;

import java.util.ArrayList;

import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCXID;

/**
 * Shows the incoming connection or, in broadcast mode, the streamed channel. Rows 8 to 12 are
 * rewritten by resetUi from onResume and from showNoConnection.
 */
public class InfoActivity extends BaseActivity
{
    public static final int defaultFlag = 0;

    /* UI layout and list */
    public CellAdapter adapter;
    public Button disconnectButton;
    public Toolbar toolbar;

    /* Activity binded sessionId and connection Id */
    public XCXID sessionId;
    public XCXID connectionId;

    /* Activity states */
    public int initialState = 1;
    public int retryCount = 1;
    public int pollState = 1;
    public int linkState = 1;

    /* UI alive */
    public NotifyReceiver notifyReceiver4 = null;

    /* Listener implementation for list cells */
    public final InfoActivityListener listener = new InfoActivityListener(this);

    /* Helper bound to this activity */
    public final e1_2 fragmentHelper = new e1_2(6, this);

    /* Second listener bound to this activity */
    public final InfoActivityListener secondaryListener = new InfoActivityListener(this);

    /* Show that no connection is active, update layout list */
    public static void showNoConnection(InfoActivity activity)
    {
        /* Nothing to change in broadcast streaming mode while no channel is bound */
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            // connectionId is set in onCreate, so this must not run before it. In broadcast mode
            // an empty id means no channel is bound, so the channel title and broadcast rows set
            // by onResume are kept.
            if (activity.connectionId.isEmpty()) {
                return;
            }
        }

        /* Set toolbar title */
        activity.toolbar.setTitle(activity.getString(R.string.No_active_incoming_connection));

        /* Reset all values in the connected time slot */
        activity.resetUi(false);

        /* Disable buttons for past connections ... */
        activity.disconnectButton.setEnabled(false);
    }

    /**
     * Puts rows 8 to 12 back to N/A. Both layouts in onCreate use these same ids, so this also
     * swaps the labels: true gives the broadcast wording and false the unicast wording.
     */
    public final void resetUi(boolean broadcastMode)
    {
        AppLog.debug("InfoActivity", "resetUI broadcast " + broadcastMode);

        if (broadcastMode) {
            int position;

            position = adapter.replaceItem(new ValueItem(getString(R.string.Encoder_resolution), 8, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Encryption_support), 9, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Total_bitrate), 10, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Broadcast_time), 11, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Connected_nodes), 12, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
        } else {
            int position;

            position = adapter.replaceItem(new ValueItem(getString(R.string.Display_resolution), 8, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Encryption), 9, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Bitrate), 10, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Connected_time), 11, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
            position = adapter.replaceItem(new ValueItem(getString(R.string.Source), 12, getString(R.string.N_A)));
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        /* Initial value */
        connectionId = AppUtil.buildChannelId(0, 0);

        /* Binded channel Id in broadcasting mode */
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            /* Initialize channel Id to an empty one */
            connectionId = new XCXID(); }

        /* Retrieve regular user sessionId for unicasting or broadcasting mode */
        sessionId = XCCenterAction.getInstance().connectorGetBindedSessionID(connectionId);

        // Rows are added in display order. The header comes first, then the group rows, then the
        // value rows with ids 8 to 12 that resetUi replaces.
        final ArrayList arrayList = new ArrayList<>();

        /* Create reference to the info list */
        RecyclerView infoList = (RecyclerView)findViewById(R.id.info_list);

        /* Create reference to the disconnect button */
        disconnectButton = (Button)findViewById(R.id.info_disconnect);

        /* Create reference to toolbar title */
        toolbar = (Toolbar)findViewById(R.id.info_toolbar);

        /* Header */
        final IconItem listHeader = new IconItem("", 0, "icon_incoming");
        // Set before computeLayout() so the computed position and image size use this scale.
        listHeader.cornerRatio = 0.1f;

        /* Pre-calculate position and cell image size */
        listHeader.computeLayout();

        /* Add */
        arrayList.add(listHeader);

        // Broadcast mode adds rows 1 and 2 ahead of the Information row, while unicast starts at
        // row 3. Both modes keep ids 8 to 12, so resetUi works for either.
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {

            /* For broadcasting mode */
            arrayList.add(new IconItem(getString(R.string.Multichannel_streamer), 1, ""));
            arrayList.add(new SectionItem(getString(R.string.Total_info), 2, ""));
            arrayList.add(new IconItem(getString(R.string.Information), 3, ""));
            arrayList.add(new ValueItem(getString(R.string.Encoder_resolution), 8, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Encryption_support), 9, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Total_bitrate), 10, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Broadcast_time), 11, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Connected_nodes), 12, getString(R.string.N_A)));
        } else {

            /* For unicasting mode */
            arrayList.add(new IconItem(getString(R.string.Information), 3, ""));
            arrayList.add(new ValueItem(getString(R.string.Display_resolution), 8, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Encryption), 9, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Bitrate), 10, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Connected_time), 11, getString(R.string.N_A)));
            arrayList.add(new ValueItem(getString(R.string.Source), 12, getString(R.string.N_A)));
        }

        /* List adapter */
        adapter = new CellAdapter(arrayList);
        adapter.clickListener = listener;

        /* Optimized */
        infoList.setHasFixedSize(true);
        infoList.setLayoutManager(new LinearLayoutManager(this));
        infoList.setAdapter(adapter);

        /* Disables default item animations */
        infoList.setItemAnimator(null);

        /* Title and button depend on the broadcasting mode */
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {

            /* Set toolbar title */
            toolbar.setTitle(ChannelTitleBuilder.buildChannelTitle(this, (String)AppState.getInstance().channelQueue.slots));

            /* Button is in fact 'Disconnect all' */
            disconnectButton.setText(getString(R.string.Disconnect_all));
            // The button is enabled here whatever the connection state. onResume leaves it alone
            // while no channel is bound, but disables it once a bound channel is not in progress.
            disconnectButton.setEnabled(true);
        } else {

            /* Retrieve regular user sessionId for unicasting mode */
            final XCXID sessionToUse = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());

            // The session is looked up through an empty XCXID, not through connectionId. A null
            // result means there is no active session, so the button is disabled.
            final ClientState session = XCCenterNotify.getInstance().getSession(sessionToUse);

            /* Make sure session is currently active */
            if (session == null) {

                /* Set toolbar title */
                toolbar.setTitle(getString(R.string.No_active_incoming_connection));

                /* Disable buttons for past connections ... */
                disconnectButton.setEnabled(false);
            } else {

                /* Set toolbar title */
                toolbar.setTitle(AppUtil.buildUserName(session));

                /* Enable buttons for active connection */
                disconnectButton.setEnabled(true);
            }
        }

        disconnectButton.setOnClickListener(new ClickHandler(3, this));
    }

    /* Clean up */
    @Override
    public final void onPause()
    {
        super.onPause();

        AppLog.debug("InfoActivity", "onPause");

        /* Remove broadcast receiver */
        if (notifyReceiver4 != null) {

            // The receiver is registered in onResume, so unregistering here stops notifications
            // from reaching the activity while it is paused.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver4);

            // Cleared so that a second onPause does not unregister the same receiver again.
            notifyReceiver4 = null;
        }
    }

    /* Initialize */
    @Override
    public final void onResume()
    {
        super.onResume();

        AppLog.debug("InfoActivity", "onResume");

        /* Initialize broadcast receiver */
        notifyReceiver4 = new NotifyReceiver(this, 3);

        /* Register callback for notifications */
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver4, new IntentFilter("net.local.notify.center"));

        // Only an unbound broadcast channel returns early with broadcast labels. Every other case
        // below uses the unicast labels, including broadcast mode with a bound channel.
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {

            /* No channel is bound yet in broadcasting mode */
            if (connectionId.isEmpty()) {

                /* Set toolbar title */
                toolbar.setTitle(ChannelTitleBuilder.buildChannelTitle(this, (String)AppState.getInstance().channelQueue.slots));

                /* Reset all values in the connected time slot */
                resetUi(true);

                return;
            }
        }

        /* Set toolbar title */
        toolbar.setTitle(getString(R.string.No_active_incoming_connection));

        /* Show the user of a bound channel */
        if (!connectionId.isEmpty())
            if (XCCenterAction.getInstance().connectorChannelIsBinded(connectionId)) {

                // The title stays on the no-connection text when the channel is unbound or its
                // session is gone. The button is enabled only for a non-empty id whose channel is
                // in progress.
                final ClientState session = XCCenterNotify.getInstance().getSession(sessionId);

                if (session != null) {

                    /* Set toolbar title */
                    toolbar.setTitle(AppUtil.buildUserName(session));
                }
            }

        /* Reset all values in the connected time slot */
        resetUi(false);

        /* Enable buttons for valid connections */
        disconnectButton.setEnabled(!connectionId.isEmpty() && XCCenterAction.getInstance().connectorChannelIsInProgress(connectionId));
    }
}
