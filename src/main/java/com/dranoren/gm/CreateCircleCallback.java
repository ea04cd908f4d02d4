package com.dranoren.gm;

import android.util.Log;

import com.dranoren.dlt.ApiCallback;

import java.io.IOException;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback for a circle creation request. On success the returned circle is parsed, stored on the
 * managed circle and passed to the callback; on any failure the callback receives null.
 */
public class CreateCircleCallback implements ApiCallback {
    /**
     * Receives the parsed circle on success and null on every failure. Its return value is
     * ignored.
     */
    private Function<Circle, Void> callback;
    private ManagedCircle mCircle;
    private PolicyManager manager;

    CreateCircleCallback(PolicyManager mgr, ManagedCircle c, Function<Circle, Void> f) {
        callback = f;
        manager = mgr;
        mCircle = c;
    }


    @Override
    public void onFailure(Call call, Exception e, Response resp) {
        // The exception and response are not passed on; the callback only sees null.
        callback.apply(null);
    }

    @Override
    public void onResponse(String s, Response resp) {
        Circle circle;
        try {
            ResponseBody b = resp.body();
            if (b != null) {
                circle = Circle.fromJson(b, manager);
                // The circle is stored on the managed circle before the callback runs, so the
                // callback already finds it there.
                mCircle.circle = circle;
                callback.apply(circle);
            } else {
                Log.e("CIRCLE-CREATE", "Empty response body; circle creation unsucessful.");
                callback.apply(null);
            }
        } catch (IOException e) {
            // A read or parse IOException also ends with null.
            Log.e("CIRCLE-CREATE", e.getMessage(), e);
            callback.apply(null);
        }
    }
}
