/*
 * Reads the JSON key "api-key", which is not a valid Java identifier, into apiKey.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class ApiKeyResponse {
    @SerializedName("api-key")
    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }
}
