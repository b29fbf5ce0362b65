package app.dispatch;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Makes FontLoader's worker: a background-priority thread named "fonts". */
public final class FontThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "fonts");
    }
}
