package com.dranoren.clearlife.networking;

import android.app.Activity;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.NotificationField;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthApiCallback;
import com.dranoren.dlt.DidAuthApi;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;

/**
 * The home server's API for the ClearLIFE app itself.
 */
public class Api extends DidAuthClientApi {

    public Api(DerivedKeyClient client) {
        super(client);
    }

    public static Gson getGson() {
        return DidAuthApi.getGson();
    }

    /**
     * The body that syncs the user's ClearNODE seed to the node that asked for it: the node's
     * challenge signed with the manufacturer keys, and the seed sealed to the Curve25519 form of
     * the keys of the node's OYN code, so only that node opens it.
     *
     * @param resync whether the node already held a seed and this replaces it
     */
    public static Map<String, Object> getMasterSeedSyncBody(String challenge, String oynCode,
                                                            DidKeys manufacturerKeys, boolean resync) {
        Map<String, Object> body = new HashMap<>();
        body.put("did", manufacturerKeys.getDid());
        body.put("challenge", challenge);
        body.put("signature", CryptoKey.signMessageToBase64(challenge, manufacturerKeys));
        body.put("resync", resync);
        try {
            SecureCharBuffer oyn = new SecureCharBuffer();
            oyn.append(oynCode);
            DidKeys nodeKeys = CryptoKey.fromSecureSeed(oyn);
            String nodeCurve25519 = Base58.base58Encode(
                    CryptoKey.toCurve25519(nodeKeys).getPublicKey().getAsBytes());
            body.put("seed", ClearNode.getEncryptedClearNodeSeed(nodeCurve25519, null));
        } catch (SodiumException e) {
            body.put("seed", null);
        }
        return body;
    }

    /**
     * Answers a login challenge that another screen showed as a QR code: the challenge with the
     * keys' DID and signature, so the home server logs that screen in as this user.
     */
    public void answerLoginChallenge(String challenge, DidKeys keys, Function<SuccessResponse, Void> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("challenge", challenge);
        body.put("did", keys.getDid());
        body.put("signature", CryptoKey.signMessageToBase64(challenge, keys));
        post("/id/did/login", keys, body,
                new DidAuthApiCallback<>(callback, "answerLoginChallenge", SuccessResponse.class, this));
    }

    /**
     * Approves a push message on the home server: the message's title, the values the user gave
     * its fields and, when they were checked, its Clear extras, signed with this app's keys.
     */
    public void approveNotification(DecryptedMqttMessage notification, String clearExtras,
                                    Boolean clearExtrasValid, Function<SuccessResponse, Void> callback) {
        DidKeys keys = getKeyClient().getAppKeys();
        Map<String, String> values = new HashMap<>();
        for (NotificationField field : notification.getFields()) {
            values.put(field.getName(), field.getActualValue());
        }
        Map<String, Object> body = new HashMap<>();
        body.put("did", keys.getDid());
        body.put("packageName", notification.getPackageName());
        body.put("title", notification.getTitle());
        body.put("fields", values);
        if (Boolean.TRUE.equals(clearExtrasValid)) {
            body.put("clearExtras", clearExtras);
        }
        post("/id/notifications/approve", keys, body,
                new DidAuthApiCallback<>(callback, "approveNotification", SuccessResponse.class, this));
    }

    /**
     * Connects the user's ClearNODE to the home server with the one-time code the node showed,
     * vouched for by the user's ClearNODE keys.
     */
    public void connectClearNode(Activity activity, String otp, Function<SuccessResponse, Void> callback) {
        DidKeys nodeKeys = ClearNode.getClearNodeKeys();
        if (nodeKeys == null) {
            callback.apply(null);
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("otp", otp);
        body.put("did", nodeKeys.getDid());
        body.put("verkey", nodeKeys.getVerKey());
        body.put("signature", CryptoKey.signMessageToBase64(otp, nodeKeys));
        post("/id/clearnode/connect", nodeKeys, body,
                new DidAuthApiCallback<>(callback, "connectClearNode", SuccessResponse.class, this));
    }
}
