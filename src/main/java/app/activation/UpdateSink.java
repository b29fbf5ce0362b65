/*
 * okio Sink that receives the bytes of a download and copies them into the output stream of the
 * screen behind the callback, chosen by mode. timeout, close and flush only log, so close leaves
 * that stream open.
 */
package app.activation;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Callback;
import okio.Buffer;
import okio.Sink;
import okio.Timeout;

import net.obvalia.mobile.UpdateActivity;
import app.brivozo.UpdateFragment;
import app.license.AppLog;

/**
 * Copies downloaded bytes into a stream held by the host screen. Mode 0 expects an
 * app.activation.UpdateCallback; other modes expect an app.brivozo.UpdateCallback. A callback of
 * the other type makes the cast in c() throw.
 */
public final class UpdateSink implements Sink {

    public final Callback callback;
    public final int mode;

    public UpdateSink(Callback c, int m) {
        mode = m;
        callback = c;
    }

    @Override
    public Timeout timeout() {
        switch (mode) {
            case 0:
                AppLog.debug("UpdateActivity", "timeout");
                break;
            default:
                AppLog.debug("y", "timeout");
                break;
        }
        // Every call returns the same shared no-timeout constant.
        return Timeout.NONE;
    }

    @Override
    public void close() {
        switch (mode) {
            case 0:
                AppLog.debug("UpdateActivity", "close");
                break;
            default:
                AppLog.debug("y", "close");
                break;
        }

    }

    @Override
    public void flush() {
        switch (mode) {
            case 0:
                AppLog.debug("UpdateActivity", "flush");
                break;
            default:
                AppLog.debug("y", "flush");
                break;
        }
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        switch (mode) {
            case 0:
                AppLog.debug("UpdateActivity", "write byteCount " + byteCount);
                // The stream is looked up on every write, so it can be set or replaced between
                // writes; when it is null, the bytes stay in source.
                UpdateCallback cb = (UpdateCallback) callback;
                OutputStream out = cb.activity.outStream;
                if (out != null) {
                    // writeTo drains every byte held in the buffer into the stream, not only
                    // byteCount of them, and leaves the buffer empty.
                    source.writeTo(out);
                }
                break;
            default:
                AppLog.debug("y", "write byteCount " + byteCount);
                app.brivozo.UpdateCallback uc = (app.brivozo.UpdateCallback) callback;
                UpdateFragment fragment = uc.owner;
                OutputStream stream = fragment.outStream;
                if (stream != null) {
                    // The same copy for the fragment reached through the brivozo callback's owner
                    // field.
                    source.writeTo(stream);
                }
                break;
        }
    }

}
