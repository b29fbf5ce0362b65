package net.dortevo.xctool;

import java.util.concurrent.TimeUnit;

import app.activation.DownloadListener;
import app.license.AppLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpClientHolder {
    /**
     * The one setting that points the servers the code names at other addresses (this machine, for
     * runs and tests): a system property holding "host=base" pairs separated by commas, e.g.
     * "license-server.example=http://127.0.0.1:8081,updates.example=http://127.0.0.1:8082".
     * Unset, every call goes to the URL the code names.
     */
    public static final String SERVERS_SETTING = "obvalia.servers";

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built holder.
     */
    public static volatile HttpClientHolder instance;
    public final OkHttpClient client;

    public HttpClientHolder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(45000, TimeUnit.MILLISECONDS);
        builder.readTimeout(45000, TimeUnit.MILLISECONDS);

        builder.addInterceptor(new ClientInterceptor(0));

        client = builder.build();
    }

    public static void cancel(Call call) {
        AppLog.log("x0", "cancel");
        call.cancel();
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

    public final Call startCall(String baseUrl, String urlSub, String userAgent, Callback responseCallback, DownloadListener listener) {
        // An empty urlSub leaves baseUrl unchanged; otherwise the two are joined with one "/".
        if (!urlSub.isEmpty()) {
            baseUrl = baseUrl + "/" + urlSub;
        }
        baseUrl = serverUrl(baseUrl);
        AppLog.log("x0", "result url " + baseUrl + " user agent " + userAgent);

        Request.Builder builder = new Request.Builder();

        buildUrl(builder, userAgent, baseUrl);

        // Attach the listener as a tag so the download can report back to it
        builder.tag(DownloadListener.class, listener);

        Request request = builder.build();

        Call call = client.newCall(request);
        // Enqueue the call on the client's dispatcher
        call.enqueue(responseCallback);

        // The returned call can be passed to cancel().
        return call;
    }

    private void buildUrl(Request.Builder builder, String userAgent, String baseUrl) {
        builder.header("User-Agent", userAgent);
        // Identity encoding asks for an uncompressed body, so the bytes read match the file and
        // its declared content length.
        builder.addHeader("Accept-Encoding", "identity");

        // Web socket schemes are mapped to their HTTP equivalents
        if (baseUrl.regionMatches(true, 0, "ws:", 0, 3)) {
            String substring = baseUrl.substring(3);
            baseUrl = "http:".concat(substring);
        } else if (baseUrl.regionMatches(true, 0, "wss:", 0, 4)) {
            String substring2 = baseUrl.substring(4);
            baseUrl = "https:".concat(substring2);
        }

        builder.url(HttpUrl.get(baseUrl));
    }

    /**
     * The url with its scheme and host replaced by the base SERVERS_SETTING gives for that host;
     * unchanged when the setting names no base for it.
     */
    public static String serverUrl(String url) {
        int hostStart = url.indexOf("://") + 3;
        if (hostStart < 3) {
            return url;
        }
        int hostEnd = url.indexOf('/', hostStart);
        if (hostEnd < 0) {
            hostEnd = url.length();
        }
        String host = url.substring(hostStart, hostEnd);
        for (String entry : System.getProperty(SERVERS_SETTING, "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(host)) {
                return entry.substring(eq + 1).trim() + url.substring(hostEnd);
            }
        }
        return url;
    }

}
