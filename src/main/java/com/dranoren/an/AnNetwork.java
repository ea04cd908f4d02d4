/*
 * Models one network with its devices, profile summaries and feature flags, and links child
 * objects back to it. setClient and setApiClient pass the client, the ApiClient and the network
 * itself to each profile summary, so call both before profile work. createProfile chains three
 * asynchronous steps: pick a template summary for a mode, fetch that template, and post it under a
 * new name. It then wires the client and network into the resulting profile.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;

public class AnNetwork extends AnObject {
    /**
     * Not serialized; set through setClient and read when listing templates and creating profiles.
     */
    private transient AnClient client;

    private long id;
    @SerializedName(value = "network_id")
    private long networkId;
    @SerializedName(value = "client_id")
    private long clientId;
    @SerializedName(value = "network_key")
    private String networkKey;
    private String name;
    @SerializedName(value = "network_cache")
    private boolean networkCache;
    private Map<String, Object> opendns;
    @SerializedName(value = "current_ip")
    private String currentIp;
    private AnDevice[] devices;
    private String product;
    private List<Long> managers;
    private AnFeatures features;
    @SerializedName(value = "ipe_enabled")
    private boolean ipeEnable;
    @SerializedName(value = "vpn_licenses")
    private int vpnLicenses;
    @SerializedName(value = "modified_at")
    private Date modifiedAt;
    private AnProfileSummary[] profiles;
    /**
     * Filled by the first non-null listing; a null listing is not cached, so the next call asks
     * again.
     */
    private transient AnProfileTemplateSummary[] templateSummaries = null;

    public void setClient(AnClient client) {
        this.client = client;
        // Every profile summary gets the same client, so later profile calls share it.
        for (AnProfileSummary ps : profiles) {
            ps.setClient(this.client);
        }
    }

    public AnClient getClient() {
        return this.client;
    }

    @Override
    public void setApiClient(ApiClient apiClient) {
        super.setApiClient(apiClient);
        // Besides the ApiClient, each summary also gets this network as its parent.
        for (AnProfileSummary ps : profiles) {
            ps.setApiClient(apiClient);
            ps.setNetwork(this);
        }
    }

    public long getExistingDeviceId() {
        // Takes the first device's id, or 0 when the array is null or empty.
        return getDevices() == null || getDevices().length == 0 ? 0 : getDevices()[0].getDeviceId();
    }

    public Call listFeatures(Function<AnFeature[], Void> completion) {
        return this.getAnApiClient().getFeatures(getClientId(), getNetworkId(), completion);
    }

    /**
     * Chains template lookup, template fetch, rename and post. completion receives null when no
     * template is found or the post returns no profile. The returned Call covers only the
     * summaries request and is null when they are cached.
     */
    public Call createProfile(AnProfileMode mode, String name, Function<AnProfile, Void> completion) {
        return getProfileTemplateSummary(mode, templateSummary -> {
            if (null == templateSummary) {
                completion.apply(null);
                return null;
            }
            templateSummary.getTemplate(template -> {
                // The fetched template is renamed in place before posting.
                template.setName(name);
                this.getAnApiClient().postPolicyFromTemplate(template, profile -> {
                    if (null != profile) {
                        // A null profile skips the wiring but is still passed on to completion.
                        profile.setClient(this.client);
                        profile.setNetwork(this);
                    }
                    completion.apply(profile);
                    return null;
                });
                return null;
            });
            return null;
        });
    }

    private Call getProfileTemplateSummary(AnProfileMode mode, Function<AnProfileTemplateSummary, Void> completion) {
        return getProfileTemplateSummaries(templateSummaries -> {
            AnProfileTemplateSummary template = null;
            if (null != templateSummaries) {
                // There is no break, so when several summaries share the mode the last one wins.
                for (AnProfileTemplateSummary template1 : templateSummaries) {
                    if (template1.getMode().equals(mode)) {
                        template = template1;
                    }
                }
            }
            completion.apply(template);
            return null;
        });
    }

    private Call getProfileTemplateSummaries(Function<AnProfileTemplateSummary[], Void> completion) {
        // The cached path runs completion synchronously and returns no Call.
        if (null != templateSummaries) {
            completion.apply(templateSummaries);
            return null;
        }

        ApiClient apiClient = this.getAnApiClient();

        // Uses the client's id rather than the clientId field, so setClient must have run first.
        return apiClient.lsProfileTemplateSummaries(this.client.getClientId(), networkId, summaries -> {
            if (summaries != null) {
                this.templateSummaries = summaries;
                // Each summary gets the ids and ApiClient it needs to fetch its own template
                // later.
                for (AnProfileTemplateSummary summary : summaries) {
                    summary.setNetworkId(networkId);
                    summary.setClientId(this.client.getClientId());
                    summary.setApiClient(apiClient);
                }
            }

            completion.apply(summaries);
            return null;
        });
    }

    /**
     * Without an ApiClient, completion gets null at once and no request is made.
     */
    public void listProfiles(Function<AnProfile[], Void> completion) {
        ApiClient apiClient = this.getAnApiClient();
        if (null != apiClient) {
            apiClient.lsProfiles(clientId, networkId, completion);
        } else {
            completion.apply(null);
        }
    }

    public String getProduct() {
        return product;
    }

    public List<Long> getManagers() {
        return managers;
    }

    public AnFeatures getFeatures() {
        return features;
    }

    public long getNetworkId() {
        return networkId;
    }

    public boolean isIpeEnable() {
        return ipeEnable;
    }

    public Map<String, Object> getOpendns() {
        return opendns;
    }

    public int getVpnLicenses() {
        return vpnLicenses;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public AnDevice[] getDevices() {
        return devices;
    }

    public long getId() {
        return id;
    }

    public AnProfileSummary[] getProfileSummaries() {
        return profiles;
    }

    public long getClientId() {
        return clientId;
    }

    public boolean isNetworkCache() {
        return networkCache;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public String getName() {
        return name;
    }
}
