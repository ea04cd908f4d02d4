package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the user's home server, the DID-authenticated REST API behind dlt.DidAuthClientApi,
 * gm.Api and networking.Api, on 127.0.0.1. It keeps what it is sent and answers from that: key
 * registrations, each signer's circles and their members, allow and block lists, and the
 * approvals, logins and ClearNODE connections it was sent. Requests name their signer in the
 * X-Did header.
 */
public class HomeServer implements AutoCloseable {
    private static final Gson gson = new Gson();

    private final HttpServer server;
    /** Registered keys by DID. */
    public final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    /** Each signer's circles by name. */
    public final Map<String, Map<String, JsonObject>> circles = new ConcurrentHashMap<>();
    /** Allow ("whitelist") and block ("blacklist") lists by kind and scope. */
    public final Map<String, JsonObject> scopedLists = new ConcurrentHashMap<>();
    /** The box id each DID was delegated or auto-authorized for. */
    public final Map<String, String> boxIds = new ConcurrentHashMap<>();
    /** Each delegation of management (boxId, delegatedAt, managerDid) by the delegated DID. */
    public final Map<String, JsonObject> delegations = new ConcurrentHashMap<>();
    /** The ClearGM APEX packages it serves, by version. */
    public final Map<String, byte[]> apexPackages = new ConcurrentHashMap<>();
    /** Everything else that was posted, by path, the latest body each. */
    public final Map<String, JsonObject> posted = new ConcurrentHashMap<>();

    public HomeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the app's home-server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static JsonObject success(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", ok);
        return reply;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String signer = exchange.getRequestHeaders().getFirst("X-Did");
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() || text.equals("null") ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        Map<String, JsonObject> own = circles.computeIfAbsent(String.valueOf(signer), k -> new ConcurrentHashMap<>());

        int status = 200;
        Object reply;
        if (path.equals("/id/did/register") && method.equals("POST")) {
            registrations.put(body.get("did").getAsString(), body);
            reply = success(true);
        } else if (path.equals("/id/did/authorize") && method.equals("POST")) {
            JsonObject registered = registrations.get(body.get("did").getAsString());
            if (registered == null) {
                status = 403;
                reply = success(false);
            } else {
                JsonObject auth = new JsonObject();
                auth.addProperty("did", body.get("did").getAsString());
                auth.addProperty("verkey", registered.get("verkey").getAsString());
                JsonObject limitations = new JsonObject();
                if (boxIds.containsKey(body.get("did").getAsString())) {
                    limitations.addProperty("boxId", boxIds.get(body.get("did").getAsString()));
                }
                auth.addProperty("limitations", limitations.toString());
                reply = auth;
            }
        } else if (path.equals("/consent/sharing/circles/*") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            own.values().forEach(list::add);
            JsonObject all = new JsonObject();
            all.add("circles", list);
            reply = all;
        } else if (path.startsWith("/consent/sharing/circles/")) {
            String name = path.substring("/consent/sharing/circles/".length());
            if (method.equals("PUT")) {
                JsonObject previous = own.get(name);
                if (previous != null && previous.has("members") && !body.has("members")) {
                    body.add("members", previous.get("members"));
                }
                own.put(name, body);
                reply = body;
            } else if (method.equals("DELETE")) {
                reply = success(own.remove(name) != null);
            } else if (own.containsKey(name)) {
                reply = own.get(name);
            } else {
                status = 404;
                reply = success(false);
            }
        } else if (path.startsWith("/consent/sharing/membership/") && method.equals("PUT")) {
            JsonObject circle = own.get(body.get("circle").getAsString());
            if (circle != null) {
                circle.add("members", body.get("members"));
            }
            reply = success(circle != null);
        } else if (path.startsWith("/consent/cleargm/whitelist/") || path.startsWith("/consent/cleargm/blacklist/")) {
            JsonObject list = scopedLists.get(path);
            if (list == null) {
                list = new JsonObject();
                list.addProperty("hash", "");
                list.add("domains", new JsonArray());
                list.addProperty("success", true);
            }
            reply = list;
        } else if ((path.equals("/consent/cleargm/delegate") || path.equals("/id/billing/cleargm")) && method.equals("POST")) {
            posted.put(path, body);
            java.util.regex.Matcher boxId = java.util.regex.Pattern.compile("boxId=([^;]*)")
                    .matcher(body.get("message").getAsString());
            String messageBoxId = boxId.find() ? boxId.group(1) : "";
            boxIds.put(body.has("managedDid") ? body.get("managedDid").getAsString() : String.valueOf(signer), messageBoxId);
            java.util.regex.Matcher delegated = java.util.regex.Pattern.compile("(?:^|;)did=([^;]*)")
                    .matcher(body.get("message").getAsString());
            if (body.has("managerDid") && delegated.find()) {
                JsonObject delegation = new JsonObject();
                delegation.addProperty("boxId", messageBoxId);
                delegation.addProperty("delegatedAt", java.time.Instant.now().toString());
                delegation.add("managerDid", body.get("managerDid"));
                delegations.put(delegated.group(1), delegation);
            }
            reply = success(true);
        } else if (path.startsWith("/consent/cleargm/check_delegated/") && method.equals("GET")) {
            reply = delegations.get(path.substring("/consent/cleargm/check_delegated/".length()));
            if (reply == null) {
                status = 404;
                reply = success(false);
            }
        } else if (path.equals("/updates/cleargm/version") && method.equals("GET")) {
            String current = String.valueOf(query(exchange, "version"));
            String latest = apexPackages.keySet().stream().max(String::compareTo).orElse(current);
            JsonObject update = new JsonObject();
            update.addProperty("newer", latest.compareTo(current) > 0);
            update.addProperty("version", latest);
            reply = update;
        } else if (path.equals("/updates/cleargm/apex") && method.equals("GET")
                && apexPackages.containsKey(String.valueOf(query(exchange, "version")))) {
            byte[] apex = apexPackages.get(query(exchange, "version"));
            exchange.sendResponseHeaders(200, apex.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apex);
            }
            return;
        } else if (path.equals("/id/fido/authenticate")) {
            posted.put(path, body);
            reply = success(posted.containsKey("/id/fido/register"));
        } else if (method.equals("POST")) {
            posted.put(path, body);
            reply = success(true);
        } else {
            status = 404;
            reply = success(false);
        }

        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
