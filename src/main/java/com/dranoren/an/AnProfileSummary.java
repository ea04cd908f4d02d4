/*
 * Holds one profile's entry in a network's profile list and fetches the full AnProfile when asked.
 * getProfile requests it by client id, network id and profile id, attaches this summary's client
 * and network, caches it, and returns the cached copy on later calls. setClient, setNetwork and
 * the API client must be set first, because the ids are read from those objects.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.util.function.Function;

public class AnProfileSummary extends AnObject {

    private String name; // (string): Name of profile
    private int hosts; // (int): Number of managed hosts
    @SerializedName("read_only") private boolean read_only; // (boolean): Read only profile
    private long profile_id; // (long): Profile ID
    @SerializedName("default") private boolean isDefault; // (boolean): Set to True on default profile
    private String mode; // (string): Profile mode
    private AnProfile profile = null;
    private AnClient client;
    private AnNetwork network;

    public void setClient(AnClient client) {
        this.client = client;
    }

    public long getClientId() {
        return client.getClientId();
    }

    public void setNetwork(AnNetwork network) {
        this.network = network;
    }

    public long getNetworkId() {
        return network.getNetworkId();
    }

    public void getProfile(Function<AnProfile, Void> f) {
        if(profile != null) {
            f.apply(profile);
        } else {
            ApiClient api = this.getAnApiClient();
            api.getProfile(getClientId(), getNetworkId(), profile_id, (prof) -> {
                this.profile = prof;
                this.profile.setClient(client);
                // setNetwork on the fetched profile also sets its client, client id and network id
                // from this network.
                this.profile.setNetwork(network);
                f.apply(prof);
                return null;
            });
        }
    }

    public boolean isReadOnly() {
        return read_only;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public long getProfileId() {
        return profile_id;
    }

    public int getHosts() {
        return hosts;
    }

    public String getMode() {
        return mode;
    }
}
