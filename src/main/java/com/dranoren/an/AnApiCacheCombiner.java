package com.dranoren.an;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.ApiCache;
import com.dranoren.dlt.ApiCacheObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.function.Function;

/**
 * Callback that writes each fresh non-null API result to a file cache for the given duration.
 * restore() can replay a cached result through the same callback chain.
 */
public class AnApiCacheCombiner<T> extends AnApiCallback<T> {
    private final ApiCache<T> apiCache;
    private final long duration;

    /**
     * Constructor. Sets up the cache that API results are stored in.
     * @param appCtx Application context from {@link android.app.Application} or other retrieved cache.
     * @param callback Callback to run when an API result exists.
     * @param TAG Tag to use in log statements.
     * @param typeParameterClass Class to instantiate the ApiCallback for.
     * @param client ApiClient used to make the call.
     * @param dontLogError Array of HTTP error codes whose exceptions we don't want to log.
     * @param cacheKey Key for the cache file.
     * @param duration The time limit in which this file should be cached for.
     * @param wrapperDecl TypeToken representing this object's cached inner type.
     */
    public AnApiCacheCombiner(Context appCtx, Function<T, Void> callback, String TAG, Class<T> typeParameterClass, ApiClient client, List<Integer> dontLogError, String cacheKey, long duration, TypeToken<ApiCacheObject<T>> wrapperDecl){
        super(callback, TAG, typeParameterClass, client, dontLogError);
        // Both constructors build the cache the same way. cacheKey names the cache file, and
        // wrapperDecl gives Gson the full generic wrapper type, which type erasure would otherwise
        // lose.
        this.apiCache = new ApiCache<T>(appCtx, cacheKey, wrapperDecl);
        this.duration = duration;
    }

    /**
     * Constructor with an empty ignored HTTP error code list. See superclass
     * for details on other arguments.
     * @param appCtx Application context from {@link android.app.Application} or other retrieved cache.
     * @param callback Callback to run when an API result exists.
     * @param TAG Tag to use in log statements.
     * @param typeParameterClass Class to instantiate the ApiCallback for.
     * @param client ApiClient used to make the call.
     * @param cacheKey Key for the cache file.
     * @param duration The time limit in which this file should be cached for.
     * @param wrapperDecl TypeToken to hold the parent wrapper. Can be generated like so:
     *                    {@code TypeToken<ApiCacheObject<AnUser>> objType = new TypeToken<ApiCacheObject<AnUser>>(){};}
     */
    public AnApiCacheCombiner(Context appCtx, Function<T, Void> callback, String TAG, Class<T> typeParameterClass, ApiClient client, String cacheKey, long duration, TypeToken<ApiCacheObject<T>> wrapperDecl){
        super(callback, TAG, typeParameterClass, client);
        this.apiCache = new ApiCache<T>(appCtx, cacheKey, wrapperDecl);
        this.duration = duration;
    }

    @Override
    public void runCallback(T result, boolean byThis) {
        if (result != null){
            // byThis is true only when restore() replays an object just read from the cache.
            // Storing that object again is skipped.
            if (!byThis) {
                apiCache.cache(result, duration);
            } else {
                Log.d(getTAG(), "Not re-caching a result that already came from the cache!");
            }
        } else {
            Log.d(getTAG(), "Not caching result since it is null.");
        }

        // The parent is always called with false, and the user callback runs for null results too.
        super.runCallback(result, false);
    }

    /**
     * Returns true when a cached object was found and handed on, and false when the caller should
     * make the real API call. Any exception while reading the cache counts as a miss.
     */
    public boolean restore(){
        T callbackResult = null;
        try {
            callbackResult = apiCache.getObject();
            if (callbackResult != null){
                // With a post processor set, the cached object goes to it instead of runCallback,
                // as in onResponse. Neither the user callback nor a cache write happens here in
                // that case.
                if (this.getObjectPostProcessor() != null){
                    Log.i(getTAG(), String.format("Obtained API call result for %s from file; running %s through post processor.", apiCache.getFileName(), callbackResult));
                    this.getObjectPostProcessor().apply(callbackResult);
                } else {
                    Log.i(getTAG(), String.format("Obtained API call result for %s from file; returning %s", apiCache.getFileName(), callbackResult));
                    // Passing true keeps runCallback from writing the object back to the cache.
                    runCallback(callbackResult, true);
                }

                return true;
            } else {
                Log.d(getTAG(), "Performing regular method since the cache does not exist.");
                return false;
            }
        } catch (Exception ex){
            if (callbackResult != null){
                Log.e(getTAG(), "Handling the cached result failed; not performing the regular method.", ex);
                return true;
            }
            Log.e(getTAG(), "Performing regular method since the cache does not exist.", ex);
            return false;
        }
    }
}
