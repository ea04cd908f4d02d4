package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

/**
 * Response to the client creation endpoint.
 */
public class AnCreateClientResponse {
    private String message;

    @SerializedName("client_id")
    private long clientId;

    @SerializedName("network_id")
    private long networkId;

    /**
     * Retrieves the id of the newly created Network.
     * @return If successful, the id of the created Network, or 0 for an error.
     */
    public long getNetworkId(){
        return networkId;
    }

    /**
     * Retrieves the id of the newly created Client.
     * @return If successful, the id of the created Client, or 0 for an error.
     */
    public long getClientId(){
        return clientId;
    }

    /**
     * @return Returns true if the expected string is contained in the message.
     */
    public boolean isSuccessful(){
        // Success is judged only by this substring. A null message counts as failure even if ids
        // are set.
        return message != null && message.contains("account has been created");
    }

    public String getMessage() {
        return message;
    }
}
