/*
 * Lightweight network entry that loads and caches the full AnNetwork on demand.
 */
package com.dranoren.an;

import java.util.function.Function;

public class AnNetworkSummary extends AnObject {
    private transient AnClient client;
    private transient AnNetwork network = null;
    private String name;
    private long client_id;
    private long network_id;

    public AnClient getClient() {
        return client;
    }

    void setClient(AnClient client) {
        this.client = client;
    }

    /**
     * The first call fetches the network by client and network id, attaches this summary's client
     * and caches it. Later calls reply at once on the caller's thread.
     */
    public void getNetwork(Function<AnNetwork, Void> completion) {
        if (null != network) completion.apply(network);
        else {
            this.getAnApiClient().getNetwork(getClientId(), getNetworkId(), n -> {
                network = n;
                network.setClient(getClient());
                completion.apply(network);
                return null;
            });
        }
    }

    public String getName() {
        return name;
    }

    public long getClientId() {
        return client_id;
    }

    public long getNetworkId() {
        return network_id;
    }
}
