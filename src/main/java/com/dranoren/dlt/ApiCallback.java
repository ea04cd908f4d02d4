package com.dranoren.dlt;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of one API request.
 */
public interface ApiCallback {
    /**
     * The request failed or was refused. The call and the response are null when the request
     * never reached the server.
     */
    void onFailure(Call call, Exception exception, Response response);

    /**
     * The server answered with a success code for the given request path.
     */
    void onResponse(String path, Response response);
}
