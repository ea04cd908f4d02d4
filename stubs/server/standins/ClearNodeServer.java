package standins;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.stellar.sdk.KeyPair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.github.novacrypto.base58.Base58;

/**
 * Stand-in for a user's ClearNODE running ClearSHARE, on 127.0.0.1 at the ClearSHARE port. It holds
 * the app keys the node shares with the user and speaks the encrypted exchange of
 * dlt.DidAuthEncryptedRequest / DidAuthEncryptedEnvelope: requests come sealed to those keys and
 * every reply goes back sealed to them. It keeps the options it is sent and computes its status
 * and ClearCoin balance from them and from the sells and buys it was sent.
 */
public class ClearNodeServer implements AutoCloseable {
    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final DidKeys keys;
    /** The ClearSHARE options, as ClearShareSettings names them. */
    public final JsonObject options = new JsonObject();
    /** The wallet's ClearCoin balance. */
    public double balance = 100;

    public ClearNodeServer(DidKeys keys, int port) throws IOException {
        this.keys = keys;
        options.addProperty("enabled", false);
        options.addProperty("capacity", 20);
        options.addProperty("diskCapacity", 100);
        options.addProperty("diskUsed", 30);
        options.addProperty("used", 5);
        options.addProperty("storagePrice", 2);
        options.addProperty("uploadPrice", 1);
        options.addProperty("downloadPrice", 1);
        options.addProperty("contractPrice", 0.5);
        options.addProperty("maxDuration", 12);
        options.addProperty("collateral", 4);
        options.addProperty("collateralBudget", 50);
        options.addProperty("maxCollateral", 80);
        options.addProperty("storageRelativePercent", 100);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private JsonObject status() {
        JsonObject status = new JsonObject();
        JsonObject wallet = new JsonObject();
        wallet.addProperty("unlocked", true);
        wallet.addProperty("balance", balance);
        status.add("wallet", wallet);
        JsonObject general = new JsonObject();
        general.addProperty("version", "1.0");
        general.addProperty("connected", options.get("enabled").getAsBoolean());
        general.addProperty("host", "127.0.0.1");
        status.add("general", general);
        JsonObject storage = new JsonObject();
        for (String key : new String[]{"diskCapacity", "diskUsed", "capacity", "used"}) {
            storage.add(key, options.get(key));
        }
        status.add("storage", storage);
        JsonObject collateral = new JsonObject();
        collateral.add("budget", options.get("collateralBudget"));
        collateral.add("max", options.get("maxCollateral"));
        collateral.add("per", options.get("collateral"));
        status.add("collateral", collateral);
        JsonObject pricing = new JsonObject();
        pricing.add("contract", options.get("contractPrice"));
        pricing.add("download", options.get("downloadPrice"));
        pricing.add("storage", options.get("storagePrice"));
        pricing.add("upload", options.get("uploadPrice"));
        status.add("pricing", pricing);
        return status;
    }

    private JsonObject open(String text) throws Exception {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        return JsonParser.parseString(CryptoKey.anonDecryptUtf8(Base58.base58Decode(request.get("payload").getAsString()),
                keys.getKeys())).getAsJsonObject();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        Object reply;
        try {
            if (!keys.getDid().equals(exchange.getRequestHeaders().getFirst("X-Did"))) {
                status = 403;
                reply = Map.of("success", false);
            } else if (path.equals("/status") && method.equals("GET")) {
                reply = status();
            } else if (path.equals("/options") && method.equals("GET")) {
                reply = options;
            } else if (path.equals("/options") && method.equals("POST")) {
                open(text).entrySet().forEach(e -> options.add(e.getKey(), e.getValue()));
                reply = Map.of("success", true, "status", Map.of("options", true, "storage", true));
            } else if (path.equals("/sell") && method.equals("POST")) {
                JsonObject sell = open(text);
                double amount = sell.get("amount").getAsDouble();
                KeyPair account = KeyPair.fromAccountId(sell.get("account").getAsString());
                boolean signed = account.verify(sell.get("message").getAsString().getBytes(StandardCharsets.UTF_8),
                        com.goterl.lazysodium.LazySodium.toBin(sell.get("signature").getAsString()));
                if (!signed || amount > balance) {
                    status = 400;
                    reply = Map.of("success", false);
                } else {
                    balance -= amount;
                    reply = Map.of("success", true, "balance", balance);
                }
            } else if (path.equals("/buy") && method.equals("POST")) {
                JsonObject buy = open(text);
                balance += buy.get("amount").getAsDouble();
                reply = Map.of("success", true, "balance", balance);
            } else {
                status = 404;
                reply = Map.of("success", false);
            }
        } catch (Exception e) {
            status = 400;
            reply = Map.of("success", false);
        }

        Map<String, String> envelope = new HashMap<>();
        try {
            envelope.put("payload", CryptoKey.anonCrypt(gson.toJson(reply).getBytes(StandardCharsets.UTF_8),
                    CryptoKey.toCurve25519(keys).getPublicKey()));
        } catch (Exception e) {
            status = 500;
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
