package com.dranoren.gm;

import android.util.Log;

import com.dranoren.dlt.ApiCacheCombiner;
import com.dranoren.dlt.ApiCacheObject;
import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthApiCallback;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.Call;

/**
 * ClearGM API facade class. Includes all methods or inherits them from it's super classes to
 * do REST calls to the management APIs that have to do with consent management.
 */
public class Api extends DidAuthClientApi {

    // TAG.
    private final String TAG = "Api";

    // Name of the cache file for the local matching whitelist.
    private static final String WHITELIST_CACHE_FILE = "gmWhitelist%s";

    // Name of the cache file for the blacklist.
    private static final String BLACKLIST_CACHE_FILE = "gmBlacklist%s";

    // Name of the cache file for ClearGM configuration.
    private static final String GM_CONFIG_CACHE_FILE = "gmConfigAuthorization";

    // Package name of the APEX
    public static final String CLEARGM_PACKAGE_NAME = "com.dranoren.cleargm";

    // DranoRen Properties version key.
    public static final String CLEARGM_VERSION_PROPERTY = "cleargm.version";

    /**
     * Create a new Api facade with a derived key client.
     *
     * @param client the derived key client that will generate and manage sign in keys
     */
    public Api(DerivedKeyClient client) {
        super(client);
    }

    /**
     * Create a new did with ClearGM-specific context.
     * @param username the username for the family the DID belongs to
     * @param versionHint the most recent version to check for existing DID keys
     */
    @Override
    public DidKeys newDid(String username, long versionHint) {
        return super.newDid("com.dranoren.cleargm", username, versionHint);
    }

    /**
     * Finish deleting the circle
     */
    Call deleteCircle(Circle circle, DidKeys didKeys, Function<SuccessResponse, Void> callback) {
        return super.delete(
                String.format("/consent/sharing/circles/%s", circle.getName()),
                new DidAuthApiCallback(callback, "deleteCircle", SuccessResponse.class, this),
                didKeys
        );
    }

    /**
     * Create a new circle for GM management
     *
     * @param circle
     * @param didKeys
     * @param callback
     * @return
     */
    Call newCircle(Circle circle, DidKeys didKeys, ApiCallback callback) {
        return super.put(
                String.format("/consent/sharing/circles/%s", circle.getName()),
                didKeys, circle, callback
        );
    }

    /**
     * Update circle, specific call because it returns a new circle so we can do another
     * update if required
     * @param circle
     * @param keys
     * @param callback
     * @return
     */
    Call updateCircle(Circle circle, DidKeys keys, ApiCallback callback) {
        return newCircle(circle, keys, callback);
    }

    /**
     * Method to get all a family's circles; the response is handed to the given callback.
     */
    Call lsCircles(DidKeys keys, ApiCallback callback) {
        return super.get(
                "/consent/sharing/circles/*",
                new HashMap(), keys, callback
        );
    }

    /**
     * Query a circle by name
     *
     * @param circleName
     * @param keys
     * @param callback
     * @return
     */
    Call getCircle(String circleName, DidKeys keys, ApiCallback callback) {
        return super.get(
                String.format("/consent/sharing/circles/%s", circleName),
                new HashMap(),
                keys,
                callback
        );
    }

    /**
     * Get the scoped whitelist for local homeserver, much like getting the blacklist, it's an open
     * endpoint for scope
     */
    void getScopedWhitelist(String scope, Function<ScopedList, Void> setter) {
        String whitelistPath = String.format("/consent/cleargm/whitelist/%s", scope);

        ApiCacheCombiner<ScopedList> whitelistCombiner = new ApiCacheCombiner<>(
                this.getKeyClient().getAppContext(),
                setter,
                "getScopedWhitelist",
                ScopedList.class,
                this,
                String.format(WHITELIST_CACHE_FILE, scope),
                TimeUnit.DAYS.toMillis(1),
                new TypeToken<ApiCacheObject<ScopedList>>(){}
        );

        super.get(whitelistPath, new HashMap<>(), null, whitelistCombiner);
    }

    /**
     * Get the scoped blacklist for local homeserver
     */
    void getScopedBlacklist(String scope, Function<ScopedList, Void> setter) {
        String whitelistPath = String.format("/consent/cleargm/blacklist/%s", scope);

        ApiCacheCombiner<ScopedList> whitelistCombiner = new ApiCacheCombiner<>(
                this.getKeyClient().getAppContext(),
                setter,
                "getScopedBlacklist",
                ScopedList.class,
                this,
                String.format(BLACKLIST_CACHE_FILE, scope),
                TimeUnit.DAYS.toMillis(1),
                new TypeToken<ApiCacheObject<ScopedList>>(){}
        );

        super.get(whitelistPath, new HashMap<>(), null, whitelistCombiner);
    }

    /**
     * Retrieve the actual assigned boxId from the MDS after provisioning
     */
    Call getAssignedBoxId(String serialNum, Function<String, Void> callback) {
        Map<String, String> query = new HashMap<>();
        query.put("serial", serialNum);
        return super.get(
                "/id/watchdogs/boxid",
                query,
                null,
                new DidAuthApiCallback(callback, "GetBoxId", String.class, this)
        );
    }

    /**
     * Create the membership that signs in the device for ClearGM
     */
    Call saveMembership(CircleMembership membership, DidKeys didKeys, Function<SuccessResponse, Void> callback) {
        return super.put(
                String.format("/consent/sharing/membership/%s", membership.getCircle()),
                didKeys, membership, new DidAuthApiCallback(callback, "saveMembership", SuccessResponse.class, this)
        );
    }

