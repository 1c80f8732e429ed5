package com.evdenex.niannian.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's update server, which is not part of this project.
 * A small HTTP server on 127.0.0.1 that serves the update manifest (JSON with the fields of
 * UpdateInfo: versionCode, versionName, apkUrl, changelog, force) at /update.json and the APK
 * bytes at /app.apk, both as given to it. The app reads the manifest address from its
 * "settings" preferences, key "updateUrl".
 * Used by the tests, and runnable on its own:
 * {@code java stubs/java/com/evdenex/niannian/stubs/UpdateServer.java <port> <manifest.json> <app.apk>}
 */
public final class UpdateServer {
    private final HttpServer server;
    private volatile byte[] manifest = new byte[0];
    private volatile byte[] apk = new byte[0];

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public UpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update.json", ex -> reply(ex, "application/json", manifest));
        server.createContext("/app.apk", ex -> reply(ex, "application/vnd.android.package-archive", apk));
        server.start();
    }

    /** What the server hands out from now on. */
    public void serve(String manifestJson, byte[] apkBytes) {
        manifest = manifestJson.getBytes(StandardCharsets.UTF_8);
        apk = apkBytes;
    }

    /** Full address of a path on this server, e.g. url("/update.json"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: UpdateServer <port> <manifest.json> <app.apk>");
            System.exit(2);
        }
        UpdateServer s = new UpdateServer(Integer.parseInt(args[0]));
        s.serve(Files.readString(Path.of(args[1])), Files.readAllBytes(Path.of(args[2])));
        System.out.println("update server: " + s.url("/update.json"));
    }
}
