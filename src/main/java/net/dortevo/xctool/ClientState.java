package net.dortevo.xctool;

import androidx.activity.result.SharedHelpers;

import app.license.AppLog;
import app.license.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Object class for client state.
 */
public final class ClientState implements Serializable {

    /**
     * List of client info.
     */
    public final ArrayList<ClientInfo> clients;

    /**
     * Session ID.
     */
    public XCXID sessionId;

    /**
     * Channel ID.
     */
    public XCXID channelId;

    /**
     * List of group entry.
     */
    public final HashMap<String, EntryState> entries;

    /**
     * User birthday.
     */
    public Birthday birthday;

    /**
     * User gender.
     */
    public Gender gender;

    /**
     * User profile.
     */
    public Avatar profile;

    /**
     * Direction.
     */
    public XCDirection direction;

    /**
     * Channel availability.
     */
    public final ArrayList<ChannelInfo2> channels;

    /**
     * Enabled.
     */
    public boolean enabled;

    /**
     * Name.
     */
    public String name;

    /**
     * Construct.
     */
    public ClientState() {
        enabled = false;
        name = "";

        clients = new ArrayList<>();
        sessionId = new XCXID();
        channelId = new XCXID();
        entries = new HashMap<>();

        birthday = new Birthday("birthday.invalid.value");
        gender = new Gender("gender.none.value");
        profile = new Avatar();
        direction = new XCDirection();

        channels = new ArrayList<>();
    }

    /**
     * Allocate channels.
     *
     * @param count channels
     */
    public void allocateChannels(final int count) {
        SharedHelpers.logWithNumber("input channels count ", count, "p0");

        // Every method locks on ClientState.class, so all instances share one lock.
        synchronized (ClientState.class) {
            for (int i = 0; i < count; i++) {
                // Ids depend only on the index. Calling this twice without resetChannels appends
                // channels with repeated ids.
                final XCXID id = AppUtil.createId(1, i);
                final ChannelInfo2 channel = new ChannelInfo2();
                channel.id = id;
                channels.add(channel);
            }
        }
    }

    /**
     * Add client.
     *
     * @param client client info
     */
    public boolean addClient(final ClientInfo client) {
        boolean result = false;

        synchronized (ClientState.class) {
            for (final ClientInfo info : clients) {
                // A client counts as already added if either its id or its key matches an existing
                // one.
                if (info.id.equals(client.id) || info.key.equals(client.key)) {
                    // already added.
                    return false;
                }
            }

            final ClientInfo clientObject = client;
            clients.add(clientObject);

            result = true;
        }
        return result;
    }

    /**
     * Remove client.
     *
     * @param client client info
     */
    public void removeClient(final ClientInfo client) {
        synchronized (ClientState.class) {
            for (int i = 0; i < clients.size(); i++) {
                final ClientInfo info = clients.get(i);
                // Only the first client that matches on id or key is removed.
                if (info.id.equals(client.id) || info.key.equals(client.key)) {
                    clients.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Get group entry.
     *
     * @param key group entry key
     * @return group entry state
     */
    public EntryState getEntry(final String key) {
        EntryState entry = null;

        synchronized (ClientState.class) {
            entry = entries.get(key);
            // A missing key yields a new entry with an empty name. That entry is not stored in the
            // map.
            if (null == entry) {
                entry = new EntryState();
                entry.name = "";
            }
        }

        return entry;
    }

    /**
     * Get connected client total count.
     *
     * @return total count
     */
    public int clientCount() {
        int count = 0;

        synchronized (ClientState.class) {
            count = clients.size();
        }

        return count;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (ClientState.class != obj.getClass()) {
            return false;
        }

        final ClientState compared = (ClientState)obj;

        // Equality uses sessionId alone, matching hashCode. Changing sessionId while the object
        // sits in a hash collection makes it unreachable there.
        if (0 != sessionId.compareTo(compared.sessionId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reset channels.
     *
     * @param count channels
     */
    public void resetChannels(final int count) {
        SharedHelpers.logWithNumber("input channels count ", count, "p0");

        synchronized (ClientState.class) {
            // A count mismatch is only logged, and the channels are cleared either way.
            if (count != channels.size()) {
                AppLog.error("p0", "invalid channels count "
                        + count + " actual channel count " + channels.size());
            }
            channels.clear();
        }
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        return sessionId.hashCode();
    }
}
