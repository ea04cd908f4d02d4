package com.dranoren.clearlife.networking;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthApi;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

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
}