    /**
     * Get delegated management Did that can perform an action
     */
    public Call checkDelegatedAuthority(String targetDid, DidKeys didKeys,
                                        Function<ManagementDelegation, Void> callback) {
        return super.get(
                String.format("/consent/cleargm/check_delegated/%s", targetDid),
                new HashMap<>(),
                didKeys,
                new DidAuthApiCallback(callback, "apiCheckDelegated", ManagementDelegation.class, this)
        );
    }

    /**
     * Submit OYP-authorized delegation of management authority.
     *
     * @param message signed by getKeyClient().oypSignMessage()
     * @param signature from getKeyClient().oypSignMessage()
     * @param didKeys keys for the device authorizing the request to sign
     * @param callback to gatekeep success/failure of signing
     * @return the HTTP call
     */
    public Call delegateAuthority(String message, String signature, DidKeys didKeys,
                                  Function<SuccessResponse, Void> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("message", message);
        payload.put("oypSignature", getKeyClient().oypSignMessage(message));
        payload.put("managerDid", didKeys.getDid());
        payload.put("managerSignature", CryptoKey.signMessageToBase64(message, didKeys));
        return super.post(
                "/consent/cleargm/delegate",
                didKeys,
                payload,
                new DidAuthApiCallback(callback, "delegateAuthority", SuccessResponse.class, this)
        );
    }

    /**
     * Method used to auto-authorize ClearGM for a device's network.
     */
    public Call autoAuthorize(DidKeys didKeys, Function<SuccessResponse, Void> callback) {
        Instant now = Instant.now();
        String message = String.format("oypDid=%s;date=%s00;serial=%s;boxId=%s",
                this.getKeyClient().getOypDid(),
                now.toString().replace('T', ' ').replace('Z', '0'),
                SystemProperties.getSerialNumber(),
                SystemProperties.getBoxId()
        );
        Map<String, Object> payload = new HashMap<>();
        payload.put("message", message);
        payload.put("oypSignature", getKeyClient().oypSignMessage(message));
        payload.put("enabled", true);
        return super.post(
                "/id/billing/cleargm",
                didKeys,
                payload,
                new DidAuthApiCallback(callback, "autoAuthorizeGm", SuccessResponse.class, this)
        );
    }

    /**
     * Method to delegate ClearGM authority to a did.
     */
    public Call delegate(String message, String signature, DidKeys didKeys, DidKeys targetKeys,
                         Function<SuccessResponse, Void> callback) {
        Instant.now();
        Map<String, Object> payload = new HashMap<>();
        payload.put("message", message);
        payload.put("oypSignature", signature);
        payload.put("enabled", true);
        payload.put("managerDid", didKeys.getDid());
        payload.put("managerSignature", CryptoKey.signMessageToBase64(message, didKeys));
        payload.put("managedDid", targetKeys.getDid());
        return super.post(
                "/consent/cleargm/delegate",
                didKeys,
                payload,
                new DidAuthApiCallback(callback, "delegateGm", SuccessResponse.class, this)
        );
    }

    /**
     * Call the OYP authorization API to get ClearGM configuration from the infrastructure.
     *
     * @param didKeys the did keys to call the API and generate a message and signature
     * @param callback to fire on API response
     * @return the Call object representing the pushed API request
     */
    Call getConfig(DidKeys didKeys, Function<GmAuth, Void> callback) {
        Log.d(this.TAG, "getConfig called for ClearGM.");
        Map<String, Object> data = new HashMap<>();

        // Get GmAuth message but with a special purpose and service that returns data in a special svc format.
        Instant now = Instant.now();
        String message = String.format(
                "date=%s00;svc=swt",
                now.toString().replace('T', ' ').replace('Z', '0')
        );
        String signature = CryptoKey.signMessageToBase64(message, didKeys);

        data.put("did", didKeys.getDid());
        data.put("message", message);
        data.put("signature", signature);
        data.put("purpose", "cleargm");
        data.put("reference", "");

        Log.d(this.TAG, "Payload for getConfig is " + new Gson().toJson(data));

        // Cache combiner wraps the callback so we can get a gmauth object from cache that isn't expired.
        // It caches a GmAuth object from this.
        ApiCacheCombiner<GmAuth> combinedCallback = new ApiCacheCombiner<>(
                this.getKeyClient().getAppContext(),
                callback,
                "GmAuth",
                GmAuth.class,
                this,
                GM_CONFIG_CACHE_FILE,
                TimeUnit.DAYS.toMillis(14),
                new TypeToken<ApiCacheObject<GmAuth>>(){}
        );

        return super.post("/id/did/authorize",
                didKeys,
                data,
                combinedCallback
        );
    }

    /**
     * Call the DranoRen updates API to get the APEX update.
     */
    Call getApexPackage(String version, Function<File, Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        return super.get(
                "/updates/cleargm/apex",
                params,
                this.getKeyClient().getAppKeys(),
                new ApexPackageCallback(this.getKeyClient().getAppContext(), version, callback)
        );
    }

    /**
     * Call the version API for updates to get the latest ClearGM version if there is one.
     *
     * @param callback to call with an ApexUpdate
     * @return the Call for the API
     */
    public Call getApexVersion(Function<ApexUpdate, Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", SystemProperties.get(CLEARGM_VERSION_PROPERTY));
        return super.get(
                "/updates/cleargm/version",
                params,
                this.getKeyClient().getAppKeys(),
                new DidAuthApiCallback(callback, "ApexVersion", ApexUpdate.class, this)
        );
    }
}
