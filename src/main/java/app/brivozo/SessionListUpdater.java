package app.brivozo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.activity.result.b_2;
import androidx.leanback.widget.a_2;
import app.license.AppLog;
import app.notify.NotifyReceiver;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.dortevo.xctool.XCSession;

/**
 * Runnable that applies session changes to the FrontTVActivity grid. Kind 0 adds, kind 1 deletes,
 * and any other kind updates in place.
 */
public final class SessionListUpdater implements Runnable {
    public final int kind;
    public final NotifyReceiver target;
    public final XCSession session;

    public SessionListUpdater(NotifyReceiver notifyReceiver, XCSession xCSession, int kind) {
        this.kind = kind;
        this.target = notifyReceiver;
        this.session = xCSession;
    }

    @Override
    public final void run() {
        int i = this.kind;
        XCSession xCSession = this.session;
        NotifyReceiver notifyReceiver = this.target;
        switch (i) {
            case 0:
                FrontTVGridFragment frontTVGridFragment = ((FrontTVActivity) notifyReceiver.target).gridFragment;
                frontTVGridFragment.getClass();
                AppLog.debug("FrontTVGridFragment", "addSession session " + xCSession.sessionId.getHexString());
                // Only sessions with bit 2 set in their direction are added; any other session is
                // ignored.
                if ((xCSession.direction.getDirection() & 2) != 0) {
                    // A single session with an empty id is the placeholder for an empty list
                    if (frontTVGridFragment.adapter.c.size() == 1 && ((XCSession) frontTVGridFragment.adapter.c.get(0)).sessionId.isEmpty()) {
                        AppLog.debug("FrontTVGridFragment", "addSession remove empty");
                        a_2 placeholderAdapter = frontTVGridFragment.adapter;
                        // The placeholder is removed and the removal range is notified before the
                        // real entry is appended.
                        ArrayList arrayList = placeholderAdapter.c;
                        int min = Math.min(1, arrayList.size());
                        if (min > 0) {
                            for (int i2 = 0; i2 < min; ++i2) {
                                arrayList.remove(0);
                            }
                            placeholderAdapter.a.g(0, min);
                        }
                    }
                    a_2 appendAdapter = frontTVGridFragment.adapter;
                    int size = appendAdapter.c.size();
                    // The new session is appended and notified at the end, then moved to its
                    // sorted place below.
                    appendAdapter.c.add(size, xCSession);
                    appendAdapter.a.e(size);
                    a_2 listAdapter = frontTVGridFragment.adapter;
                    if (listAdapter.d == null) {
                        // The read-only view over c is created once and reused.
                        listAdapter.d = Collections.unmodifiableList(listAdapter.c);
                    }
                    List list = listAdapter.d;
                    // Finds the first entry that sorts after the new session and moves the last
                    // item to that slot. Example: [A, C, B] with A < B < C moves B from 2 to 1. If
                    // no entry sorts after it, it stays last.
                    for (int i3 = 0; i3 < list.size(); ++i3) {
                        XCSession xCSession2 = (XCSession) list.get(i3);
                        if (frontTVGridFragment.sessionComparator.compare(xCSession, xCSession2) < 0) {
                            b_2.k("addSession move from last to position ", i3, "FrontTVGridFragment");
                            a_2 moveAdapter = frontTVGridFragment.adapter;
                            int size2 = moveAdapter.c.size() - 1;
                            ArrayList arrayList2 = moveAdapter.c;
                            if (size2 != i3) {
                                arrayList2.add(i3, arrayList2.remove(size2));
                                moveAdapter.a.c(size2, i3);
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
                    // Linear search by equals; only the first match is removed.
                    if (i4 >= frontTVGridFragment2.adapter.c.size()) {
                        break;
                    }
                    XCSession candidate = (XCSession) frontTVGridFragment2.adapter.c.get(i4);
                    if (!candidate.equals(xCSession)) {
                        ++i4;
                    } else {
                        b_2.k("deleteSession remove position ", i4, "FrontTVGridFragment");
                        a_2 deleteAdapter = frontTVGridFragment2.adapter;
                        XCSession xCSession3 = candidate;
                        ArrayList arrayList3 = deleteAdapter.c;
                        // indexOf finds the same element at i4, because no earlier entry matched.
                        int indexOf = arrayList3.indexOf(xCSession3);
                        if (indexOf >= 0) {
                            arrayList3.remove(indexOf);
                            deleteAdapter.a.g(indexOf, 1);
                        }
                        break;
                    }
                }
                // An empty list gets an empty XCSession as a placeholder, which the add branch
                // removes again.
                if (frontTVGridFragment2.adapter.c.size() == 0) {
                    a_2 fillAdapter = frontTVGridFragment2.adapter;
                    XCSession xCSession4 = new XCSession();
                    ArrayList arrayList4 = fillAdapter.c;
                    int size3 = arrayList4.size();
                    arrayList4.add(size3, xCSession4);
                    fillAdapter.a.e(size3);
                    frontTVGridFragment2.adapter.a(0, 1);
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
