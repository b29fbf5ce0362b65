/*
 * Runnable that applies one session change to the FrontTVActivity's grid adapter, chosen by kind.
 * Kind 0 adds the session only when bit 2 of its direction is set. It first removes a lone entry
 * whose id is empty, then appends the session and moves it to its sorted place. Kind 1 removes the
 * first entry equal to the session and refills an emptied adapter with a new ClientState. Kind 2
 * and every other kind pass the session to the fragment's updateSession.
 */
package app.brivozo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.activity.result.SharedHelpers;
import androidx.leanback.widget.ArrayObjectAdapter;
import app.license.AppLog;
import app.notify.NotifyReceiver;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.dortevo.xctool.ClientState;

public final class SessionListUpdater implements Runnable {
    public final int kind;
    public final NotifyReceiver target;
    public final ClientState session;

    public SessionListUpdater(NotifyReceiver notifyReceiver, ClientState xCSession, int kind) {
        this.kind = kind;
        this.target = notifyReceiver;
        this.session = xCSession;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ClientState xCSession = this.session;
        NotifyReceiver notifyReceiver = this.target;
        switch (i) {
            case 0:
                FrontTVGridFragment frontTVGridFragment = ((FrontTVActivity) notifyReceiver.target).gridFragment;
                frontTVGridFragment.getClass();
                AppLog.debug("FrontTVGridFragment", "addSession session " + xCSession.sessionId.getHexString());
                // Sessions without bit 2 of the direction value set are ignored, and the adapter
                // stays unchanged.
                if ((xCSession.direction.getDirection() & 2) != 0) {
                    // A single session with an empty id is the placeholder for an empty list
                    if (frontTVGridFragment.adapter.size() == 1 && ((ClientState) frontTVGridFragment.adapter.get(0)).sessionId.isEmpty()) {
                        AppLog.debug("FrontTVGridFragment", "addSession remove empty");
                        ArrayObjectAdapter placeholderAdapter = frontTVGridFragment.adapter;
                        placeholderAdapter.removeItems(0, 1);
                    }
                    // The session is always appended at the end first; the loop below then moves
                    // it forward if needed.
                    ArrayObjectAdapter appendAdapter = frontTVGridFragment.adapter;
                    int size = appendAdapter.size();
                    appendAdapter.add(size, xCSession);
                    ArrayObjectAdapter listAdapter = frontTVGridFragment.adapter;
                    List list = listAdapter.unmodifiableList();
                    // The scan stops at the first entry that the comparator ranks after the new
                    // session. For example, with [A, C] and a new B where B sorts before C,
                    // appending gives [A, C, B]. The scan stops at index 1, and moving the last
                    // item to 1 yields [A, B, C].
                    for (int i3 = 0; i3 < list.size(); ++i3) {
                        ClientState xCSession2 = (ClientState) list.get(i3);
                        if (frontTVGridFragment.sessionComparator.compare(xCSession, xCSession2) < 0) {
                            SharedHelpers.logWithNumber("addSession move from last to position ", i3, "FrontTVGridFragment");
                            ArrayObjectAdapter moveAdapter = frontTVGridFragment.adapter;
                            int size2 = moveAdapter.size() - 1;
                            // If the stopping index is already the last slot, the session is in
                            // place and no move is made. If no entry ranks after it, the session
                            // stays last.
                            if (size2 != i3) {
                                moveAdapter.move(size2, i3);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                FrontTVGridFragment frontTVGridFragment2 = ((FrontTVActivity) notifyReceiver.target).gridFragment;
                frontTVGridFragment2.getClass();
                AppLog.debug("FrontTVGridFragment", "deleteSession session " + xCSession.sessionId.getHexString());
                int i4 = 0;
                while (true) {
                    if (i4 >= frontTVGridFragment2.adapter.size()) {
                        break;
                    }
                    ClientState candidate = (ClientState) frontTVGridFragment2.adapter.get(i4);
                    // Entries are matched with equals, and only the first match is removed.
                    if (!candidate.equals(xCSession)) {
                        ++i4;
                    } else {
                        SharedHelpers.logWithNumber("deleteSession remove position ", i4, "FrontTVGridFragment");
                        ArrayObjectAdapter deleteAdapter = frontTVGridFragment2.adapter;
                        ClientState xCSession3 = candidate;
                        // The index is looked up again by indexOf before removing, and removal is
                        // skipped if it is not found.
                        int indexOf = deleteAdapter.indexOf(xCSession3);
                        if (indexOf >= 0) {
                            deleteAdapter.removeItems(indexOf, 1);
                        }
                        break;
                    }
                }
                // An emptied adapter gets a fresh ClientState, so the grid always keeps at least
                // one item.
                if (frontTVGridFragment2.adapter.size() == 0) {
                    ArrayObjectAdapter fillAdapter = frontTVGridFragment2.adapter;
                    ClientState xCSession4 = new ClientState();
                    int size3 = fillAdapter.size();
                    fillAdapter.add(size3, xCSession4);
                    // Items 0 to 1 are reported as changed so the grid redraws the refilled slot.
                    frontTVGridFragment2.adapter.notifyArrayItemRangeChanged(0, 1);
                    return;
                }
                return;
            case 2:
                ((FrontTVActivity) notifyReceiver.target).gridFragment.updateSession(xCSession);
                return;
            default:
                ((FrontTVActivity) notifyReceiver.target).gridFragment.updateSession(xCSession);
                return;
        }
    }
}
