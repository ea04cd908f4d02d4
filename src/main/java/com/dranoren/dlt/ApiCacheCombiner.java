package com.dranoren.dlt;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.function.Function;

/**
 * A DidAuthApiCallback that keeps each result in an ApiCache for a while, one per signing DID;
 * DidAuthClientApi asks it to restore() first and makes the request only when nothing unexpired is
 * cached.
 *
 * @param <T> the cached result's type
 */
public class ApiCacheCombiner<T> extends DidAuthApiCallback<T> {
    private final Context appCtx;
    private final String cacheKey;
    private final TypeToken<ApiCacheObject<T>> wrapperDecl;
    private ApiCache<T> apiCache;
    private final long duration;

    public ApiCacheCombiner(Context appCtx, Function<T, Void> callback, String TAG,
                            Class<T> typeParameterClass, DidAuthClientApi client, String cacheKey,
                            long duration, TypeToken<ApiCacheObject<T>> wrapperDecl) {
        super(callback, TAG, typeParameterClass, client);
        this.appCtx = appCtx;
        this.cacheKey = cacheKey;
        this.wrapperDecl = wrapperDecl;
        this.apiCache = new ApiCache<>(appCtx, cacheKey, wrapperDecl);
        this.duration = duration;
    }

    @Override
    public void runCallback(T result, boolean byThis) {
        if (result != null && !byThis) {
            apiCache.cache(result, duration);
        }
        super.runCallback(result, false);
    }

    /**
     * Keeps the result of a call signed with these keys under their DID, apart from other DIDs'
     * results, then restores as restore() does; unsigned calls keep the one cache.
     */
    public boolean restore(DidKeys keys) {
        if (keys != null) {
            apiCache = new ApiCache<>(appCtx, cacheKey + "-" + keys.getDid(), wrapperDecl);
        }
        return restore();
    }

    /**
     * Hands an unexpired cached result to the callback and returns true, or returns false when
     * there is none.
     */
    public boolean restore() {
        T cached = apiCache.getObject();
        if (cached == null) {
            return false;
        }
        Log.i(getTAG(), "Obtained API call result from " + apiCache.getFileName());
        runCallback(cached, true);
        return true;
    }
}
