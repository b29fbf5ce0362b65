package net.obvalia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the update servers (https://updates.example, https://app-updates.example and the
 * download host an update.json names): serves the files of one folder, update.json and the file it
 * names, so the app's update check, download and SHA-256 check run for real.
 * Start: java -cp CLASSES net.obvalia.stub.UpdateServerStub [folder] [address] [port]
 * (default stubs/update-site 127.0.0.1 8082); point the app at it with
 * -Dobvalia.servers=updates.example=http://127.0.0.1:8082,app-updates.example=http://127.0.0.1:8082
 */
public final class UpdateServerStub {

    public static HttpServer start(File folder, String address, int port) throws IOException {
        Path root = folder.getCanonicalFile().toPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (found ? 200 : 404));
        byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8);
        String name = file.getFileName() == null ? "" : file.getFileName().toString();
        String type = !found ? "text/plain" : name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/update-site");
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8082;
        HttpServer server = start(folder, address, port);
        System.out.println("update server stand-in on http://" + address + ":" + server.getAddress().getPort() + " serving " + folder);
    }
}
