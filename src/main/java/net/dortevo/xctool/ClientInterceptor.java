package net.dortevo.xctool;

import java.io.IOException;

import app.activation.DownloadListener;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor of the HttpClientHolder client: a response to a request tagged with a
 * DownloadListener gets its body wrapped in a DownloadState, so reading it reports progress and
 * checks the SHA-256 of the update file. Other responses pass unchanged.
 */
public final class ClientInterceptor implements Interceptor {
    public final int kind;

    public ClientInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        DownloadListener listener = request.tag(DownloadListener.class);
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new DownloadState(chain.call(), response.body(), listener)).build();
    }
}
