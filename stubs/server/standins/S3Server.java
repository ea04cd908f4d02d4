package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for S3 (path-style, as the AWS SDK addresses an IP endpoint) on 127.0.0.1: it stores
 * the objects it is sent (plain or aws-chunked bodies) by "bucket/key" and returns them, with
 * their MD5 as ETag. It also serves the updates host's lists ("/updates/<name>.json") that it is
 * given, since the app reads both from the same kind of static host.
 */
public class S3Server implements AutoCloseable {
    private final HttpServer server;
    /** Objects by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** The updates host's JSON lists by path, such as "/updates/stable.json". */
    public final Map<String, String> updateLists = new ConcurrentHashMap<>();

    public S3Server() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint to put in the app's S3 and updates-host settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String md5Hex(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The payload of an aws-chunked body: "size;chunk-signature=...\r\n<data>\r\n", ending in size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = new String(body, at, body.length - at, StandardCharsets.ISO_8859_1).indexOf("\r\n") + at;
            String header = new String(body, at, lineEnd - at, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String object = path.substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        byte[] reply = new byte[0];
        if (method.equals("GET") && updateLists.containsKey(path)) {
            reply = updateLists.get(path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        } else if (method.equals("PUT")) {
            String contentSha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            byte[] data = contentSha != null && contentSha.startsWith("STREAMING-") ? unchunk(body) : body;
            objects.put(object, data);
            exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(data) + "\"");
        } else if ((method.equals("GET") || method.equals("HEAD")) && objects.containsKey(object)) {
            byte[] data = objects.get(object);
            exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(data) + "\"");
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().add("Last-Modified", "Thu, 17 Dec 2026 00:00:00 GMT");
            reply = data;
        } else {
            status = 404;
            reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + object + "</Key></Error>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
        }
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(reply.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
