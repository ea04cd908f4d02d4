package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the AdamNet content-filter dashboard API (com.dranoren.an.ApiClient) on 127.0.0.1,
 * over HTTPS with a certificate made at start, which it adds to the JVM's trust store settings so
 * the app's OkHttp clients accept it. It keeps what it is sent and answers from that: users signed
 * in by DID with the API key it hands out (checked on every /api/v1 and /api/v2 call), their
 * clients and networks with the devices' box ids, profiles and schedules, hosts, bundles, and the
 * resolver logs posted to it.
 */
public class AdamNetDashboard implements AutoCloseable {
    private static final Gson gson = new Gson();

    private final HttpsServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    /** Users by e-mail. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The e-mail of each API key handed out. */
    private final Map<String, String> apiKeys = new ConcurrentHashMap<>();
    /** Clients, networks, profiles and bundles by id. */
    public final Map<Long, JsonObject> clients = new ConcurrentHashMap<>();
    public final Map<Long, JsonObject> networks = new ConcurrentHashMap<>();
    public final Map<Long, JsonObject> profiles = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> bundles = new ConcurrentHashMap<>();
    /** Each network's hosts by host id. */
    public final Map<Long, Map<String, JsonObject>> hosts = new ConcurrentHashMap<>();
    /** Resolver log entries by token. */
    public final Map<String, JsonArray> resolverLogs = new ConcurrentHashMap<>();

