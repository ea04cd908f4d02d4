/*
 * Describes an available list template by name, description, mode and id, and fetches the full
 * template. Gson skips the transient apiClient, clientId and networkId, which package code sets.
 * getTemplate passes this summary to ApiClient.getProfileTemplate, so apiClient must be set before
 * it is called.
 */
package com.dranoren.an;

import java.util.function.Function;

import okhttp3.Call;

/**
 * Structure to describe list templates that are available
 */
public class AnProfileTemplateSummary {

    private String name;
    private String desc;
    private AnProfileMode mode;
    private String id;

    private transient ApiClient apiClient;
    private transient long clientId;
    private transient long networkId;

    void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getClientId() {
        return clientId;
    }

    void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    long getNetworkId() {
        return networkId;
    }

    public AnProfileMode getMode() {
        return mode;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    Call getTemplate(Function<AnProfileTemplate, Void> then) {
        return apiClient.getProfileTemplate(this, then);
    }
}
