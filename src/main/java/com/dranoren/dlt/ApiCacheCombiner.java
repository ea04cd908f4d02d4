package com.dranoren.dlt;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.function.Function;

/**
 * A DidAuthApiCallback that keeps each result in an ApiCache for a while; DidAuthClientApi asks it
 * to restore() first and makes the request only when nothing unexpired is cached.
 *
 * @param <T> the cached result's type
 */
public class ApiCacheCombiner<T> extends DidAuthApiCallback<T> {
    private final ApiCache<T> apiCache;
    private final long duration;

    public ApiCacheCombiner(Context appCtx, Function<T, Void> callback, String TAG,
                            Class<T> typeParameterClass, DidAuthClientApi client, String cacheKey,
                            long duration, TypeToken<ApiCacheObject<T>> wrapperDecl) {
        super(callback, TAG, typeParameterClass, client);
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
