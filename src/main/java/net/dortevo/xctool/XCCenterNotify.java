/*
 * Keeps one process-wide instance that binds to XCNetstreamService, listens for local broadcasts
 * on "net.local.notify.deam" and re-sends notifications on "net.local.notify.center".
 * bindNetworkService registers a CenterNotifyReceiver and binds through a NotifyServiceConnection.
 * Both are handed this instance and reach its private state through the static read/write helpers,
 * which set the service, the node state and the session map. Sessions are kept by session id and
 * are read under the XCCenterNotify.class lock; updateField rewrites a session from raw field
 * bytes. pushNotification and waitNotify do nothing until writeService has stored a service, and
 * unbindNetworkService clears the connection, listener and service so a later bind starts fresh.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Keep;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.license.AppLog;
import app.license.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class XCCenterNotify {
    private static final String TAG = XCCenterNotify.class.getSimpleName();

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile XCCenterNotify mInstance = null;
    private XCNetstreamService mService;
    private NotifyServiceConnection mConnection;
    /**
     * Reported by getNodeState only while a service is stored; otherwise getNodeState returns 0.
     */
    private int mNodeState;
    /**
     * Set by markNodeStateNotified and cleared by resetNodeStateNotified.
     */
    private boolean mNodeStateNotified;

    /**
     * getSession, getSessions and buildPostfix read this under the XCCenterNotify.class lock, the
     * same lock getInstance and release take.
     */
    private HashMap<XCXID, ClientState> mSessions;
    /**
     * Non-null only between bindNetworkService and unbindNetworkService.
     */
    private CenterNotifyReceiver mDeamListener;

    private XCCenterNotify() {
        mNodeState = 0;
        mNodeStateNotified = false;
        mSessions = new HashMap<XCXID, ClientState>();

        mService = null;
        mConnection = null;
        mDeamListener = null;
        AppLog.d(TAG, "create");
    }
    /**
     * Checks without the lock first so later calls stay cheap, then checks again under the lock so
     * two racing first callers build only one instance.
     */
    public static XCCenterNotify getInstance() {
        if (mInstance == null) {
            synchronized (XCCenterNotify.class) {
                if (mInstance == null) {
                    mInstance = new XCCenterNotify();
                }
            }
        }
        return mInstance;
    }
    /**
     * Empties the sessions and drops the instance so the next getInstance builds a new one. If no
     * instance exists, getInstance here creates one just to clear it. The service binding and the
     * listener are left as they are.
     */
    public static void release() {
        synchronized (XCCenterNotify.class) {
            XCCenterNotify instance = getInstance();
            instance.mSessions.clear();
            mInstance = null;
        }
    }

    // Accessors for the service connection and the listener
    public static int readNodeState(XCCenterNotify notify) {
        return notify.mNodeState;
    }
    public static boolean readNodeStateNotified(XCCenterNotify notify) {
        return notify.mNodeStateNotified;
    }
    public static XCNetstreamService readService(XCCenterNotify notify) {
        return notify.mService;
    }
    /**
     * Returns the live map, not a copy; callers that change it should hold XCCenterNotify.class as
     * the methods here do.
     */
    public static HashMap<XCXID, ClientState> readSessions(XCCenterNotify notify) {
        return notify.mSessions;
    }
    public static void writeNodeState(XCCenterNotify notify, int nodeState) {
        notify.mNodeState = nodeState;
    }
    public static void markNodeStateNotified(XCCenterNotify notify) {
        notify.mNodeStateNotified = true;
    }
    public static void writeService(XCCenterNotify notify, XCNetstreamService service) {
        notify.mService = service;
    }
    public static String postfixFor(XCCenterNotify notify, ClientState person) {
        return notify.buildPostfix(person);
    }
    public static void resend(XCCenterNotify notify, Context context, Bundle bundle, ClientState session) {
        notify.resendNotify(context, bundle, session);
    }
    public static void applyField(XCCenterNotify notify, ClientState person, XCXID fieldId, byte[] valueBytes) {
        notify.updateField(person, fieldId, valueBytes);
    }
    public static String getTag() {
        return TAG;
    }

    /**
     * Counts other sessions whose AppUtil.buildUserName matches this person's name plus a " (n)"
     * suffix, with n equal to the count found so far. A session only counts if its session id
     * differs and both direction values have bit 2 set. Each match restarts the scan at index 0,
     * because the longer suffix may match a session already passed. Example: for "Ann" with
     * sessions "Ann" and "Ann (1)", the first pass matches "Ann", and after the restart it matches
     * "Ann (1)", giving " (2)". With no match it returns person.name.
     */
    private String buildPostfix(ClientState person) {
        String result = "";
        ArrayList<ClientState> sessions;
        // Copies the values under the lock so the nested scan runs without holding it.
        synchronized (XCCenterNotify.class) {
            sessions = new ArrayList<ClientState>(mSessions.values());
        }
        int similars = 0;
        for (int index = 0; index < sessions.size(); ) {
            ClientState session = sessions.get(index);
            String suffix = similars != 0 ? " (" + similars + ")" : "";
            boolean found = (AppUtil.buildUserName(person) + suffix).equals(AppUtil.buildUserName(session));
            if (found && !person.sessionId.equals(session.sessionId) && (person.direction.getDirection() & 2) != 0 && (session.direction.getDirection() & 2) != 0) {
                similars++;
                index = 0;
            }
            else {
                ++index;
            }
        }
        result = similars != 0 ? " (" + similars + ")" : "";
        return result.isEmpty() ? person.name : result;
    }
    /**
     * Broadcasts asynchronously, adding the session as the "SESSION" extra only when one is given.
     */
    private void resendNotify(Context context, Bundle bundle, ClientState session) {
        Intent intent = new Intent("net.local.notify.center");
        intent.putExtras(bundle);
        if (session != null) {
            intent.putExtra("SESSION", session);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Picks the field by comparing fieldId against known field names and decodes valueBytes into
     * the matching ClientState member. Names that match none of them are stored as text entries
     * keyed by the field's string.
     */
    private void updateField(ClientState person, XCXID fieldId, byte[] valueBytes) {
        AppLog.i(TAG, "session " + person.sessionId.getHexString() + " field " + fieldId.getString());

        // compareToString compares only as many positions as the literal has, so an id that
        // continues past the literal also matches.
        if (fieldId.compareToString("node.userid.field") == 0) {
            XCXID userId = new XCXID((valueBytes));
            // The name is rebuilt only when the channel id actually changes. Clearing it first
            // makes buildPostfix return an empty name when no other session clashes.
            boolean previous = userId.equals(person.channelId);
            person.channelId = userId;
            if (!previous) {
                person.name = "";
                person.name = buildPostfix(person);
            }
        }
        else if (fieldId.compareToString("node.birthday.field") == 0) {
            // new String(byte[]) decodes with the platform default charset, here and in the other
            // text fields.
            person.birthday = new Birthday(new String(valueBytes));
        }
        else if (fieldId.compareToString("node.avatar.field") == 0) {
            person.profile = new Avatar(valueBytes);
        }
        else if (fieldId.compareToString("node.gender.field") == 0) {
            person.gender = new Gender(new String(valueBytes));
        }
        else if (fieldId.compareToString("node.status.field") == 0) {
            // Status values are matched, but no branch changes the session.
            String value = new String(valueBytes);
            if (value.compareTo("status.online.value") == 0) {
                ;
            }
            else if (value.compareTo("status.away.value") == 0) {
                ;
            }
            else if (value.compareTo("status.busy.value") == 0) {
                ;
            }
            else if (value.compareTo("status.offline.value") == 0) {
                ;
            }
        }
        else if (fieldId.compareToString("node.binder.direction.field") == 0) {
            person.direction = new XCDirection(new String(valueBytes));
        }
        else if (fieldId.compareToString("node.sessionid.field") == 0) {
            AppLog.d(TAG, "not processing field");
        }
        else {
            String key = fieldId.getString();
            EntryState entry = new EntryState();
            entry.value = "";
            entry.value = new String(valueBytes);
            // Locks ClientState.class around the entries map rather than the XCCenterNotify.class
            // lock used for sessions.
            synchronized (ClientState.class) {
                person.entries.put(key, entry);
            }
        }
    }

    /**
     * Replaces the listener on every call, unregistering the old one first so it is never
     * registered twice. The service is bound only while no connection is held. Flag 0 omits
     * BIND_AUTO_CREATE, so the binding does not create the service; the connection fires once the
     * service has been started elsewhere.
     */
    final public void bindNetworkService(Context context) {
        AppLog.d(TAG, "bindNetworkService");
        AppLog.d(TAG, "register listener");
        if (mDeamListener != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mDeamListener);
        }
        mDeamListener = new CenterNotifyReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(mDeamListener, new IntentFilter("net.local.notify.deam"));
        if (mConnection == null) {
            mConnection = new NotifyServiceConnection(this);
            Intent intent = new Intent(context, XCNetstreamService.class);
            boolean rc = context.bindService(intent, mConnection, 0);
            AppLog.d(TAG, "bind result " + rc);
        }
        else {
            AppLog.d(TAG, "already binded");
        }
    }
    /**
     * Returns 0 whenever no service is stored, whatever mNodeState holds.
     */
    final public int getNodeState() {
        int state = 0;
        AppLog.d(TAG, "getNodeState");
        if (mService != null) {
            state = mNodeState;
        }
        return state;
    }
    /**
     * Returns null for an unknown session id.
     */
    final public ClientState getSession(XCXID sessionId) {
        synchronized (XCCenterNotify.class) {
            return mSessions.get(sessionId);
        }
    }
    /**
     * Returns a snapshot list, so later changes to the map are not reflected; the ClientState
     * objects themselves are shared.
     */
    final public ArrayList<ClientState> getSessions() {
        ArrayList<ClientState> sessions;
        synchronized (XCCenterNotify.class) {
            sessions = new ArrayList<ClientState>(mSessions.values());
        }
        return sessions;
    }
    /**
     * Drops intents without extras, or any intent while no service is stored, and copies the
     * extras onto a new "net.local.notify.center" intent. With dispatch true, sendBroadcastSync
     * runs the receivers before returning; otherwise the broadcast is queued.
     */
    final public void pushNotification(Context context, Intent intent, boolean dispatch) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AppLog.w(TAG, "pushNotification invalid extras");
            return;
        }
        if (mService == null) {
            AppLog.w(TAG, "pushNotification no service");
            return;
        }
        Intent _intent = new Intent("net.local.notify.center");
        _intent.putExtras(extras);
        if (dispatch) {
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
            broadcast.sendBroadcastSync(_intent);
        }
        else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(_intent);
        }
    }
    final public void resetNodeStateNotified() {
        AppLog.d(TAG, "resetNodeStateNotified");
        mNodeStateNotified = false;
    }
    final public void unbindNetworkService(Context context) {
        AppLog.d(TAG, "unbindNetworkService");
        if (mConnection != null) {
            AppLog.d(TAG, "unbind service");
            context.unbindService(mConnection);
            // Cleared so that the next bindNetworkService binds again.
            mConnection = null;
        }
        else {
            AppLog.d(TAG, "no service connection");
        }
        // Android does not call onServiceDisconnected after unbindService, so the service
        // reference is cleared here. The listener is unregistered through the caller's context,
        // whether or not a service is known.
        if (mDeamListener != null) {
            AppLog.d(TAG, "unregister listener");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mDeamListener);
            mDeamListener = null;
        }
        if (mService != null) {
            mService = null;
        }
        else {
            AppLog.d(TAG, "no service");
        }
    }
    /**
     * Passes the value as the service's first waitNotify argument, with 0 as the second.
     */
    final public void waitNotify(long nanotime) {
        if (mService == null) {
            AppLog.w(TAG, "waitNotify no service");
            return;
        }
        mService.waitNotify(nanotime, 0);
    }

}
