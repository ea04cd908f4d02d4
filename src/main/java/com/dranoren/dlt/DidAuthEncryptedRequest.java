package com.dranoren.dlt;

import android.util.Log;

import com.goterl.lazysodium.exceptions.SodiumException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request body sealed to the Curve25519 form of the sender's own keys. The host that shares
 * those keys (a ClearNODE holds the user's node seed) opens it; nobody else can.
 */
public class DidAuthEncryptedRequest {
    private static final String TAG = "DidAuthEncryptedRequest";

    private final DidKeys keys;
    private final Object payload;

    public DidAuthEncryptedRequest(DidKeys keys, Object payload) {
        this.keys = keys;
        this.payload = payload;
    }

    /**
     * {"did": the sender's DID, "payload": the payload's JSON sealed, in Base58}, or a map without
     * the payload when sealing failed.
     */
    public Map<String, String> getEncryptedPayload() {
        Map<String, String> body = new HashMap<>();
        body.put("did", keys.getDid());
        try {
            byte[] json = DidAuthApi.getGson().toJson(payload).getBytes(StandardCharsets.UTF_8);
            body.put("payload", CryptoKey.anonCrypt(json, CryptoKey.toCurve25519(keys).getPublicKey()));
        } catch (SodiumException e) {
            Log.e(TAG, "Could not seal the request payload.", e);
        }
        return body;
    }
}
