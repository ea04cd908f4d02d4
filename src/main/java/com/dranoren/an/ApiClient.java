package com.dranoren.an;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.ApiCache;
import com.dranoren.dlt.ApiCacheObject;
import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DataCustodian;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.dlt.fido.AddHeaderInterceptor;
import com.dranoren.gm.AutoGmSetup;
import com.dranoren.gm.SystemProperties;
import com.dranoren.gm.UiDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Thin client over OkHttp for the AN API. Every request is enqueued asynchronously, and results
 * are delivered through ApiCallback or AnApiCacheCombiner. Public methods return the Call, or null
 * when a cache answered or the request could not be set up. Setup failures reach onFailure with a
 * null Call and null Response.
 */
public class ApiClient {
    // Cache file names.
    public static final String ME_CACHE_FILE = "anMe_%s";
    /** Setting holding the resolver logs' URL. */
    public static final String RESOLVER_LOGS_URL_KEY = "settings/value/resolverLogsUrl";
    public static final String NETWORKS_CACHE_FILE = "anNetworks_%s";
    public static final String CLIENT_CACHE_FILE = "anClient_%s";
    public static final String API_KEY_CACHE_FILE = "anApiKey_%s";
    public static final String FEATURES_CACHE_FILE = "anFeatures";

    private RemoteApi remoteApi;
    private final Context appContext;

    private static final String TAG = "AnApiClient";

    /**
     * Serializes the synchronous part of getApiKey: the cache check and enqueueing of the sign-in
     * POST.
     */
    private final Object syncApiKeyRequest = new Object();
    /**
     * Guards clobbering the API key cache during the automatic re-sign-in in getMe.
     */
    private final Object syncCacheClobber = new Object();

