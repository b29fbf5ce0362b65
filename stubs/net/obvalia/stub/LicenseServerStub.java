package net.obvalia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence server (https://license-server.example, AppUtil.activateLicense and
 * validateLicense). It always refuses: /wp-json/wcsn/activate and /wp-json/wcsn/validate both
 * answer the "invalid_key" JSON the app parses, so no key is ever activated or validated.
 * Start: java -cp CLASSES net.obvalia.stub.LicenseServerStub [address] [port]
 * (default 127.0.0.1 8081); point the app at it with
 * -Dobvalia.servers=license-server.example=http://127.0.0.1:8081
 */
public final class LicenseServerStub {

    public static HttpServer start(String address, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/wp-json/wcsn/", LicenseServerStub::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        String json;
        if (path.endsWith("/activate") || path.endsWith("/validate")) {
            status = 200;
            json = "{\"code\":\"invalid_key\",\"message\":\"The license key is not valid\"}";
        } else {
            status = 404;
            json = "{\"code\":\"rest_no_route\",\"message\":\"No route was found matching the URL\"}";
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        HttpServer server = start(address, port);
        System.out.println("licence server stand-in on http://" + address + ":" + server.getAddress().getPort());
    }
}
