/*
 * Runnable that refreshes the VideoTVActivity's user display from a ClientState. Kind 0 puts the
 * session's user name in userText, adding " / " and the playbackTag when the tag is non-empty, and
 * puts the bare name in userNameText. Every other kind loads the session's avatar and sets a
 * rounded copy as the small avatar and a bordered copy as the large one.
 */
package app.brivozo;

import android.graphics.Bitmap;

import app.item.ImageUtils;
import app.license.AppUtil;
import app.notify.NotifyReceiver;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.ClientState;
import text.TextBuilder;

public final class SessionInfoUpdater implements Runnable {
    public final int kind;
    public final NotifyReceiver target;
    public final ClientState session;

    public SessionInfoUpdater(NotifyReceiver notifyReceiver, ClientState xCSession, int kind) {
        this.kind = kind;
        this.target = notifyReceiver;
        this.session = xCSession;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ClientState xCSession = this.session;
                String buildUserName = AppUtil.buildUserName(xCSession);
                NotifyReceiver notifyReceiver = this.target;
                // For example, the name "Guest" with the tag "Live" shows "Guest / Live" in
                // userText, while userNameText still shows "Guest".
                if (!((VideoTVActivity) notifyReceiver.target).playbackTag.isEmpty()) {
                    buildUserName = TextBuilder.build(buildUserName, " / ").append(((VideoTVActivity) notifyReceiver.target).playbackTag).toString();
                }
                ((VideoTVActivity) notifyReceiver.target).userText.setText(buildUserName);
                ((VideoTVActivity) notifyReceiver.target).userNameText.setText(AppUtil.buildUserName(xCSession));
                return;
            default:
                Bitmap avatarFromNode = ImageUtils.getAvatarFromNode(this.session);
                // Both the rounded and the bordered images are derived from the same original
                // bitmap, not from each other.
                Bitmap roundCorners = ImageUtils.roundCorners(avatarFromNode);
                VideoTVActivity videoTVActivity = (VideoTVActivity) this.target.target;
                // The border colour comes from the colorTVAvatarBack resource.
                Bitmap addBorder = ImageUtils.addBorder(avatarFromNode, videoTVActivity.getColor(R.color.colorTVAvatarBack));
                videoTVActivity.smallAvatar.setImageBitmap(roundCorners);
                videoTVActivity.largeAvatar.setImageBitmap(addBorder);
                return;
        }
    }
}
