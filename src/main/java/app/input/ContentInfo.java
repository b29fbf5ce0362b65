package app.input;

import android.content.ClipDescription;
import android.net.Uri;

/** Content committed by a keyboard: its URI, MIME description, optional link, and permission request. */
public interface ContentInfo {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    Object getInputContentInfo();

    void requestPermission();
}
