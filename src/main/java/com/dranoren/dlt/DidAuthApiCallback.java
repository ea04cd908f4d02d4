package com.dranoren.dlt;

import android.util.Log;

import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses a home-server reply into a T and hands it to the callback, or hands it null when the
 * request failed or the reply could not be read.
 *
 * @param <T> the type the reply body is parsed into
 */
public class DidAuthApiCallback<T> implements GenericApiCallback<T> {
    private final Function<T, Void> callback;
    private final String TAG;
    private final Class<T> typeParameterClass;
    private final DidAuthClientApi client;

    public DidAuthApiCallback(Function<T, Void> callback, String TAG, Class<T> typeParameterClass,
                              DidAuthClientApi client) {
        this.callback = callback;
        this.TAG = TAG;
        this.typeParameterClass = typeParameterClass;
        this.client = client;
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * Logs a failed call with the code of its reply, if there was one.
     */
    public static void logApiCallFailure(ApiCallback callback, String TAG, Exception exception,
                                         Response response) {
        Log.e(TAG, String.format("API call failed for %s with code %s",
                callback.getClass().getName(), response == null ? "none" : response.code()), exception);
    }

    @Override
    public void onFailure(Call call, Exception exception, Response response) {
        logApiCallFailure(this, TAG, exception, response);
        runCallback(null, false);
    }

    @Override
    public void onResponse(String path, Response response) {
        ResponseBody body = response.body();
        T result = null;
        try {
            if (body != null) {
                result = DidAuthApi.getGson().fromJson(body.string(), typeParameterClass);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the reply of " + path, e);
        }
        runCallback(result, false);
    }

    @Override
    public void runCallback(T result, boolean byThis) {
        if (result instanceof ApiObject) {
            ((ApiObject) result).setApiClient(client);
        }
        if (callback != null) {
            callback.apply(result);
        }
    }
}
