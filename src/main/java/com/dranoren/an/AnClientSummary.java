/*
 * Lightweight client reference from the API; the first getClient call fetches the full AnClient
 * through the ApiClient and keeps it, so later calls answer at once without a request.
 */
package com.dranoren.an;

import java.util.function.Function;

public class AnClientSummary extends AnObject {
    private String name;
    private long client_id;
    private AnClient client = null;

    public String getName() {
        return name;
    }

    public long getClientId() {
        return client_id;
    }

    public void getClient(Function<AnClient, Void> callback){
        if (client != null){
            callback.apply(client);
        } else {
            getAnApiClient().getClient(client_id, fetchedClient -> {
                client = fetchedClient;
                callback.apply(fetchedClient);
                return null;
            });
        }
    }
}
