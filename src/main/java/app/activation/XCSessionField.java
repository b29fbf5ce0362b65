package app.activation;

import app.notify.NotifyReceiver;

import net.dortevo.xctool.ClientState;
import net.obvalia.mobile.VideoActivity;

/**
 * Shows a changed session field on the phone's video screen (NOTIFY 28): kind 0 the user name,
 * other kinds the avatar.
 */
public final class XCSessionField implements Runnable {
    public final NotifyReceiver receiver;
    public final ClientState session;
    public final int kind;

    public XCSessionField(NotifyReceiver receiver, ClientState session, int kind) {
        this.receiver = receiver;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        VideoActivity activity = (VideoActivity) receiver.target;
        if (kind == 0) {
            VideoActivity.updateUserInfo(activity, session.sessionId);
        } else {
            activity.updateAvatar(session.sessionId);
        }
    }
}
