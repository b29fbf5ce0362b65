/*
 * Shows the streamer mode screen and keeps the app-wide cast method list in step with the channel
 * settings. setupCastMethods rebuilds AppState's shared castMethods with two entries, and the
 * second comes from the channel queue when the queue is valid. onCreate builds a list with a
 * header icon, a switch-mode link and a current-mode row. onResume registers a local receiver for
 * "net.local.notify.center" and rebuilds the header and current-mode row through
 * adapter.replaceItem, and onPause unregisters that receiver.
 */
package net.obvalia.mobile;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.BaseActivity;
import app.activation.CellAdapter;
import app.activation.LiveActivityListener;
import app.dispatch.ChannelQueue;
import app.item.IconItem;
import app.item.IconRef;
import app.item.LinkItem;
import app.license.AppLog;
import app.notify.ChannelTitleBuilder;
import app.notify.NotifyReceiver;

import java.util.ArrayList;

import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;

public class LiveActivity extends BaseActivity
{
    public static final int defaultFlag = 0;

    /** Static helper to initialize broadcast cast methods */
    public static void setupCastMethods()
    {
        new XCCastMethod(1, 1, 0);

        /* Default second cast method */
        XCCastMethod castMethod = new XCCastMethod(0, 2, 1);

        /* First cast method */
        final XCCastMethod firstMethod = new XCCastMethod(1, 2, 0);

        /* Multichannel settings replace the second cast method */
        if (AppState.getInstance().channelQueue.isValid()) {

            // The channel count is parsed from the queue's slots, which are cast to String.
            int channels = ChannelQueue.parseChannelCount((String)AppState.getInstance().channelQueue.slots);

            // Multichannel replaces only the second method, taking the count from channelConfig
            // and brivoZo from the settings.
            castMethod = new XCCastMethod(channels, AppState.getInstance().channelQueue.mask, 1); }

        /* Rebuild the cast methods list */
        AppState.getInstance().castMethods.clear();
        // Clearing first means each call leaves exactly two entries, first then second, so
        // repeated calls never accumulate methods.
        AppState.getInstance().castMethods.add(firstMethod);
        AppState.getInstance().castMethods.add(castMethod);
    }

    /* Streamer options list */
    public RecyclerView optionsList;
    /* UI alive */
    public NotifyReceiver notifyReceiver5 = null;

    /* List adapter */
    public CellAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        AppLog.debug("LiveActivity", "onCreate");

        /* Get references to the views */
        optionsList = (RecyclerView)findViewById(R.id.live_options);

        // The single-channel label stays unless the connector is in broadcast mode and the channel
        // queue is valid.
        String mode = getString(R.string.Single_channel_streamer);

        /* Multichannel title in broadcasting mode */
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            if (AppState.getInstance().channelQueue.isValid()) {
                /* Assemble mode */
                mode = ChannelTitleBuilder.buildChannelTitle(this, (String)AppState.getInstance().channelQueue.slots); }
        }

        AppLog.debug("LiveActivity", "mode " + mode);

        final ArrayList importList = new ArrayList<>();

        /* Header */
        final IconItem listHeader = new IconItem("", 0, "");

        /* Pre-calculate position and cell image size */
        listHeader.cornerRatio = 0.1f;
        listHeader.computeLayout();

        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            // This icon follows the connector mode, but onResume runs right after and sets the
            // header icon from channel queue validity instead.
            listHeader.icon = new IconRef("icon_p2m"); } else {
            listHeader.icon = new IconRef("icon_p2p"); }

        // The header is the first list entry; onResume builds a replacement header with the same
        // id 0.
        importList.add(listHeader);

        /* Action */
        importList.add(new IconItem(getString(R.string.Action), 1, ""));

        /* Switch mode */
        importList.add(new LinkItem(2,
                getString(R.string.Switch_streamer_mode),
                getString(R.string.Tap_to_switch_between_single_channel_and_multichannel),
                "icon_switch"));

        /* Current mode */
        importList.add(new IconItem(getString(R.string.Information), 4, ""));

        // onResume builds a LinkItem with this same id 5 and passes it to adapter.replaceItem to
        // refresh the mode text.
        importList.add(new LinkItem(5,
                getString(R.string.Current_streamer_mode),
                mode,
                "icon_info"));

        /* List adapter */
        adapter = new CellAdapter(importList);
        // Cell taps, such as on the switch-mode link, go to LiveActivityListener.
        adapter.clickListener = new LiveActivityListener(this);

        /* Optimized */
        optionsList.setHasFixedSize(true);
        optionsList.setLayoutManager(new LinearLayoutManager(this));
        optionsList.setAdapter(adapter);

        /* Disables default item animations */
        optionsList.setItemAnimator(null);
    }

    /* Clean up */
    @Override
    public final void onPause()
    {
        // The receiver exists only between onResume and onPause.
        super.onPause();

        AppLog.debug("LiveActivity", "onPause");

        /* Remove broadcast receiver */
        if (notifyReceiver5 != null) {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver5);

            // Clearing the field means a second onPause does not unregister the same receiver
            // twice.
            notifyReceiver5 = null;
        }
    }

    /* Initialize */
    @Override
    public final void onResume()
    {
        super.onResume();

        AppLog.debug("LiveActivity", "onResume");

        /* Initialize broadcast receiver */
        notifyReceiver5 = new NotifyReceiver(this, 4);

        /* Register callback for notifications */
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver5, new IntentFilter("net.local.notify.center"));

        // Unlike onCreate, the title here depends only on channel queue validity, not on the
        // connector mode.
        String mode = getString(R.string.Single_channel_streamer);
        String logo;

        /* Multichannel settings */
        if (AppState.getInstance().channelQueue.isValid()) {

            /* Assemble mode */
            mode = ChannelTitleBuilder.buildChannelTitle(this, (String)AppState.getInstance().channelQueue.slots);

            // The logo follows the same validity test as the mode text, so icon and label always
            // agree.
            logo = "icon_p2m"; } else {
            logo = "icon_p2p"; }

        final LinkItem listCurrent = new LinkItem(5,
                getString(R.string.Current_streamer_mode),
                mode,
                "icon_info");

        /* Refresh header icon */
        final IconItem listHeader = new IconItem("", 0, logo);

        /* Pre-calculate position and cell image size */
        listHeader.cornerRatio = 0.1f;
        // The layout is computed after cornerRatio is set, as in onCreate, so the new header has
        // the same size.
        listHeader.computeLayout();

        /* Update item */
        int position = adapter.replaceItem(listCurrent);

        // Only the replaced row is redrawn, and with the item animator off the change shows at
        // once.
        adapter.notifyItemChanged(position);

        /* Update item */
        position = adapter.replaceItem(listHeader);

        // The header is refreshed on every resume, so a mode switch made elsewhere shows up on
        // return.
        adapter.notifyItemChanged(position);
    }
}
