package com.dranoren.clearlife.networking;

import android.util.Log;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;

import io.ipfs.multibase.Base58;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * For supporting functionality in the ClearNODE internal API that only ClearNODE needs.
 */
public class ClearNode {
    private static final String TAG = "ClearNode";
    //The package name for ClearNODE
    private static final String CLEAR_NODE_PACKAGE = "com.clearnode";

    //The application context for the home node keys
    private static final String CLEAR_NODE_CONTEXT = "homenode";

    //The application context for ClearNODE base keys. Base keys are generated at the zeroth
    //derivation level.
    private static final String NODE_BASE_CONTEXT = "basekeys";

    public static final String RESET_KEY_CONTEXT = "resetpkg";

    /**
     * Read once when the class loads; it may still be null then, so getClearNodeKeys reads it
     * again before use.
     */
    private static CryptoKey userKeys = BaseApplication.getInstance().userKeys;

    /**
     * Generate ClearNODE baseline keys. These are what are used to interact with the HTTP API.
     *
     * @return DID Keys used to interact with the HTTP API, or NULL if there was an error.
     */
    public static DidKeys getClearNodeKeys() {

        // Picks up keys that were set on the application after this class was loaded. If they are
        // still null, the deriveKeyPair call below throws a NullPointerException, which is not
        // caught here.
        if (null == userKeys) {
            userKeys = BaseApplication.getInstance().userKeys;
        }
        try {
            // Derive ClearNODE keys
            return CryptoKey.toDidKeys(userKeys.deriveKeyPair(0, CLEAR_NODE_CONTEXT));
        } catch (SodiumException e) {
            Log.e(TAG, "Error deriving ClearNODE keys.", e);
            return null;
        }
    }

    /**
     * Encrypt a Base58-encoded challenge to the given Curve25519 public key with an anonymous
     * crypt operation.
     *
     * @param clearNodeCurve25519 Curve25519 Public Key, in Base-58 format, to encrypt to.
     * @param hexChallenge        Challenge to encrypt, in Base-58 format.
     * @return The encrypted challenge, or NULL if there was an error.
     */
    public static String encryptForChallenge(String clearNodeCurve25519, String hexChallenge) {
        // Both inputs are Base58-decoded, including hexChallenge. A decode failure happens outside
        // the try, so it propagates instead of returning null.
        var sodiumKey = Key.fromBytes(Base58.decode(clearNodeCurve25519));
        var challengeBytes = Base58.decode(hexChallenge);

        try {
            return CryptoKey.anonCrypt(challengeBytes, sodiumKey);
        } catch (SodiumException e) {
            Log.e(TAG, "While encrypting a string for " + clearNodeCurve25519, e);
            return null;
        }
    }

    /**
     * Derive the ClearNODE seed from the ClearLIFE app keys and encrypt it with the provided
     * public key.
     *
     * @param recipientCurve25519 Curve25519 Public Key to encrypt to
     * @param requestedExchange     The specific context of transaction that the ClearNODE API requested
     *                              use of this endpoint for.
     * @return String with the seed encrypted for the given public key, or NULL if there was an error.
     */
    public static String getEncryptedClearNodeSeed(String recipientCurve25519, String requestedExchange) {
        try {
            var baseKeys = getClearNodeKeys();
            if (null == baseKeys) {
                Log.e(TAG, "Error deriving ClearNODE seed from ClearLIFE app keys because of null baseKeys.");
                return null;
            }
            // A null requestedExchange falls back to "basekeys". Each distinct exchange context
            // derives a different seed at index 0 from the ClearNODE keys.
            var seedKeys = CryptoKey.deriveKey(baseKeys.getKeys(), 0L, null == requestedExchange
                    ? NODE_BASE_CONTEXT : requestedExchange);
            var curve25519Key = Key.fromBytes(Base58.decode(recipientCurve25519));
            return CryptoKey.anonCrypt(seedKeys.getAsBytes(), curve25519Key);
        } catch (SodiumException e) {
            Log.e(TAG, "Error deriving ClearNODE seed from ClearLIFE app keys.", e);
            return null;
        }
    }

    /**
     * Generate ClearNODE base keys from the baseline ClearNODE keys. Each ClearNODE will have one
     * key pair at context "basekeys," although the application context may be different to get
     * additional keys.
     *
     * @return DID Keys used to sign API requests.
     */
    public static DidKeys getClearNodeMasterKeys(String applicationContext) {
        var clearNodeKeys = getClearNodeKeys();
        if (null != clearNodeKeys)
            try {
                // Relies on userKeys having been refreshed by the getClearNodeKeys call above. The
                // keys are derived from the ClearNODE keys, not directly from the user keys, and a
                // null context means "basekeys".
                return CryptoKey.toDidKeys(userKeys.deriveKeyPair(0, null == applicationContext ?
                        NODE_BASE_CONTEXT : applicationContext, clearNodeKeys.getKeys()));
            } catch (SodiumException e) {
                Log.e(TAG, "While deriving ClearNODE master keys.", e);
            }
        return null;
    }

    /**
     * Register API keys with the home server.
     *
     * @param callback Callback for the resulting derived DID keys.
     */
    public static void registerClearNodeKeys(Function<DidKeys, Void> callback) {
        var baseKeys = getClearNodeKeys();
        try {
            if (null != baseKeys) {
                // Registration completes asynchronously. The caller's callback is invoked later
                // from one of the HTTP callbacks below, not when this method returns.
                userKeys.setAppKey(
                        CLEAR_NODE_PACKAGE,
                        NODE_BASE_CONTEXT,
                        0,
                        baseKeys.getKeys(),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e(TAG, "API Failure registering ClearNODE keys to home server.");
                                callback.apply(null);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                //Once the keys have been registered with the server, derive the
                                //DID Keys from baseKeys and hand them to the caller.
                                if (response.code() >= 200 && response.code() < 300)
                                    try {
                                        response.close();
                                        var appDidKeys = userKeys.derivedDid(0, NODE_BASE_CONTEXT, baseKeys.getKeys());
                                        callback.apply(appDidKeys);
                                    } catch (SodiumException e) {
                                        Log.e(TAG, "While deriving zeroth node keys" +
                                                " after API registration; should be impossible.", e);
                                    }
                                else {
                                    Log.i(TAG, "API call didn't fail, but response code is not success: " +
                                            Objects.requireNonNull(response.body()).string());
                                    callback.apply(null);
                                }
                            }
                        }
                );
            } else {
                Log.e(TAG, "While registering ClearNODE keys with the home server base keys were null");
                callback.apply(null);
            }
        } catch (Exception e) {
            // Any exception raised while starting the registration is reported to the callback as
            // null.
            Log.e(TAG, "While registering ClearNODE keys with the home server", e);
            callback.apply(null);
        }
    }
}
