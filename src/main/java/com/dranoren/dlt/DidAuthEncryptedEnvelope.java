package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.function.Function;

import io.github.novacrypto.base58.Base58;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Opens a reply of the form {"payload": Base58 sealed box} with the Curve25519 form of the keys,
 * parses the JSON inside into a T and hands it to the callback; null when anything fails.
 *
 * @param <T> the type the opened payload is parsed into
 */
public class DidAuthEncryptedEnvelope<T> implements ApiCallback {
    private final DidKeys keys;
    private final Function<T, Void> callback;
    private final String TAG;
    private final Class<T> typeParameterClass;

    public DidAuthEncryptedEnvelope(DidKeys keys, Function<T, Void> callback, String TAG,
                                    Class<T> typeParameterClass, DidAuthStandaloneApi api) {
        this.keys = keys;
        this.callback = callback;
        this.TAG = TAG;
        this.typeParameterClass = typeParameterClass;
    }

    @Override
    public void onFailure(Call call, Exception exception, Response response) {
        DidAuthApiCallback.logApiCallFailure(this, TAG, exception, response);
        callback.apply(null);
    }

    @Override
    public void onResponse(String path, Response response) {
        T result = null;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                JsonObject envelope = DidAuthApi.getGson().fromJson(body.string(), JsonObject.class);
                String json = CryptoKey.anonDecryptUtf8(
                        Base58.base58Decode(envelope.get("payload").getAsString()),
                        keys.getKeys());
                result = DidAuthApi.getGson().fromJson(json, typeParameterClass);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not open the reply of " + path, e);
        }
        callback.apply(result);
    }
}