    public AdamNetDashboard() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("localhost")
                .build();
        trust(certificate);
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverCertificates.sslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    private static void trust(HeldCertificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("adamnet-standin", certificate.certificate());
        File file = File.createTempFile("adamnet-trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    /** The "host:port" to put in the app's dashboard setting. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static JsonObject message(String key, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, text);
        return reply;
    }

    /** A new network of the client, with the device of the box id and that device's host. */
    private JsonObject newNetwork(long clientId, String boxId) {
        long networkId = ids.incrementAndGet();
        JsonObject network = new JsonObject();
        network.addProperty("id", networkId);
        network.addProperty("network_id", networkId);
        network.addProperty("client_id", clientId);
        network.addProperty("name", "Network " + networkId);
        network.add("devices", new JsonArray());
        network.add("profiles", new JsonArray());
        networks.put(networkId, network);
        hosts.put(networkId, new ConcurrentHashMap<>());
        if (boxId != null) {
            addDevice(network, boxId);
        }
        return network;
    }

    private void addDevice(JsonObject network, String boxId) {
        long deviceId = ids.incrementAndGet();
        JsonObject device = new JsonObject();
        device.addProperty("id", deviceId);
        device.addProperty("device_id", deviceId);
        device.addProperty("box_id", boxId);
        device.addProperty("enabled", true);
        device.addProperty("active", "yes");
        network.getAsJsonArray("devices").add(device);

        JsonObject host = new JsonObject();
        String hostId = UUID.randomUUID().toString();
        host.addProperty("host_id", hostId);
        host.addProperty("name", boxId);
        host.addProperty("mac", String.format("02:00:00:%02x:%02x:%02x", deviceId & 0xff, (deviceId >> 8) & 0xff, (deviceId >> 16) & 0xff));
        JsonArray ips = new JsonArray();
        ips.add("10.0.0." + (deviceId % 250 + 2));
        host.add("ips", ips);
        host.addProperty("name_src", "dhcp");
        host.addProperty("sys_name", boxId);
        host.addProperty("profileId", 0);
        host.addProperty("logs", "own");
        hosts.get(network.get("network_id").getAsLong()).put(hostId, host);
    }

    private boolean boxIdInUse(String boxId) {
        return networks.values().stream().anyMatch(network -> network.toString().contains("\"box_id\":\"" + boxId + "\""));
    }

    private JsonArray networkSummaries(long clientId) {
        JsonArray list = new JsonArray();
        networks.values().stream().filter(n -> n.get("client_id").getAsLong() == clientId).forEach(n -> {
            JsonObject summary = new JsonObject();
            summary.add("name", n.get("name"));
            summary.addProperty("client_id", clientId);
            summary.add("network_id", n.get("network_id"));
            list.add(summary);
        });
        return list;
    }

    private JsonObject networkWithProfiles(JsonObject network) {
        JsonArray summaries = new JsonArray();
        long networkId = network.get("network_id").getAsLong();
        profiles.values().stream().filter(p -> p.get("network_id").getAsLong() == networkId).forEach(p -> {
            JsonObject summary = new JsonObject();
            for (String key : new String[]{"profile_id", "name", "mode", "client_id", "network_id"}) {
                summary.add(key, p.get(key));
            }
            summaries.add(summary);
        });
        network.add("profiles", summaries);
        return network;
    }

    private static final String[] PROFILE_MODES = {"schedule", "wl", "bl", "unfiltered"};
    private static final Pattern CLIENT = Pattern.compile("/api/v2/clients/(\\d+)(/.*)?");
    private static final Pattern NETWORK = Pattern.compile("/networks/(\\d+)(/.*)?");
    private static final Pattern PROFILE = Pattern.compile("/profiles/(-?\\d+)");
    private static final Pattern HOST = Pattern.compile("/hosts/(.+)");
    private static final Pattern BUNDLES = Pattern.compile("/api/v1/client/(\\d+)/bundles/(.+)");

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed = text.isEmpty() ? null : JsonParser.parseString(text);
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String email = apiKeys.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Api-Key")));
        String signer = exchange.getRequestHeaders().getFirst("X-Did");

        int status = 200;
        Object reply;
        Matcher client = CLIENT.matcher(path);
        Matcher bundle = BUNDLES.matcher(path);
        if (path.equals("/api/v3/register") && method.equals("POST") && signer != null) {
            JsonObject user = new JsonObject();
            user.addProperty("did", signer);
            user.add("name", body.get("name"));
            user.add("email", body.get("email"));
            user.addProperty("user_id", ids.incrementAndGet());
            user.add("clients", new JsonArray());
            users.put(body.get("email").getAsString().toLowerCase(), user);
            reply = user;
        } else if (path.equals("/api/v3/signin/did") && method.equals("POST")) {
            JsonObject user = users.get(body.get("email").getAsString());
            if (user == null || signer == null || !signer.equals(user.get("did").getAsString())) {
                status = 404;
                reply = message("msg", "No user for this DID.");
            } else {
                String key = UUID.randomUUID().toString();
                apiKeys.put(key, body.get("email").getAsString());
                reply = message("api-key", key);
            }
        } else if (path.startsWith("/log/json") && method.equals("GET")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String token = query.startsWith("token=") ? query.substring("token=".length()) : "";
            reply = resolverLogs.getOrDefault(token, new JsonArray());
        } else if (email == null) {
            status = 401;
            reply = message("msg", "You supplied the wrong credentials.");
        } else if (path.equals("/api/v2/me") && method.equals("GET")) {
            JsonObject me = users.get(email).deepCopy();
            JsonArray summaries = new JsonArray();
            for (JsonElement id : me.getAsJsonArray("clients")) {
                JsonObject summary = new JsonObject();
                summary.add("client_id", id);
                summary.add("name", clients.get(id.getAsLong()).get("name"));
                summaries.add(summary);
            }
            me.add("clients", summaries);
            reply = me;
        } else if (path.equals("/api/v2/clients") && method.equals("POST")) {
            String boxId = body.has("box_id") && !body.get("box_id").isJsonNull() ? body.get("box_id").getAsString() : null;
            if (boxId != null && boxIdInUse(boxId)) {
                status = 400;
                reply = message("msg", "Box ID is already in use.");
            } else {
                long clientId = ids.incrementAndGet();
                body.addProperty("client_id", clientId);
                body.addProperty("enabled", true);
                clients.put(clientId, body);
                users.get(email).getAsJsonArray("clients").add(clientId);
                JsonObject network = newNetwork(clientId, boxId);
                JsonObject created = message("message", "Your account has been created.");
                created.addProperty("client_id", clientId);
                created.add("network_id", network.get("network_id"));
                reply = created;
            }
        } else if (client.matches() && clients.containsKey(Long.parseLong(client.group(1)))) {
            long clientId = Long.parseLong(client.group(1));
            String rest = client.group(2) == null ? "" : client.group(2);
            Matcher network = NETWORK.matcher(rest);
            if (rest.isEmpty() && method.equals("GET")) {
                JsonObject found = clients.get(clientId).deepCopy();
                found.add("networks", networkSummaries(clientId));
                reply = found;
            } else if (rest.isEmpty() && method.equals("DELETE")) {
                clients.remove(clientId);
                reply = message("message", "Client deleted.");
            } else if (rest.equals("/networks") && method.equals("GET")) {
                JsonArray list = new JsonArray();
                networks.values().stream().filter(n -> n.get("client_id").getAsLong() == clientId)
                        .forEach(n -> list.add(networkWithProfiles(n)));
                reply = list;
            } else if (rest.equals("/billing") && method.equals("PUT")) {
                boolean ok = true;
                for (JsonElement change : body.getAsJsonArray("networks")) {
                    JsonObject found = networks.get(change.getAsJsonObject().get("id").getAsLong());
                    if (found == null || found.get("client_id").getAsLong() != clientId) {
                        ok = false;
                        continue;
                    }
                    for (JsonElement device : change.getAsJsonObject().getAsJsonArray("devices")) {
                        JsonObject d = device.getAsJsonObject();
                        if (d.has("deleted") && d.get("deleted").getAsBoolean()) {
                            JsonArray kept = new JsonArray();
                            found.getAsJsonArray("devices").forEach(e -> {
                                if (e.getAsJsonObject().get("id").getAsLong() != d.get("id").getAsLong()) {
                                    kept.add(e);
                                }
                            });
                            found.add("devices", kept);
                        } else if (d.has("box_id")) {
                            addDevice(found, d.get("box_id").getAsString());
                        }
                    }
                }
                JsonObject done = new JsonObject();
                done.addProperty("success", ok);
                reply = done;
            } else if (network.matches() && networks.containsKey(Long.parseLong(network.group(1)))) {
                long networkId = Long.parseLong(network.group(1));
                String sub = network.group(2) == null ? "" : network.group(2);
                Matcher profile = PROFILE.matcher(sub);
                Matcher host = HOST.matcher(sub);
                if (sub.isEmpty()) {
                    reply = networkWithProfiles(networks.get(networkId));
                } else if (sub.equals("/profiles") && method.equals("GET")) {
                    JsonArray list = new JsonArray();
                    profiles.values().stream().filter(p -> p.get("network_id").getAsLong() == networkId).forEach(list::add);
                    reply = list;
                } else if (sub.equals("/profiles") && method.equals("POST")) {
                    long profileId = ids.incrementAndGet();
                    body.addProperty("profile_id", profileId);
                    body.addProperty("client_id", clientId);
                    body.addProperty("network_id", networkId);
                    body.addProperty("is_schedule", body.get("mode").getAsString().equals("schedule"));
                    profiles.put(profileId, body);
                    reply = body;
                } else if (profile.matches() && profiles.containsKey(Long.parseLong(profile.group(1)))) {
                    JsonObject stored = profiles.get(Long.parseLong(profile.group(1)));
                    if (method.equals("PUT")) {
                        body.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
                    }
                    reply = stored;
                } else if (sub.equals("/profile-templates") && method.equals("GET")) {
                    JsonArray list = new JsonArray();
                    for (String mode : PROFILE_MODES) {
                        JsonObject summary = message("mode", mode);
                        summary.addProperty("id", mode);
                        summary.addProperty("name", mode + " profile");
                        list.add(summary);
                    }
                    reply = list;
                } else if (sub.startsWith("/profile-templates/") && method.equals("GET")) {
                    String mode = sub.substring("/profile-templates/".length());
                    JsonObject template = message("mode", mode);
                    template.addProperty("client_id", clientId);
                    template.addProperty("network_id", networkId);
                    template.addProperty("name", mode + " profile");
                    if (mode.equals("schedule")) {
                        JsonObject schedule = new JsonObject();
                        schedule.addProperty("default", 0);
                        schedule.add("times", new JsonArray());
                        template.add("schedule", schedule);
                    } else {
                        template.add("bundles", new JsonArray());
                        template.addProperty("default_bundle", 0);
                    }
                    reply = template;
                } else if (sub.equals("/features") && method.equals("GET")) {
                    reply = new JsonArray();
                } else if (sub.equals("/hosts") && method.equals("GET")) {
                    JsonArray list = new JsonArray();
                    hosts.get(networkId).values().forEach(list::add);
                    reply = list;
                } else if (host.matches() && hosts.get(networkId).containsKey(host.group(1)) && method.equals("PUT")) {
                    JsonObject stored = hosts.get(networkId).get(host.group(1));
                    stored.add("name", body.get("name"));
                    stored.add("profileId", body.get("profile"));
                    stored.add("logs", body.get("logs"));
                    stored.addProperty("name_src", "admin");
                    reply = message("message", "Host updated.");
                } else if (host.matches() && method.equals("DELETE")) {
                    reply = message("message", hosts.get(networkId).remove(host.group(1)) != null ? "Host deleted." : "No host.");
                } else {
                    status = 404;
                    reply = message("msg", "Not found.");
                }
            } else {
                status = 404;
                reply = message("msg", "Not found.");
            }
        } else if (bundle.matches() && clients.containsKey(Long.parseLong(bundle.group(1)))) {
            long clientId = Long.parseLong(bundle.group(1));
            String rest = bundle.group(2);
            if (rest.equals("client") && method.equals("GET")) {
                JsonObject own = new JsonObject();
                bundles.values().stream().filter(b -> b.get("client_id").getAsLong() == clientId)
                        .forEach(b -> own.add(b.getAsJsonObject("bundle").get("key").getAsString(), b));
                JsonObject all = new JsonObject();
                all.add("bundles", own);
                reply = all;
            } else if (rest.equals("verified") && method.equals("GET")) {
                JsonObject verified = new JsonObject();
                verified.add("bundles", new JsonObject());
                reply = verified;
            } else if (rest.equals("bundle") && method.equals("POST")) {
                String key = UUID.randomUUID().toString();
                body.addProperty("key", key);
                JsonObject created = new JsonObject();
                created.addProperty("bundle_id", ids.incrementAndGet());
                created.addProperty("client_id", clientId);
                created.add("bundle", body);
                bundles.put(key, created);
                reply = created;
            } else if (rest.startsWith("bundle/") && bundles.containsKey(rest.substring("bundle/".length()))) {
                JsonObject stored = bundles.get(rest.substring("bundle/".length()));
                if (method.equals("PUT")) {
                    JsonObject changed = body.has("bundle") ? body.getAsJsonObject("bundle") : body;
                    changed.entrySet().forEach(e -> stored.getAsJsonObject("bundle").add(e.getKey(), e.getValue()));
                } else if (method.equals("DELETE")) {
                    bundles.remove(rest.substring("bundle/".length()));
                }
                reply = stored;
            } else {
                status = 404;
                reply = message("msg", "Not found.");
            }
        } else {
            status = 404;
            reply = message("msg", "Not found.");
        }

        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
