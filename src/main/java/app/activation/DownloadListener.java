package app.activation;

/**
 * Tag of an update download: tells DownloadSource which screen shows the progress and the hash
 * check (mode 0 UpdateActivity, 1 UpdateFragment) and holds that screen.
 */
public final class DownloadListener {
    public final int mode;
    public final Object owner;

    public DownloadListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
