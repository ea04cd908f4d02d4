/*
 * Handles a circle-listing API call. It parses the raw response body into a CircleList with Gson,
 * links each circle to the PolicyManager, then hands the list to the callback. A call failure, an
 * absent body, a null parse result or an IOException while reading all pass null instead.
 */
package com.dranoren.gm;

import android.util.Log;

import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.DidAuthApiCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ListCirclesCallback implements ApiCallback {
    private static final String TAG = "ListCirclesCallback";
    private PolicyManager manager;
    private Function<CircleList, Void> callback;
    private boolean returnFirst;

    ListCirclesCallback(PolicyManager manager, Function<CircleList, Void> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Exception e, Response response) {
        DidAuthApiCallback.logApiCallFailure(this, TAG, e, response);
        Log.d(TAG, "List circles callback failure response firing");
        this.callback.apply(null);
    }

    @Override
    public void onResponse(String response, Response rawResponse) {
        try {
            ResponseBody body = rawResponse.body();
            if (body != null) {
                // The body is read from rawResponse rather than from the response string. Gson
                // yields null for empty input, which the next check handles. JSON syntax errors
                // are not IOExceptions, so the catch below does not handle them.
                CircleList circleList = new Gson().fromJson(body.string(), CircleList.class);
                if (circleList == null) {
                    Log.e("CIRCLE-LIST", "Empty circle listing; circle listing unsucessful.");
                    this.callback.apply(null);
                    return;
                }
                // Linking happens before the callback so receivers get circles already tied to
                // this manager.
                for (Circle circle : circleList.getCircles()) {
                    // make sure to load reference to gm into each circle object
                    Circle.initCircleReferences(circle, this.manager);
                }
                this.callback.apply(circleList);
            } else {
                Log.e("CIRCLE-LIST", "Empty response body; circle listing unsucessful.");
                this.callback.apply(null);
            }
        } catch (IOException e) {
            Log.e("CIRCLE-LIST", e.getMessage(), e);
            this.callback.apply(null);
        }
    }
}
