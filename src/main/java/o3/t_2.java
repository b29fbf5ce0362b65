package o3;

/**
 * HTTP protocols with their ALPN names (okhttp Protocol).
 */
public enum t_2 {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    HTTP_2("h2");

    public final String a;

    t_2(String name) {
        this.a = name;
    }
}
