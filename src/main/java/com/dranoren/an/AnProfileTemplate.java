package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

/**
 * This class describes bits and pieces necessary for create a profile
 */
public class AnProfileTemplate {

    @SerializedName("client_id") private long clientId; // (long): Client ID
    @SerializedName("network_id") private long networkId; // (long): Network ID
    private String name; // (string): Name of profile
    /**
     * Kept as a raw string, unlike AnProfile, which uses AnProfileMode.
     */
    private String mode; // (string): Profile mode

    /**
     * Package-private, so only this package renames a template.
     */
    void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getNetworkId() {
        return networkId;
    }

    public long getClientId() {
        return clientId;
    }

    public String getMode() {
        return mode;
    }

}
