package app.activation;

import java.io.OutputStream;

import net.obvalia.mobile.UpdateActivity;
import app.brivozo.UpdateFragment;
import app.license.AppLog;

/**
 * Copies downloaded bytes into a stream held by the host screen. Mode 0 expects an
 * app.activation.UpdateCallback; other modes expect an app.brivozo.UpdateCallback. A callback of
 * the other type makes the cast in c() throw.
 */
public final class UpdateSink implements e4.t_2 {

    public final o3.e_2 callback;
    public final int mode;

    public UpdateSink(o3.e_2 c, int m) {
        mode = m;
        callback = c;
    }

    @Override
    public e4.x_2 a() {
        switch (mode) {
            case 0:
                AppLog.debug("UpdateActivity", "timeout");
                break;
            default:
                AppLog.debug("y", "timeout");
                break;
        }
        // Every call returns the same shared e4.x_2 timeout constant.
        return e4.x_2.d_2;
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
    public void c(long byteCount, e4.d source) {
        switch (mode) {
            case 0:
                AppLog.debug("UpdateActivity", "write byteCount " + byteCount);
                UpdateCallback cb = (UpdateCallback) callback;
                OutputStream out = cb.activity.outputStream;
                // With no open stream on the host, the incoming data is not copied and only the
                // byte count is logged.
                if (out != null) {
                    source.D(out);
                }
                break;
            default:
                AppLog.debug("y", "write byteCount " + byteCount);
                app.brivozo.UpdateCallback uc = (app.brivozo.UpdateCallback) callback;
                UpdateFragment fragment = uc.owner;
                OutputStream stream = fragment.outStream;
                if (stream != null) {
                    source.D(stream);
                }
                break;
        }
    }

}
