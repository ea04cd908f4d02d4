/*
 * Resolves, once constructed, the upstream user and client for a DID key set and reports through a
 * callback that receives this object, or null where a step fails. The chain fetches an API key;
 * with none it registers the user and fetches the key again; with a key it sets it on the
 * ApiClient, loads the user with getMe, then creates a client if the user has none or loads the
 * first existing one. Each step runs inside the previous call's callback, so the result is
 * available only through the callback, not when the constructor returns.
 */
package com.dranoren.an;

import android.util.Log;

import com.dranoren.dlt.DidKeys;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Holds the upstream AnUser and AnClient for a set of DID keys.
 */
public class AnDidClient {
    private static final transient String TAG = "AnDidClient";
    /**
     * Static, so it is shared by all instances: once any instance starts setup, it stays true for
     * the process.
     */
    private static final AtomicBoolean setupCalled = new AtomicBoolean(false);

    /**
     * apiKey, userName and clientId are the non-transient fields, so they are the ones Gson or
     * Java serialization keeps.
     */
    private String apiKey;

    private transient AnClient client;

    private transient boolean hasNewBoxId;

    private final transient AnProfileManager manager;
    private final transient ApiClient apiClient;
    private final transient DidKeys entityKeys;
    /** Start-up user name. **/
    private final String userName;
    private transient AnUser anUser;
    /**
     * Set from the user's first client; getClientId prefers the loaded client's id over this
     * value.
     */
    private long clientId;

    public AnDidClient(AnProfileManager manager, DidKeys entityKeys, String userName, ApiClient apiClient, Function<AnDidClient, Void> callback){
        this.manager = manager;
        this.apiClient = apiClient;
        this.userName = userName;
        this.entityKeys = entityKeys;

        if (setupCalled.get() && client != null){
            Log.d(TAG, String.format("Setup was already performed for %s AnDidClient; returning self.", entityKeys.getDid()));
            callback.apply(this);
        } else {
            Log.d(TAG, String.format("Setup hasn't been called yet for %s; or client is null. Re-getting client info.", entityKeys.getDid()));
            getClientInfo(callback);
            setupCalled.set(true);
        }
    }

    public AnProfileManager getManager() {
        return manager;
    }

    public long getClientId() {
        if (client != null){
            return client.getClientId();
        }

        return clientId;
    }

    String getApiKey() {
        return apiKey;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public DidKeys getEntityKeys() {
        return entityKeys;
    }

    public AnClient getClient() {
        return client;
    }

    public void setClient(AnClient client){
        this.client = client;
    }

    /**
     * Requests a client only when none is loaded and clientId is positive; 0, the unset value,
     * gives null without a request.
     */
    private void getClientAsync(Function<AnClient, Void> callback){
        if (client != null){
            Log.d(TAG, "Using cached client in this AnDidClient; no network/cache request.");
            callback.apply(client);
            return;
        }

        if (clientId > 0){
            apiClient.getClient(clientId, (AnClient fetchedClient) -> {
                client = fetchedClient;
                callback.apply(fetchedClient);
                return null;
            });
        } else {
            callback.apply(null);
        }
    }

    private void getClientInfo(Function<AnDidClient, Void> callback) {
        Log.d(TAG, "getClientInfo call for API keys to see if already registered.");
        apiClient.getApiKey(
                entityKeys,
                (ApiKeyResponse keyResponse) -> {
                    Log.d(TAG, "API key retriever result is " + keyResponse);
                    // A null key response means the DID is not registered yet, so registration
                    // follows.
                    if (keyResponse != null) {
                        initializeApiKey(keyResponse, callback);
                    } else {
                        didAuthRegistration(callback);
                    }

                    return null;
                }
        );
    }

    private void initializeApiKey(ApiKeyResponse keyResponse, Function<AnDidClient, Void> callback){
        apiKey = keyResponse.getApiKey();

        if (apiKey != null){
            Log.d(TAG, "Received API Key for upstream policy server");
            // The key is set on the ApiClient before getMe, so that call is made after the key is
            // in place.
            apiClient.setApiKey(apiKey);

            // Now get my user.
            apiClient.getMe(entityKeys, (AnUser user) -> {
                anUser = user;
                if (anUser != null){
                    initializeClient(anUser, callback);
                } else {
                    Log.w(TAG, "Could not retrieve an AnUser from the response. Check errors.");
                    // A missing user ends the chain with null; no client is created.
                    callback.apply(null);
                }

                return null;
            });
        } else {
            Log.d(TAG, "API key retrieved from for upstream policy server is null.");
            // A response without a key still reports this object, with no user or client loaded.
            callback.apply(this);
        }
    }

    private void createClientAndNetwork(Function<AnDidClient, Void> callback){
        // The box id is read from the profile manager at creation time.
        String newBoxId = manager.getBoxId();

        apiClient.createClient(userName, newBoxId, entityKeys, (AnCreateClientResponse createResponse) -> {
            // Success is judged by the response message through isSuccessful; a failed or null
            // response gives the callback null.
            if (createResponse != null && createResponse.isSuccessful()){
                hasNewBoxId = false;

                apiClient.getClient(createResponse.getClientId(), (AnClient createdClient) -> {
                    // The callback gets this object even when the follow-up fetch returned null,
                    // in which case getClient() stays null.
                    setClient(createdClient);
                    callback.apply(this);
                    return null;
                });
            } else {
                callback.apply(null);
            }

            return null;
        });
    }

    private void initializeClient(AnUser anUser, Function<AnDidClient, Void> callback){
        // A user with zero clients gets one created; otherwise only the id from getFirstClientId
        // is loaded.
        if (anUser.getClients().length == 0){
            createClientAndNetwork(callback);
        } else {
            clientId = anUser.getFirstClientId();
            Log.d(TAG, String.format("ClientId for this DID at upstream server is %d", clientId));

            getClientAsync((AnClient fetchedClient) -> {
                if (fetchedClient != null){
                    callback.apply(this);
                } else {
                    callback.apply(null);
                }

                return null;
            });
        }
    }

    private void didAuthRegistration(Function<AnDidClient, Void> callback){
        Log.d(TAG, "Registering new user upstream for DID " + entityKeys.getDid());

        apiClient.registerUser(
                entityKeys,
                userName,
                (AnRegisterResponse registerResponse) -> {
                    // Registration counts only when the returned DID equals ours; a second missing
                    // key then ends with null rather than registering again, so registration is
                    // tried once per chain.
                    if (registerResponse != null && registerResponse.getDid().equals(entityKeys.getDid())){
                        apiClient.getApiKey(
                                entityKeys,
                                (ApiKeyResponse keyResponse) -> {
                                    if (keyResponse != null) {
                                        initializeApiKey(keyResponse, callback);
                                    } else {
                                        callback.apply(null);
                                    }
                                    return null;
                                }
                        );
                    } else {
                        Log.d(TAG, "Registration of user with upstream server was not successful.");
                        callback.apply(null);
                    }

                    return null;
                }
        );
    }
}
