package net.dortevo.xctool;

import java.io.Serializable;

/**
 * One entry of the update server's update.json that fits this app (AppUtil.parseUpdateInfo):
 * where and how to download the new version, its SHA-256 and its version number. Passed to the
 * update screens as the UPDATE_RESULT extra.
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * True when update.json holds an entry for this app.
     */
    public boolean available;
    /**
     * Download method: googledrive, dropbox or link (AppUtil.resolveDownloadUrl).
     */
    public String method = "";
    public String url = "";
    /**
     * Hex SHA-256 of the file, checked by DownloadSource after the download.
     */
    public String sha256 = "";
    public int major;
    public int minor;

    public UpdateInfo() {
    }

    public UpdateInfo(int major) {
        this.major = major;
    }
}
