/*
 * Runnable that applies one client-state change to the front activity's session list: mode 0 adds
 * the entry and any other mode removes the listed entry with the same session id. Each branch
 * calls refresh(true) only when the list really changed, so a skipped add or a missed removal
 * leaves the view untouched.
 */
package app.activation;

import app.notify.NotifyReceiver;
import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.ClientState;

public final class ConnectorListUpdater implements Runnable {

    public final int mode;
    public final NotifyReceiver holder;
    public final ClientState entry;

    public ConnectorListUpdater(NotifyReceiver h, ClientState e, int m) {
        mode = m;
        holder = h;
        entry = e;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                FrontActivity activity = (FrontActivity) holder.target;
                SessionAdapter adapter = activity.sessionAdapter;
                // only entries with the sending direction bit are listed
                if ((entry.direction.getDirection() & 2) != 0) {
                    // Entries whose direction value lacks bit 2, such as 1 or 4, are dropped
                    // without a refresh; duplicates are not checked, so adding the same entry
                    // twice lists it twice.
                    adapter.sessions.add(entry);
                    adapter.refresh(true);
                }
                break;
            default:
                activity = (FrontActivity) holder.target;
                adapter = activity.sessionAdapter;
                // The loop breaks right after the first match, so only that entry is removed and a
                // second one with the same id stays; with no match nothing is removed and no
                // refresh happens.
                for (int i = 0; i < adapter.sessions.size(); i++) {
                    if (((ClientState) adapter.sessions.get(i)).sessionId.equals(entry.sessionId)) {
                        adapter.sessions.remove(i);
                        adapter.refresh(true);
                        break;
                    }
                }
                break;
        }
    }

}