    private static final String CREATED_BUNDLE_DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * One shared client for all requests. AddHeaderInterceptor runs on each of them, after the
     * headers set here.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new AddHeaderInterceptor())
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .build();

    public ApiClient(RemoteApi remoteApi, Context appContext) {
        this.remoteApi = remoteApi;
        this.appContext = appContext;
    }

    /**
     * enqueue is asynchronous, so every callback below runs on an OkHttp dispatcher thread, not on
     * the caller's thread. The returned Call can be used to cancel.
     */
    private Call doRequest(Request request, Callback callback) {
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    void setApiKey(String apiKey) {
        remoteApi.setApiKey(apiKey);
    }

    /**
     * Performs an HTTP PUT
     *
     * @param path URL path on this API
     * @param body Object to JSONify and put in the request body, can be null
     * @param callback Callback
     * @return OkHttpClient call, null on error
     */
    private Call put(String path, Object body, ApiCallback callback) {
        return putOrPost(false, path, body, callback, null);
    }

    private Call put(String path, Object body, ApiCallback callback, DidKeys signRequest) {
        return putOrPost(false, path, body, callback, signRequest);
    }

    private Call post(String path, Object body, ApiCallback callback) {
        return putOrPost(true, path, body, callback, null);
    }

    private Call post(String path, Object body, ApiCallback callback, DidKeys signRequest) {
        return putOrPost(true, path, body, callback, signRequest);
    }

    /**
     * Call this to either try to restore a cache, or POST if the cache does not exist.
     *
     * @param path URL path to POST to in the event the cache does not exist
     * @param body Body POST body type (if POST performed)
     * @param cacheCombiner Performs higher-level cache logic
     * @param signRequest DID+Nonce, null if no signing to be performed
     * @return Call object if POST performed; null if cache restored
     */
    private Call post(String path, Object body, AnApiCacheCombiner<?> cacheCombiner,
                      DidKeys signRequest) {
        // restore() returning true means the cached object was already delivered to the combiner's
        // callback. No request is made and null is returned. A null return is also used for setup
        // failures, so it does not by itself mean an error.
        if (cacheCombiner.restore()) {
            return null;
        }

        // Cache did not restore, POST instead.
        Log.d(TAG, "Performing regular POST since the cache does not exist to " + path);
        return putOrPost(true, path, body, cacheCombiner, signRequest);
    }

    public Call put(String path, DidKeys signRequest, Object body,
                    AnApiCacheCombiner<?> cacheCombiner) {
        if (cacheCombiner.restore()) {
            // Same cache-first rule as the POST variant: null when restored.
            return null;
        }
        // Cache did not restore, PUT instead.
        Log.d(TAG, "Performing regular PUT since the cache does not exist to " + path);
        return putOrPost(false, path, body, cacheCombiner, signRequest);
    }

    public Call post(String path, DidKeys signRequest, Object body,
                     AnApiCacheCombiner<?> cacheCombiner) {
        if (cacheCombiner.restore()) {
            return null;
        }
        // Cache did not restore, POST instead.
        Log.d(TAG, "Performing regular POST since the cache does not exist to " + path);
        return putOrPost(true, path, body, cacheCombiner, signRequest);
    }

    /**
     * HTTP response body.
     *
     * @param r Response
     * @param path API path
     * @return Response body String or null if it could not be read.
     */
    private String getResponseBody(Response r, String path) {
        try {
            ResponseBody respBody = r.body();
            if( respBody == null ) {
                Log.d(TAG, "Response body is null for path " + path);
                return null;
            }
            return respBody.string();
        } catch( IOException ex2 ) {
            Log.e(TAG, "IO Error during API request to " + path, ex2);
        }
        return null;
    }

    /**
     * Common logic for a PUT or POST.
     *
     * @param isPost HTTP POST if true otherwise HTTP PUT
     * @param path URL path within API
     * @param body Object to serialize as JSON for the body. May be null.
     * @param callback Callback
     * @param signRequest DID, Nonce for digital signature; null if no signing to be performed
     * @return null if the request could not be set up, Call object being used otherwise
     */
    private Call putOrPost(boolean isPost, String path, Object body, ApiCallback callback, DidKeys signRequest) {
        // Gson serializes a null body as the JSON literal null. A request with no body object
        // still sends that text as its JSON body.
        String bodyJsonStr = new Gson().toJson(body);
        // PUT and POST never carry query parameters, since the map passed to getURI is always
        // empty.
        HashMap<String, String> queryMap = new HashMap<>();
        URI uri;
        try {
            uri = remoteApi.getURI(path, queryMap);
        } catch (Exception ex) {
            Log.e(TAG, String.format("URL format error on %s", path), ex);
            callback.onFailure(null, ex, null);
            return null;
        }
        // CONSTRUCT HEADERS.
        Map<String, String> headersMap = new HashMap<>(remoteApi.getAuthHeaders());
        Headers headers = Headers.of(headersMap);

        RequestBody requestBody = RequestBody.create(bodyJsonStr, DataCustodian.JSON);
        Request r;
        try {
            Request.Builder builder = new Request.Builder()
                .url(uri.toURL()).headers(headers);
            if( isPost ) {
                r = builder.post(requestBody).build();
            } else {
                r = builder.put(requestBody).build();
            }
        } catch(Exception e2) {
            Log.e(TAG, "Failed building request: ", e2);
            callback.onFailure(null, e2, null);
            return null;
        }

        // PERFORM DIGITAL SIGNING, AS REQUIRED
        if (signRequest != null) {
            try
            {
                r = CryptoKey.signRequest(r, signRequest,
                                            signRequest.getDid());
            } catch(Exception e4) {
                Log.e(TAG, String.format("Signing error during API setup for %s", path), e4);
                callback.onFailure(null, e4, null);
                return null;
            }
        }

        Log.d(TAG, String.format("Performing %s API request to %s with JSON=%s and headers %s",
                isPost ? "POST" : "PUT", uri.toString(), bodyJsonStr, r.headers().names().toString()));

        return this.doRequest(r, new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e(TAG, String.format("API call failed: %s; %s", path, body), e);
                callback.onFailure(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only 2xx counts as success. Anything else goes to onFailure, with the response
                // body text as the IOException message.
                if( response.code() >= 200 && response.code() < 300 ) {
                    Log.d(TAG, "Request successful for " + path);
                    // Unlike getCustom and delete, an exception thrown by callback.onResponse here
                    // is not caught and turned into onFailure.
                    callback.onResponse(path, response);
                } else {
                    // FIXME: if this is a server response, remap as a ApiError so catchers can read it more easily.
                    String bodyContent = getResponseBody(response, path);
                    Log.e(TAG, String.format("API call failed: %d @ %s; %s", response.code(), path, bodyContent));
                    callback.onFailure(call, new IOException(bodyContent), response);
                }
            }
        });
    }

    /**
     * Get results, possibly using an API Cache.
     *
     * @param path API GET
     * @param queryParams Query params to append to the URL, can be empty hash map.
     * @param signRequest DID+Nonce, null if no request signing needed
     * @param acc Callback and Cache Place
     * @return Call object if network request needs to be made; null if not.
     */
    public Call get(String path, Map<String, String> queryParams,
                    DidKeys signRequest, AnApiCacheCombiner<?> acc) {
        // A restored cache answers the callback synchronously, before this method returns.
        if (acc.restore()) {
            return null;
        }
        // Cache did not restore, GET instead.
        Log.d(TAG, "Performing regular GET since the cache does not exist to " + path);
        return get(path, queryParams, acc, signRequest);
    }

    // WARNING! ONLY HANDLES GETS THAT CAN BE CACHED.
    private Call get(String path, AnApiCacheCombiner<?> acc) {
        if (acc.restore()) {
            return null;
        }
        // Cache did not restore, GET instead.
        Log.d(TAG, "Performing regular GET since the cache does not exist to " + path);
        return get(path, new HashMap<String, String>(), acc, null);
    }

    private Call get(String path, ApiCallback callback) {
        return get(path, new HashMap<String, String>(), callback, null);
    }

    private Call get(String path, ApiCallback callback, DidKeys signRequest) {
        return get(path, new HashMap<String, String>(), callback, signRequest);
    }

    private Call getCustom(URI uri, Map<String, String> queryParams, ApiCallback callback, DidKeys signRequest) {
        final String path = uri.getPath();
        final Map<String, String> headersMap = new HashMap<>();
        // Only this GET path tolerates a null remoteApi. putOrPost and delete dereference it
        // directly. When remoteApi is set, its auth headers are attached only to URIs on the API's
        // own scheme, host and port.
        if (remoteApi != null && isApiHost(uri)) {
            // Not all requests are to the AN API!
            headersMap.putAll(remoteApi.getAuthHeaders());
        }
        Headers headers = Headers.of(headersMap);

        Request request;
        try {
            HttpUrl.Builder url = HttpUrl.get(uri.toString()).newBuilder();
            queryParams.forEach(url::setQueryParameter);
            request = new Request.Builder()
                    .url(url.build())
                    .headers(headers)
                    .get()
                    .build();
        } catch( Exception e2 ) {
            Log.e(TAG, "Failed building custom request: ", e2);
            callback.onFailure(null, e2, null);
            return null;
        }
        Log.d("TAG",  path + ": " + request.url());

        // PERFORM DIGITAL SIGNING, IF REQUIRED.
        if (signRequest != null)
        {
            try
            {
                request = CryptoKey.signRequest(request, signRequest,
                                                    signRequest.getDid());
            } catch(Exception e5) {
                Log.e(TAG, String.format("Signing error during API setup for %s", path), e5);
                callback.onFailure(null, e5, null);
                return null;
            }
        }

        Log.d(TAG, String.format("Performing API GET to %s with request %s and headers %s",
                path, request.url(), request.headers().names().toString()));

        return this.doRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e(TAG, String.format("API Error calling %s", path), e);
                callback.onFailure(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if( response.code() >= 200 && response.code() < 300 ) {
                    try {
                        callback.onResponse(path, response);
                    } catch(Exception ex) {
                        Log.e(TAG, String.format("API Error calling %s: %s", path, getResponseBody(response, path)), ex);
                        callback.onFailure(call, ex, response);
                    }
                } else {
                    // The error body is consumed by this log line. The IOException carries only
                    // the HTTP status message, not the body.
                    Log.e(TAG, String.format("API call failed: %d @ %s; %s", response.code(), path, getResponseBody(response, path)));
                    callback.onFailure(call, new IOException(response.message()), response);
                }
            }
        });
    }

    private boolean isApiHost(URI uri) {
        try {
            URI apiUri = remoteApi.getURI("/");
            return apiUri.getHost() != null && apiUri.getHost().equalsIgnoreCase(uri.getHost())
                    && apiUri.getScheme() != null && apiUri.getScheme().equalsIgnoreCase(uri.getScheme())
                    && apiUri.getPort() == uri.getPort();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Performs and HTTP GET request to the API.
     *
     * @param path Relative path to desired resource
     * @param queryParams Query params to append to the URL, can be empty hash map.
     * @param callback Callback
     * @return OkHttpClient call, null on error
     */
    private Call get(String path, Map<String, String> queryParams, ApiCallback callback, DidKeys signRequest) {
        URI uri;
        try {
            // Query parameters reach the request only through the URI built here.
            uri = remoteApi.getURI(path, queryParams);
        } catch (Exception ex) {
            Log.e(TAG, String.format("URL format error on %s", path), ex);
            callback.onFailure(null, ex, null);
            return null;
        }
        return this.getCustom(uri, queryParams, callback, signRequest);
    }

    /**
     * Performs and HTTP DELETE to the API. This exists to wrap the whole thing when processing the response.
     *
     * @param path Relative path to desired resource
     * @param queryParams Query params to append to the URL, can be empty hash map.
     * @param cacheCombiner Performs delete cache logic
     * @param signRequest DID+Nonce; null if no signing
     * @return OkHttpClient call, null if the cache was restored or on error
     */
    public Call delete(String path, Map<String, String> queryParams,
                       AnApiCacheCombiner<?> cacheCombiner, DidKeys signRequest) {
        if (cacheCombiner.restore()) {
            return null;
        }
        // Cache did not restore, DELETE instead.
        Log.d(TAG, "Performing regular DELETE since the cache does not exist to " + path);
        return delete(path, cacheCombiner, signRequest);
    }

    private Call delete(String path, ApiCallback callback) {
        return delete(path, callback, null);
    }

    private Call delete(String path, ApiCallback callback, DidKeys signRequest) {
        URI uri;
        try {
            // This getURI overload takes no query map, so DELETE requests carry no query
            // parameters.
            uri = remoteApi.getURI(path);
        } catch (Exception ex) {
            Log.e(TAG, String.format("URL format error on %s", path), ex);
            callback.onFailure(null, ex, null);
            return null;
        }
        // CONSTRUCT HEADERS.
        Map<String, String> headersMap = new HashMap<>(remoteApi.getAuthHeaders());
        Headers headers = Headers.of(headersMap);

        Request request;
        try {
            request = new Request.Builder()
                .url(uri.toURL())
                .headers(headers)
                .delete()
                .build();
        } catch (Exception e2) {
            Log.e(TAG, String.format("Error building request object for %s", path), e2);
            callback.onFailure(null, e2, null);
            return null;
        }
        Log.d("AnApiClient", path + ": " + request.url());

        // PERFORM DIGITAL SIGNING, IF REQUIRED.
        if (signRequest != null)
        {
            try
            {
                request = CryptoKey.signRequest(request, signRequest,
                                                    signRequest.getDid());
            } catch(Exception e4) {
                Log.e(TAG, String.format("Signing error during API setup for %s", path), e4);
                callback.onFailure(null, e4, null);
                return null;
            }
        }

        Log.d(TAG, String.format("Performing API DELETE to %s with request %s", path, request.url()));

        return this.doRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e(TAG, String.format("API Error calling %s", path), e);
                callback.onFailure(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // As with GET, an exception thrown by the success callback is passed to onFailure
                // along with the response.
                if( response.code() >= 200 && response.code() < 300 ) {
                    try {
                        callback.onResponse(path, response);
                    } catch(Exception ex) {
                        Log.e(TAG, String.format("API Error calling %s: %s", path, response.message()), ex);
                        callback.onFailure(call, ex, response);
                    }
                } else {
                    Log.e(TAG, String.format("API Error calling %s: %s", path, response.message()));
                    callback.onFailure(call, new IOException(response.message()), response);
                }
            }
        });
    }

    /**
     * Queries a resolver's logs.
     *
     * Technically this is not communicating with the AN API,
     * it is just using the same API client running
     * the AN API communication.
     *
     * @param state Resolver UUID token
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call queryResolverLogs(String state,  Function<AnLog, Void> callback) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", state);

        // The URI is absolute, so it bypasses remoteApi.getURI.
        String logsUrl = SharedPrefs.getInstance(appContext).getValue(RESOLVER_LOGS_URL_KEY);
        URI uri = URI.create(logsUrl != null ? logsUrl : "http://logs.example/log/json");
        AnApiCallback apiCallback = new AnApiCallback<>(callback, "MyToolLogs", AnLog.class, this);
        // The format string has one %s slot that places the response text under an entries key,
        // parsed as AnLog.
        apiCallback.setBodyFormat("{ \"entries\": %s }");
        return this.getCustom(uri, queryParams, apiCallback, null);
    }

    /**
     * PUT client/network/profile/bundles body.
     *
     * @param onSaved Success result is your requested ANList content.
     * @param list Request body
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call putList(AnProfile list,
                        Function<AnProfile, Void> onSaved) {
        // The IDs appear both in the path and in the body.
        String path = String.format("/api/v2/clients/%d/networks/%d/profiles/%d",
                list.getClientId(), list.getNetworkId(), list.getProfileId());

        Map<String, Object> body = new HashMap<>();
        body.put("client_id", list.getClientId());
        body.put("network_id", list.getNetworkId());
        body.put("profile_id", list.getProfileId());
        body.put("bundles", list.getBundleIds());
        body.put("default_bundle", list.getDefaultBundleId());

        return this.put(path, body, new AnApiCallback<>(onSaved, "ANLIST", AnProfile.class, this));
    }

    /**
     * Put a schedule.
     *
     * @param profile The Network Profile full object, whose "Schedule" must be set.
     * @param onSaved Success result is your requested AnSchedule content.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call putSchedule(AnProfile profile,
                            Function<AnProfile, Void> onSaved)
    {
        String path = String.format("/api/v2/clients/%d/networks/%d/profiles/%d",
                profile.getClientId(), profile.getNetworkId(), profile.getProfileId());

        AnSchedule schedule = profile.getSchedule();
        // Without a schedule, nothing is sent, null is returned and onSaved is never called.
        if( schedule == null ) {
            return null;
        }
        // Blocks are put in order before the schedule is serialized into the body.
        schedule.orderScheduleBlocks();

        Map<String, Object> body = new HashMap<>();
        body.put("client_id", profile.getClientId());
        body.put("network_id", profile.getNetworkId());
        body.put("profile_id", profile.getProfileId());
        body.put("schedule", schedule);

        return this.put(path, body, new AnApiCallback<>(onSaved,
                "ANSCHED", AnProfile.class, this));
    }


    /**
     * Attempts to POST a policy suggested by a builder.
     *
     * @param builder New policy request template.
     * @param onSaved Success result is your requested AnProfile content.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call postPolicyFromTemplate(AnProfileTemplate builder,
                                Function<AnProfile, Void> onSaved)
    {
        String path = String.format("/api/v2/clients/%d/networks/%d/profiles",
                builder.getClientId(), builder.getNetworkId());

        return this.post(path, builder, new AnApiCallback<>(onSaved, "ANPOSTPROF", AnProfile.class, this));
    }

    public Call getMe(DidKeys signRequest,
                      Function<AnUser, Void> callback) {
        // Starts at attempt 0, so an empty client list may trigger one cache clobber and retry.
        return this.getMe(signRequest, callback, 0);
    }

    /**
     * Get our user info.
     *
     * @param getClientId Zero on the first attempt; greater than zero once the cache was clobbered and retried
     * @param signRequest Verifying authority for Universal Node UUID network setup
     * @param callback AnUser is the results.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call getMe(DidKeys signRequest,
                      Function<AnUser, Void> callback,
                      int getClientId) {

        // Clients cache.
        String clientsCacheFileName = String.format(ME_CACHE_FILE, signRequest.getDid());
        final AnApiCacheCombiner<AnUser> restoreClientsCacher = new AnApiCacheCombiner<>(
                this.appContext, callback, "ANUSER", AnUser.class, this,
                clientsCacheFileName, TimeUnit.DAYS.toMillis(1),
                new TypeToken<ApiCacheObject<AnUser>>() {});

        // If we don't have any clients on this user, clobber the cache.
        restoreClientsCacher.setObjectPostProcessor((AnUser u) -> {
            if (u.getClients().length == 0 && getClientId == 0) {
                Log.d(TAG, "Our cached AnUser has no clients; clobbering cache and performing API request.");
                // The cache must be clobbered before the retry. Otherwise the recursive getMe
                // would restore the same empty AnUser from disk.
                ApiCache.clobberCache(appContext, clientsCacheFileName);
                getMe(signRequest, callback, 1);
            } else if (u.getClients().length == 0 && getClientId > 0) {
                Log.d(TAG, "We don't have clients, but we already tried to create a new client automatically.");
                restoreClientsCacher.runCallback(u, false);
            } else {
                Log.d(TAG, "We already have a client on the AnUser, moving to callback.");
                restoreClientsCacher.runCallback(u, true);
            }
            return null;
        });

        // On a wrong-credentials HTML error, clobber the cached API key, fetch a new one and retry.
        final Function<String, Void> clobberOnHtml = (String results) -> {
            if (results.contains("supplied the wrong credentials")) {
                // The lock covers only the clobber and the enqueueing of the key request. The
                // asynchronous key fetch and the getMe retry finish after the lock is released.
                synchronized (syncCacheClobber) {
                    ApiCache.clobberCache(appContext, String.format(API_KEY_CACHE_FILE, signRequest.getDid()));
                    ApiClient.this.getApiKey(signRequest, (ApiKeyResponse resp) -> {
                        if (resp.getApiKey() != null) {
                            Log.i(TAG, "Auto-retrieved a new API key in response to 401 Unauthorized. Retrying getMe.");
                            // This retry goes through the two-argument overload, so the attempt
                            // counter restarts at 0.
                            ApiClient.this.getMe(signRequest, callback);
                        } else {
                            Log.d(TAG, "Failed auto-refresh of API key on 401 Unauthorized with getMe.");
                        }
                        return null;
                    });
                }
            }
            return null;
        };

        restoreClientsCacher.setHtmlErrorHandler(clobberOnHtml);

        // /me is fetched unsigned and only through the cache-aware GET.
        return this.get("/api/v2/me", restoreClientsCacher);
    }

    /**
     * Replace box ID for a network.
     */
    public Call updateBoxId(long clientId, AnNetwork network, UiDevice device, DidKeys signRequest,
                            Function<SuccessResponse, Void> callback) {
        List<Map<String, Object>> devicesList = new ArrayList<>();

        // WHEN A NETWORK ALREADY HAS A DEVICE-ID ASSIGNED TO IT, THEN WE NEED TO REMOVE IT FIRST.
        if( network != null && network.getExistingDeviceId() > 0 ) {
            Map<String, Object> exDevice = new HashMap<>();
            exDevice.put("id", network.getExistingDeviceId());
            exDevice.put("deleted", true);
            devicesList.add(exDevice);
        }

        // NEW DEVICE TO ASSIGN NETWORK TO:
        Map<String, Object> device1 = new HashMap<>();
        device1.put("box_id", device.getBoxId());
        devicesList.add(device1);

        // NETWORK BEING MODIFIED.
        List<Map<String, Object>> networkList = new ArrayList<>();
        Map<String, Object> network1 = new HashMap<>();
        // The network ID comes from device, not from network. For network 5 with existing device 9
        // and box B, the body is
        // {"networks":[{"id":5,"devices":[{"id":9,"deleted":true},{"box_id":"B"}]}]}.
        network1.put("id", device.getNetworkId());
        network1.put("devices", devicesList);
        networkList.add(network1);

        // OUTER BILLING MODIFICATION:
        Map<String, Object> billing = new HashMap<>();
        billing.put("networks", networkList);

        // The box change is sent as a signed PUT on the client's billing resource.
        String path = String.format("/api/v2/clients/%d/billing", clientId);

        return this.put(path, billing, new AnApiCallback<>(callback, "AnReplaceBoxId",
                SuccessResponse.class, this), signRequest);
    }

    /**
     * Performs POST to create a new client.
     *
     * @param email Name of new client
     * @param boxId Box ID that will control the client
     * @param signRequest DID keys
     * @param callback Callback
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call createClient(String email, String boxId, DidKeys signRequest,
                             Function<AnCreateClientResponse, Void> callback) {
        Map<String, Object> client = new HashMap<>();
        client.put("name", email);

        // The account email is derived from the DID. The email argument is sent only as the client
        // name.
        String newIdEmail = String.format("%s@users.example", signRequest.getDid());

        client.put("email", newIdEmail);
        client.put("product", "clearphone");
        client.put("billing_service", "clearphone");
        client.put("billing_id", signRequest.getDid());
        client.put("box_id", boxId);

        AnApiCallback<AnCreateClientResponse> apiCallback;
        apiCallback = new AnApiCallback<>(callback, "AnNewClient", AnCreateClientResponse.class, this);
        // Only the box-ID conflict is handled here. For any other JSON error, the handler does
        // nothing and returns null.
        apiCallback.setJsonErrorHandler((AnApiError ex) -> {
            if (ex.getMsg() != null && ex.getMsg().contains("Box ID is already in use.")) {
                Log.i(TAG, "Detected boxId already in use. Attempting to increment the boxId via serial number increment.");
                // On a successful increment, createClient is re-run with the box ID re-read from
                // system properties. This repeats for each further conflict. If the increment
                // fails, the callback receives null.
                AutoGmSetup.incrementBoxId((Boolean didIncrement) -> {
                    // Leave a Null in if we fail so that work will not continue.
                    if (didIncrement) {
                        // FIX-ME Not totally sure this will re-query the boxId.
                        createClient(email, SystemProperties.getBoxId(), signRequest, callback);
                    } else {
                        callback.apply(null);
                    }
                    return null;
                });
            }
            return null;
        });

        // The body is posted unsigned. signRequest is used here only to derive the email and
        // billing ID.
        return post("/api/v2/clients", client, apiCallback);
    }

    /**
     * Deletes an existing client.
     *
     * @param clientId Client-ID
     * @param callback Callback
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call deleteClient(long clientId, Function<AnMessageResponse, Void> callback) {
        final String path = String.format("/api/v2/clients/%d", clientId);
        return this.delete(path, new AnApiCallback<>(callback, "AnDeleteClient", AnMessageResponse.class, this));
    }

    /**
     * Get a client object.
     *
     * @param clientId All-new client object for the client whose ID we have.
     */
    void getClient(long clientId, Function<AnClient, Void> callback) {
        String clientCacheFile = String.format(CLIENT_CACHE_FILE, clientId);

        Log.d(TAG, "Performing GET via network/cache for client details.");

        // Client details are cached per client ID for seven days. The returned Call is discarded.
        this.get(String.format("/api/v2/clients/%d", clientId),
                new AnApiCacheCombiner<>(this.appContext, callback, "ANCLIENT", AnClient.class, this,
                        clientCacheFile, TimeUnit.DAYS.toMillis(7),
                        new TypeToken<ApiCacheObject<AnClient>>() {}));
    }

    /**
     * Gets an existing network
     *
     * @param clientId Client-ID
     * @param networkId Network-ID
     * @param callback Success result is your requested AnNetwork content.
     */
    void getNetwork(long clientId, long networkId,
                    Function<AnNetwork, Void> callback) {
        this.get(String.format("/api/v2/clients/%d/networks/%d", clientId, networkId),
                new AnApiCallback<>(callback, "ANNET", AnNetwork.class, this));
    }

    /**
     * Gets an array of network objects for a client.
     *
     * @param clientId Client-ID
     * @param callback Success result is your requested AnNetwork list.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call lsNetworks(long clientId, Function<AnNetwork[], Void> callback) {
        return this.get(String.format("/api/v2/clients/%d/networks", clientId),
                new AnApiCallback<>(callback, "ANNETS", AnNetwork[].class, this));
    }

    Call lsProfileTemplateSummaries(long clientId, long networkId, Function<AnProfileTemplateSummary[], Void> callback) {
        return this.get(String.format("/api/v2/clients/%d/networks/%d/profile-templates", clientId, networkId),
                new AnApiCallback<>(callback, "ANPTEMPLATE", AnProfileTemplateSummary[].class, this));
    }

    /**
     * Forced-gets a profile template contents from a summary of it.
     *
     * @param pt Summary of it.
     * @param callback Success result is your requested AnProfileTemplate list.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call getProfileTemplate(AnProfileTemplateSummary pt, Function<AnProfileTemplate, Void> callback)
    {
        Call call = null;
        // The mode's string form becomes the last path segment. For example, mode wl and IDs 3 and
        // 4 give /api/v2/clients/3/networks/4/profile-templates/wl.
        String path = String.format("/api/v2/clients/%d/networks/%d/profile-templates/%s",
                pt.getClientId(), pt.getNetworkId(), pt.getMode());
        // Only these four modes issue a request. For any other mode, call stays null and the
        // callback is never invoked.
        switch(pt.getMode())
        {
            case schedule:
                // The lambda lets the subtype result be passed to a callback typed for
                // AnProfileTemplate.
                call = get(path,
                        new AnApiCallback<>(
                                (x -> { callback.apply(x); return null; }),
                                "ANPTSCHED", AnProfileScheduleTemplate.class, this));
                break;
            case wl:
                call = get(path,
                        new AnApiCallback<>(
                                (x -> { callback.apply(x); return null; }),
                                "ANPTWL", AnProfileWlTemplate.class, this));
                break;
            case bl:
                call = get(path,
                        new AnApiCallback<>(
                                (x -> { callback.apply(x); return null; }),
                                "ANPTWL", AnProfileBlTemplate.class, this));
                break;
            case unfiltered:
                call = get(path,
                        new AnApiCallback<>(
                                (x -> { callback.apply(x); return null; }),
                                "ANPTWL", AnProfileUnfilteredTemplate.class, this));
                break;
        }
        return call;
    }

    /**
     * Starts the registration process for a client.
     *
     * @param signRequest Verifying authority for Universal Node UUID network setup
     * @param organizationName Organization name.
     * @param callback Success oriented register response so you can read the verification status.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call registerUser(DidKeys signRequest,
                                                String organizationName,
                                                Function<AnRegisterResponse, Void> callback)
    {
        Map<String, Object> body = new HashMap<>();
        body.put("email", String.format("%s@users.example", signRequest.getDid()));
        body.put("name", organizationName);
        return post("/api/v3/register",
                body,
                new AnApiCallback<>(callback,
                        "ANREGISTER", AnRegisterResponse.class, this), signRequest);
    }

    /**
     * Gets an API key.
     *
     * @param signRequest Verifying authority for Universal Node UUID network setup
     * @param callback ApiKeyResponse is the results.
     */
    void getApiKey(DidKeys signRequest,
                                         Function<ApiKeyResponse, Void> callback)
    {
        // Serialize API key requests.
        synchronized (syncApiKeyRequest) {
            Map<String, Object> body = new HashMap<>();
            // The email is built from the lowercased DID, while the cache file name below uses the
            // DID unchanged. For the same DID in upper case, the cache is stored under a different
            // name than the one in the email.
            body.put("email", String.format("%s@users.example", signRequest.getDid().toLowerCase()));

            Log.d(TAG, String.format("POST to /signin/did for %s@users.example", signRequest.getDid().toLowerCase()));

            post("/api/v3/signin/did",
                    body,
                    new AnApiCacheCombiner<>(appContext, callback,
                            "ANAPIKEY", ApiKeyResponse.class, this,
                            String.format(API_KEY_CACHE_FILE, signRequest.getDid()), TimeUnit.HOURS.toMillis(12),
                            new TypeToken<ApiCacheObject<ApiKeyResponse>>() {}
                    ), signRequest);
        }
    }

    /**
     * Gets a single profile
     *
     * @param clientId Client-ID
     * @param networkId Network-ID
     * @param profileId Profile ID to get
     * @param callback Success result is your requested profile content.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call getProfile(long clientId, long networkId, long profileId, Function<AnProfile, Void> callback) {
        // Status codes excluded from the callback's API error handling.
        List<Integer> excludeApiErrors = new ArrayList<>();
        // Passed to AnApiCallback so a 404 is not handled as an API error.
        excludeApiErrors.add(404);

        return this.get(String.format("/api/v2/clients/%d/networks/%d/profiles/%d", clientId, networkId, profileId),
                new AnApiCallback<>(callback, "ANPROFILE", AnProfile.class, this, excludeApiErrors));
    }

    /**
     * Gets an array of profiles
     *
     * @param clientId Client-ID
     * @param networkId Network-ID
     * @param callback Success result is your requested list of profiles.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call lsProfiles(long clientId, long networkId, Function<AnProfile[], Void> callback) {
        return this.get(String.format("/api/v2/clients/%d/networks/%d/profiles", clientId, networkId),
                new AnApiCallback<>(callback, "ANPROFILES", AnProfile[].class, this));
    }

    /**
     * Update a host's name and logging details.
     *
     * Do not alter `host_id`.
     * Don't change `hostid`.
     * Set `sys_name` to `""` in the request JSON.
     * Make sure `name_src` is `admin`.
     *
     * @param clientId Client-ID
     * @param networkId Network ID
     * @param host Updated and expected host object
     * @param callback Success result is your requested MessageResponse.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call updateHost(long clientId, long networkId, AnHost host, Function<AnMessageResponse, Void> callback)
    {
        Map<String, Object> body = new HashMap<>();
        body.put("client_id", clientId);
        body.put("host_id", host.getHostId());
        body.put("ips", host.getIps());
        // The logs setting is sent as its enum constant name.
        body.put("logs", host.getLogs().name());
        body.put("mac", host.getMac());
        body.put("name", host.getName());
        body.put("name_src", "admin");
        body.put("network_id", networkId);
        body.put("profile", host.getProfileId());
        body.put("sys_name", "");

        // The underscore fields carry the previous values. _d_name and _name both come from
        // getOldName.
        body.put("_d_name", host.getOldName());
        body.put("_logs", host.getOldLogs());
        body.put("_name", host.getOldName());
        body.put("_profile", host.getOldProfileId());

        // host_id is sent both in the path and in the body.
        return this.put(String.format("/api/v2/clients/%d/networks/%d/hosts/%s", clientId, networkId, host.getHostId()),
                body, new AnApiCallback<>(callback, "AnHostUpdate", AnMessageResponse.class, this));
    }

    /**
     * Gets the list of hosts
     *
     * @param clientId Client-ID
     * @param networkId Network-ID
     * @param callback Success result is your requested list of hosts.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call lsHosts(long clientId, long networkId, Function<AnHost[], Void> callback) {
        return this.get(String.format("/api/v2/clients/%d/networks/%d/hosts", clientId, networkId),
                new AnApiCallback<>(callback, "AnHosts", AnHost[].class, this));
    }

    /**
     * Delete one of the hosts (devices).
     *
     * @param clientId Client-ID
     * @param networkId Network ID
     * @param hostId Host ID arrives from AnHost objects
     * @param callback Success result is your requested MessageResponse.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    public Call rmHost(long clientId, long networkId, String hostId, Function<AnMessageResponse, Void> callback)
    {
        return this.delete(String.format("/api/v2/clients/%d/networks/%d/hosts/%s", clientId, networkId, hostId),
                new AnApiCallback<>(callback, "AnHostDel", AnMessageResponse.class, this));
    }

    /**
     * Gets the network's features via the cache.
     */
    Call getFeatures(long clientId, long networkId, Function<AnFeature[], Void> callback) {
        // Features are cached 12 hours in a file per client and network.
        AnApiCacheCombiner<AnFeature[]> cacheGetFeatures = new AnApiCacheCombiner<>(
                appContext, callback, "ANFEATURES", AnFeature[].class, this,
                String.format("%s_%d_%d", FEATURES_CACHE_FILE, clientId, networkId), TimeUnit.HOURS.toMillis(12),
                new TypeToken<ApiCacheObject<AnFeature[]>>() {});
        cacheGetFeatures.setDependsOnPatched(true);

        return this.get(String.format("/api/v2/clients/%d/networks/%d/features", clientId, networkId),
                cacheGetFeatures);
    }

    /**
     * Gets an AnBundle object.
     *
     * @param bundleId The bundle's ID.
     * @param callback Success result is your requested AnBundle.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call getBundle(long bundleId, Function<AnBundle, Void> callback) {
        return this.get(String.format("/api/v2/bundles/%d", bundleId), new AnApiCallback<>(callback,
                "ANBUNDLE", AnBundle.class, this));
    }

    /**
     * Gets verified bundles for subscription
     *
     * @param clientId Client-ID
     * @param callback Success result is AnSubscribableBundles.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call getSubscribableBundles(long clientId, Function<AnSubscribableBundles, Void> callback) {
        return this.get(String.format("/api/v1/client/%d/bundles/verified", clientId), new AnApiCallback<>(callback,
                "ANVERIFIED", AnSubscribableBundles.class, this));
    }

    /**
     * Gets the client's bundles.
     *
     * @param clientId Client-ID
     * @param callback Success result is AnClientBundles.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call getClientBundles(long clientId, Function<AnClientBundles, Void> callback) {
        final AnApiCallback<AnClientBundles> apiCallback = new AnApiCallback<>(callback,
                "AnClientBundles", AnClientBundles.class, this);
        // Every v1 bundle call here parses dates with CREATED_BUNDLE_DATEFORMAT.
        apiCallback.setDateFormat(CREATED_BUNDLE_DATEFORMAT);

        return this.get(String.format("/api/v1/client/%d/bundles/client", clientId), apiCallback);
    }

    /**
     * POST a new list.
     *
     * @param clientId Client-ID
     * @param mode Mode for the new list. Do not post AnProfileMode.all, it is not supported.
     * @param name Name of list.
     * @param callback Success result is AnCreatedBundle.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call newList(long clientId, AnProfileMode mode, String name, Function<AnCreatedBundle, Void> callback)
    {
        Map<String, Object> body = new HashMap<>();
        // The global list modes are posted as their plain bl or wl action. Every other mode is
        // sent by its toString.
        if( mode == AnProfileMode.global_bl || mode == AnProfileMode.global_wl ) {
            if( mode == AnProfileMode.global_bl ) {
                body.put("action", AnProfileMode.bl.toString());
            } else {
                body.put("action", AnProfileMode.wl.toString());
            }
        } else {
            body.put("action", mode.toString());
        }
        body.put("name", name);

        final AnApiCallback<AnCreatedBundle> apiCallback = new AnApiCallback<>(callback,
                "AnNewBundle", AnCreatedBundle.class, this);
        apiCallback.setDateFormat(CREATED_BUNDLE_DATEFORMAT);
        return this.post(String.format("/api/v1/client/%d/bundles/bundle", clientId), body,
                apiCallback);
    }

    // POST a new custom list whose value is the given URL.
    Call newCustomList(long clientId, String url, String name, Function<AnCreatedBundle, Void> callback)
    {
        Map<String, Object> body = new HashMap<>();
        // Here the enum object itself goes into the body and is written by Gson, while newList
        // sends toString(). The two match only if the enum's toString equals its serialized name.
        body.put("action", AnProfileMode.custom);
        body.put("name", name);
        body.put("value", url);

        final AnApiCallback<AnCreatedBundle> apiCallback = new AnApiCallback<>(callback,
                "AnNewCustomBundle", AnCreatedBundle.class, this);
        apiCallback.setDateFormat(CREATED_BUNDLE_DATEFORMAT);
        return this.post(String.format("/api/v1/client/%d/bundles/bundle", clientId), body,
                apiCallback);
    }

    /**
     * Updates details stored for a bundle.
     *
     * @param clientId Client-ID
     * @param bundle Bundle to update
     * @param update Updated version of bundle's name anda its description.
     * @param callback Success result is AnCreatedBundle (containing the ID, name and description).
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call updateBundle(long clientId, AnCreatedBundle bundle, AnBundleUpdate update, Function<AnCreatedBundle, Void> callback)
    {
        Map<String, Object> body = new HashMap<>();
        body.put("clientId", clientId);
        // The bundle key appears in both the body and the path.
        body.put("key", bundle.getBundle().getKey());
        body.put("type", "bundle");
        body.put("bundle", update);

        final AnApiCallback<AnCreatedBundle> apiCallback = new AnApiCallback<>(callback,
                "AnUpdateBundle", AnCreatedBundle.class, this);
        apiCallback.setDateFormat(CREATED_BUNDLE_DATEFORMAT);

        return this.put(String.format("/api/v1/client/%d/bundles/bundle/%s", clientId, bundle.getBundle().getKey()),
                body, apiCallback);
    }

    /**
     * Act upon a bundle.
     *
     * @param clientId Client-ID
     * @param bundleKey Bundle verified list key
     * @param action Bundle action - you probably just want "subscribe"
     * @param callback Success result is the bundle.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call subscribeBundle(long clientId, String bundleKey, String action,
                                                Function<AnVerifiedBundle, Void> callback)
    {
        // action selects the endpoint. The body's type is always "subscribe", whatever action is.
        final String path = String.format("/api/v1/client/%d/bundles/%s/%s",
                clientId, action, bundleKey);

        Map<String, Object> body = new HashMap<>();
        body.put("client_id", clientId);
        body.put("type", "subscribe");
        body.put("key", bundleKey);

        return this.post(path, body,
                new AnApiCallback<>(
                        ((AnSubscriptionResult subscribedBundle) -> { callback.apply(subscribedBundle.getBundle()); return null; }),
                        "ANSUBSCRIBE", AnSubscriptionResult.class, this));
    }

    /**
     * Get verified bundle domains and their list types.
     *
     * @param clientId Client-ID
     * @param bundleKey Bundle verified list key
     * @param callback Success result content of bundle.
     * @return HTTP Call if query was performed, null if something went wrong.
     */
    Call getSubscribeBundleContents(long clientId, String bundleKey,
                                                           Function<AnVerifiedBundle, Void> callback) {
        String path = String.format("/api/v1/client/%d/bundles/bundle/%s", clientId, bundleKey);
        return this.get(path, new AnApiCallback<>(callback, "ANSBUNDLE", AnVerifiedBundle.class, this));
    }

}
