package net.dortevo.xctool;

import androidx.emoji2.text.y_2;
import app.activation.DownloadListener;
import app.license.AppLog;

public final class HttpClientHolder {
    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built holder.
     */
    public static volatile HttpClientHolder instance;
    public final o3.s_2 client;

    public HttpClientHolder() {
        o3.r_2 builder = new o3.r_2();

        builder.s = p3.g_2.b(15000);
        builder.u = p3.g_2.b(45000);
        builder.t = p3.g_2.b(45000);

        builder.d_2.add(new ClientInterceptor(0));

        client = new o3.s_2(builder);
    }

    public static void cancel(o3.d call) {
        AppLog.log("x0", "cancel");
        ((s3.q_2) call).d();
    }

    public static HttpClientHolder getInstance() {
        // The lock is taken only while no instance exists, and the inner check stops two threads
        // from each building one.
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds a new holder with a new client.
     */
    public static void release() {
        AppLog.log("x0", "release");
        synchronized (HttpClientHolder.class) {
            instance = null;
        }
    }

    public final s3.q_2 startCall(String baseUrl, String urlSub, String userAgent, o3.e_2 responseCallback, DownloadListener listener) {
        // An empty urlSub leaves baseUrl unchanged; otherwise the two are joined with one "/".
        if (!urlSub.isEmpty()) {
            baseUrl = baseUrl + "/" + urlSub;
        }
        AppLog.log("x0", "result url " + baseUrl + " user agent " + userAgent);

        y_2 builder = new y_2(8);

        buildUrl(builder, userAgent, baseUrl);

        // Attach the listener as a tag so the download can report back to it
        b3.c_2 listenerClass = b3.h_2.a(DownloadListener.class);
        builder.e = ((l0.d) builder.e).p0(listenerClass, listener);

        androidx.leanback.widget.a0 request = new androidx.leanback.widget.a0(builder);

        s3.q_2 call = new s3.q_2(client, request);
        // The call was just created, so this always succeeds and sets the executed flag before the
        // call is enqueued.
        if (!call.f.compareAndSet(false, true)) {
            throw new IllegalStateException("Already Executed");
        }
        call.g = y3.e_2.a.h();
        // Enqueue the call on the client's dispatcher
        y_2 dispatcher = client.a;
        y_2.p(dispatcher, new s3.n_2(call, responseCallback), null, 6);

        // The returned call can be passed to cancel().
        return call;
    }

    private void buildUrl(y_2 builder, String userAgent, String baseUrl) {
        builder.l("User-Agent", userAgent);
        l3.o_2 headers = (l3.o_2) builder.d_2;
        // Identity encoding asks for an uncompressed body, so the bytes read match the file and
        // its declared content length.
        l0.d.V("Accept-Encoding");
        l0.d.W("identity", "Accept-Encoding");
        l0.d.w(headers, "Accept-Encoding", "identity");

        // Web socket schemes are mapped to their HTTP equivalents
        if (h3.o_2.W(baseUrl, "ws:", true)) {
            String substring = baseUrl.substring(3);
            baseUrl = "http:".concat(substring);
        } else if (h3.o_2.W(baseUrl, "wss:", true)) {
            String substring2 = baseUrl.substring(4);
            baseUrl = "https:".concat(substring2);
        }

        i2.d0_2 builder1 = new i2.d0_2(1);
        builder1.f(null, baseUrl);

        builder.b = builder1.c();
    }

}
