package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the DID-authenticated API classes share: the Gson of their JSON, and requests whose body is
 * that JSON and which are signed with the given DID keys (CryptoKey.signRequest). A reply with a
 * 2xx code goes to the callback's onResponse; any other code to onFailure with the reply's body as
 * the exception's message.
 */
public abstract class DidAuthApi {
    private static final Gson gson = new GsonBuilder().create();

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();

    protected final String TAG = getClass().getSimpleName();

    /**
     * The Gson that reads and writes the home server's JSON and the API cache files.
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * The scheme, host and port that request paths are resolved against.
     */
    protected abstract HttpUrl getBaseUrl();

    protected Call get(String path, Map<String, String> query, DidKeys keys, ApiCallback callback) {
        HttpUrl.Builder url = getBaseUrl().newBuilder().addPathSegments(path.replaceFirst("^/", ""));
        if (query != null) {
            for (Map.Entry<String, String> param : query.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return send(new Request.Builder().url(url.build()).get(), path, keys, callback);
    }

    protected Call put(String path, DidKeys keys, Object body, ApiCallback callback) {
        return send(new Request.Builder().url(resolve(path)).put(jsonBody(body)), path, keys, callback);
    }

    protected Call post(String path, DidKeys keys, Object body, ApiCallback callback) {
        return send(new Request.Builder().url(resolve(path)).post(jsonBody(body)), path, keys, callback);
    }

    protected Call delete(String path, ApiCallback callback, DidKeys keys) {
        return send(new Request.Builder().url(resolve(path)).delete(), path, keys, callback);
    }

    private HttpUrl resolve(String path) {
        return getBaseUrl().newBuilder().addPathSegments(path.replaceFirst("^/", "")).build();
    }

    private static RequestBody jsonBody(Object body) {
        return RequestBody.create(gson.toJson(body), DataCustodian.JSON);
    }

    /**
     * Signs and enqueues the request. Returns null, after telling the callback, when the request
     * cannot be signed.
     */
    private Call send(Request.Builder builder, String path, DidKeys keys, ApiCallback callback) {
        Request request = builder.build();
        if (keys != null) {
            try {
                request = CryptoKey.signRequest(request, keys, keys.getDid());
            } catch (Exception e) {
                Log.e(TAG, "Could not sign the request to " + path, e);
                callback.onFailure(null, e, null);
                return null;
            }
        }
        Log.d(TAG, String.format("%s %s", request.method(), request.url()));
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                callback.onFailure(failed, e, null);
            }

            @Override
            public void onResponse(Call answered, Response response) throws IOException {
                if (response.isSuccessful()) {
                    callback.onResponse(path, response);
                } else {
                    String body = response.body() == null ? null : response.body().string();
                    callback.onFailure(answered, new IOException(response.code() + ": " + body), response);
                }
            }
        });
        return call;
    }
}
