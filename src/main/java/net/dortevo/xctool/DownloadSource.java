/*
 * Wraps an okio source to watch a download as it streams: each read adds to a running byte count
 * and reports percent progress to the attached listener, and at end of stream the hash from
 * state.hashHolder is compared with the expected SHA-256. Listener mode 0 means the owner is an
 * UpdateActivity and any other mode an UpdateFragment; both post their results on the UI thread. A
 * cancelled call makes read report end of stream without reading or checking the hash.
 */
package net.dortevo.xctool;

import java.io.IOException;

import app.activation.DownloadListener;
import app.activation.ProgressUpdater;
import app.brivozo.UpdateFragment;
import app.license.AppLog;
import net.obvalia.mobile.UpdateActivity;
import net.alfacastx.R;
import okio.Buffer;
import okio.ByteString;
import okio.ForwardingSource;
import okio.Source;

public final class DownloadSource extends ForwardingSource {
    /**
     * Sum of bytes returned so far; used for logs and progress, not in the hash check.
     */
    public long totalBytesRead = 0;
    public final DownloadState state;

    public DownloadSource(DownloadState state, Source delegate) {
        super(delegate);
        this.state = state;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Returning -1 makes the reader treat a cancelled call as end of stream, so the hash step
        // and listener report below are skipped.
        if (state.call.isCanceled()) {
            AppLog.log("x0", "call cancelled");
            return -1;
        }

        // Up to 8192 bytes are read per call, whatever byteCount asks for.
        long bytesRead = delegate().read(sink, 8192);
        if (bytesRead == -1) {
            // hash() resets the MessageDigest, so a second end-of-stream read would report a
            // different hash.
            ByteString g = state.hashHolder.hash();
            String hex = g.hex();

            DownloadListener listener = state.listener;
            if (listener != null) {
                // Compare the downloaded file's hash with the expected one and report the result
                switch (listener.mode) {
                    case 0: {
                        int messageType = 7;
                        UpdateActivity activity = (UpdateActivity) listener.owner;
                        String message = activity.getString(R.string.Would_you_like_to_install_update_now);
                        AppLog.log("UpdateActivity",
                                androidx.activity.result.SharedHelpers.builderOf("check hash ", hex, " with result hash ")
                                        .append(activity.updateResult.sha256).toString());
                        // The comparison ignores case, since hex() gives lower-case digits and the
                        // expected hash may be upper-case. A match sends message type 4 with the
                        // install prompt; a mismatch keeps type 7 and swaps in the failure text.
                        if (!hex.equalsIgnoreCase(activity.updateResult.sha256)) {
                            AppLog.log("UpdateActivity", "not match hash");
                            message = activity.getString(R.string.Failed_on_update_the_application) + ". "
                                    + activity.getString(R.string.Please_try_to_do_update_manually) + ".";
                        } else {
                            messageType = 4;
                        }
                        activity.runOnUiThread(new androidx.activity.h_2(listener, messageType, message, 5));
                        break;
                    }
                    default: {
                        UpdateFragment fragment = (UpdateFragment) listener.owner;
                        String message = fragment.getString(R.string.The_update_file_successfully_downloaded) + ". "
                                + fragment.getString(R.string.Would_you_like_to_install_update_now);
                        AppLog.log("y",
                                androidx.activity.result.SharedHelpers.builderOf("check hash ", hex, " with result hash ")
                                        .append(fragment.updateResult.sha256).toString());
                        int messageType;
                        // Same check as for the activity, but here the success text also says the
                        // download finished, and the task is posted through the fragment's
                        // activity.
                        if (!hex.equalsIgnoreCase(fragment.updateResult.sha256)) {
                            AppLog.log("y", "not match hash");
                            message = fragment.getString(R.string.Failed_on_update_the_application) + ". "
                                    + fragment.getString(R.string.Please_try_to_do_update_manually) + ".";
                            messageType = 7;
                        } else {
                            messageType = 4;
                        }
                        fragment.activity.runOnUiThread(new androidx.activity.h_2(listener, messageType, message, 7));
                        break;
                    }
                }
            }
            AppLog.log("x0", "complete totalBytesRead " + totalBytesRead + " hash " + hex);
            return bytesRead;
        }
        totalBytesRead += bytesRead;
        DownloadListener listener = state.listener;
        if (listener != null) {
            long contentLength = state.body.contentLength();
            switch (listener.mode) {
                case 0: {
                    AppLog.log("UpdateActivity", "bytesRead " + totalBytesRead);
                    // An unknown length (-1) or a zero length would make a percentage meaningless
                    // or divide by zero, so progress is then only logged. E.g. 512000 of 1024000
                    // bytes gives 512000 * 100 / 1024000 = 50.
                    if (contentLength != 0 && contentLength != -1) {
                        long percent = totalBytesRead * 100 / contentLength;
                        AppLog.log("UpdateActivity", percent + "% complete");
                        ((UpdateActivity) listener.owner).runOnUiThread(new ProgressUpdater(listener, percent, 0));
                    }
                    break;
                }
                default:
                    AppLog.log("y", "bytesRead " + totalBytesRead);
                    // Same as mode 0, but the update is posted through the fragment's activity
                    // with a last argument of 1.
                    if (contentLength != 0 && contentLength != -1) {
                        long percent = totalBytesRead * 100 / contentLength;
                        AppLog.log("y", percent + "% complete");
                        ((UpdateFragment) listener.owner).activity.runOnUiThread(new ProgressUpdater(listener, percent, 1));
                    }
                    break;
            }
        }
        AppLog.log("x0", "totalBytesRead " + totalBytesRead);
        return bytesRead;
    }
}
