package com.dranoren.dlt;

import android.content.Context;

import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * The base of the home server's REST API: requests go to the home server's URL (a setting) and
 * are signed with the DID keys the caller gives, which the key client derives.
 */
public class DidAuthClientApi extends DidAuthApi {
    /** The SharedPrefs key of the home server's base URL. */
    public static final String HOME_SERVER_URL_KEY = "settings/value/homeServerUrl";
    /** The home server when none is set. */
    public static final String DEFAULT_HOME_SERVER_URL = "https://homeserver.example";

    private final DerivedKeyClient keyClient;

    public DidAuthClientApi(DerivedKeyClient keyClient) {
        this.keyClient = keyClient;
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    /**
     * The home server's base URL from the settings, or the default.
     */
    public static HttpUrl getHomeServerUrl(Context context) {
        String url = SharedPrefs.getInstance(context).getValue(HOME_SERVER_URL_KEY);
        return HttpUrl.get(url == null ? DEFAULT_HOME_SERVER_URL : url);
    }

    @Override
    protected HttpUrl getBaseUrl() {
        return getHomeServerUrl(keyClient.getAppContext());
    }

    /**
     * The DID keys of this client's package for the user name, at the version given.
     */
    public DidKeys newDid(String username, long versionHint) {
        return newDid(keyClient.getPackageName(), username, versionHint);
    }

    /**
     * The DID keys of the package for the user name, at the version given: the same arguments
     * always give the same keys.
     */
    public DidKeys newDid(String packageName, String username, long versionHint) {
        return CryptoKey.toDidKeys(keyClient.deriveKeyPair(packageName, username, versionHint));
    }

    /**
     * A GET that first offers the cache its result and is made only when nothing is cached.
     */
    protected Call get(String path, Map<String, String> query, DidKeys keys, ApiCacheCombiner<?> combiner) {
        return combiner.restore(keys) ? null : super.get(path, query, keys, combiner);
    }

    /**
     * A POST that first offers the cache its result and is made only when nothing is cached.
     */
    protected Call post(String path, DidKeys keys, Object body, ApiCacheCombiner<?> combiner) {
        return combiner.restore(keys) ? null : super.post(path, keys, body, combiner);
    }
}
