package com.dranoren.dlt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * What the DID-authenticated API classes share.
 */
public class DidAuthApi {
    private static final Gson gson = new GsonBuilder().create();

    /**
     * The Gson that reads and writes the home server's JSON and the API cache files.
     */
    public static Gson getGson() {
        return gson;
    }
}
