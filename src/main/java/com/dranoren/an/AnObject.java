package com.dranoren.an;

/**
 * The client is transient, so it is null after deserialization until setApiClient is called.
 */
public class AnObject {
    private transient ApiClient anApiClient;

    /**
     * Cascaded call for implemented objects
     *
     * @param apiClient Instance of connected ApiClient
     */
    void setApiClient(ApiClient apiClient) {
        this.anApiClient = apiClient;
    }

    /**
     * Return the {@link ApiClient} used to generate this object
     *
     * @return {@link ApiClient}
     */
    public ApiClient getAnApiClient() {
        return this.anApiClient;
    }
}
