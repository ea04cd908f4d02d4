package com.dranoren.dlt;

/**
 * A home-server reply object that keeps the API client that fetched it, so it can make follow-up
 * calls. The client is transient: DidAuthApiCallback sets it after parsing the reply.
 */
public class ApiObject {
    private transient DidAuthClientApi apiClient;

    void setApiClient(DidAuthClientApi apiClient) {
        this.apiClient = apiClient;
    }

    public DidAuthClientApi getApiClient() {
        return apiClient;
    }
}
