package net.dortevo.xctool;

import app.activation.DownloadListener;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;

/**
 * Body of an update download (see ClientInterceptor): the real body read through a SHA-256
 * hashing source and a DownloadSource that reports progress and checks the hash at the end.
 */
public final class DownloadState extends ResponseBody {
    public final Call call;
    public final ResponseBody body;
    public final DownloadListener listener;
    public final HashingSource hashHolder;
    private BufferedSource source;

    public DownloadState(Call call, ResponseBody body, DownloadListener listener) {
        this.call = call;
        this.body = body;
        this.listener = listener;
        this.hashHolder = HashingSource.sha256(body.source());
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new DownloadSource(this, hashHolder));
        }
        return source;
    }
}
