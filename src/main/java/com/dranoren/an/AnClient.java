package com.dranoren.an;

import java.util.function.Function;

import okhttp3.Call;

/**
 * Client record from the API. Its snake_case field names match the JSON keys without
 * SerializedName.
 */
public class AnClient extends AnObject {
    private String domain;
    private AnClientAbilities abilities;
    private String billing_name;
    private String billing_service;
    private long client_id;
    private AnNetworkSummary[] networks;
    private boolean dyn_dns;
    private String client_key;
    private String name;
    private String billing_email;
    private boolean enabled;
    private String billing_id;
    private int unblock_requests;

    @Override
    public void setApiClient(ApiClient apiClient) {
        super.setApiClient(apiClient);

        // Each network summary receives the API client and a back reference to this client.
        for (AnNetworkSummary ns : networks){
            ns.setApiClient(apiClient);
            ns.setClient(this);
        }
    }

    public Call listNetworks(Function<AnNetwork[], Void> callback){
        // Networks are linked to this client and the API client before the caller sees them. A
        // null list is passed through unchanged.
        return getAnApiClient().lsNetworks(client_id, (AnNetwork[] networkList) -> {
            if (networkList != null){
                for (AnNetwork n : networkList){
                    n.setClient(this);
                    n.setApiClient(getAnApiClient());
                }
            }

            callback.apply(networkList);
            return null;
        });
    }

    /**
     * Look up the client bundles for this client.
     *
     * @param callback Callback accepting the client bundles for this subscriber.
     * @return Call for this HTTP invocation.
     */
    public Call listClientBundles(Function<AnClientBundles, Void> callback) {
        return getAnApiClient().getClientBundles(client_id, callback);
    }

    /**
     * Create a new custom list for this client. List names start with "ClearGM",
     * so make sure you don't add that to your option name.
     * @param option Unique name of this rule file.
     * @param type Whitelist or blacklist prefix.
     * @param callback Callback to run when a bundle is created.
     * @return Call for this HTTP invocation.
     */
    public Call createCustomList(String option, AnProfileMode type, Function<AnCreatedBundle, Void> callback) {
        String sType;

        // Example: option "Kids" with wl gives "ClearGM Kids Whitelist". Any other mode gets the
        // fixed name "Stray Client Bundle", and the option is ignored.
        switch(type){
            case bl:
                sType = String.format("ClearGM %s Blacklist", option);
                break;

            case wl:
                sType = String.format("ClearGM %s Whitelist", option);
                break;

            case global_bl:
                sType = String.format("ClearGM %s Global Blacklist", option);
                break;

            case global_wl:
                sType = String.format("ClearGM %s Global Whitelist", option);
                break;

            default:
                sType = "Stray Client Bundle";
                break;
        }

        return getAnApiClient().newList(client_id, type, sType, callback);
    }

    /**
     * Create a new custom resolv.conf file for this client. List names start with "ClearGM"
     *
     * @param option   Unique name of this rule file.
     * @param name     Name of the resolv.conf list.
     * @param callback Callback to run when a bundle is created.
     * @return Call for this HTTP invocation.
     */
    public Call createCustomResolveList(String option, String name, Function<AnCreatedBundle, Void> callback) {
        // Example: option "Home" and name "office" give "ClearGM Home office.resolv.conf".
        String sType = String.format("ClearGM %s %s.resolv.conf", option, name);
        return getAnApiClient().newCustomList(client_id, name, sType, callback);
    }

    /**
     * Update an existing custom client list, AKA bundle. Changes name, type, and object set.
     * @param bundle Bundle to update.
     * @param update Contains {@link AnProfileMode} type, names, subdomains, and objects.
     * @param callback Callback to run after HTTP finishes.
     * @return Call returned by the HTTP client.
     */
    public Call updateCustomList(AnCreatedBundle bundle, AnBundleUpdate update, Function<AnCreatedBundle, Void> callback) {
        return getAnApiClient().updateBundle(client_id, bundle, update, callback);
    }

    /**
     * Gets a list of the subscribable bundles for this user.
     *
     * @param callback Callback that accepts the subscribable bundles.
     * @return Call for this HTTP invocation.
     */
    public Call listSubscribableBundles(Function<AnSubscribableBundles, Void> callback) {
        return getAnApiClient().getSubscribableBundles(client_id, callback);
    }

    /**
     * Subscribes this client to a bundle.
     * @param bundle Paid bundle to subscribe to.
     * @param callback Callback that accepts the verified bundle.
     * @return Call for this HTTP invocation.
     */
    public Call subscribeBundle(String bundle, Function<AnVerifiedBundle, Void> callback) {
        // Subscribe and unsubscribe use the same call, and only the action string differs.
        return getAnApiClient().subscribeBundle(client_id, bundle, "subscribe", callback);
    }

    public long getFirstNetworkId(){
        // Takes the first summary in the order the server sent them, and returns 0 when there are
        // none.
        if (networks.length > 0){
            return networks[0].getNetworkId();
        }

        return 0 /* invalid network */;
    }

    /**
     * Unsubscribes this client from a bundle.
     * @param bundle Paid bundle to unsubscribe from.
     * @param callback Callback that accepts the verified bundle.
     * @return Call for this HTTP invocation.
     */
    public Call unsubscribeBundle(String bundle, Function<AnVerifiedBundle, Void> callback){
        return getAnApiClient().subscribeBundle(client_id, bundle, "unsubscribe", callback);
    }

    public void createNetwork(String key, Function<AnNetwork, Void> callback) {
        throw new UnsupportedOperationException("Haven't implemented network creation yet.");
    }

    public String getDomain() {
        return domain;
    }

    public AnClientAbilities getAbilities() {
        return abilities;
    }

    public String getBillingName() {
        return billing_name;
    }

    public String getBillingService() {
        return billing_service;
    }

    public long getClientId() {
        return client_id;
    }

    public AnNetworkSummary[] getNetworkSummaries() {
        return networks;
    }

    public boolean isDynDns() {
        return dyn_dns;
    }

    public String getClientKey() {
        return client_key;
    }

    public String getName() {
        return name;
    }

    public String getBillingEmail() {
        return billing_email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getBillingId() {
        return billing_id;
    }

    public int getUnblockRequestCount() {
        return unblock_requests;
    }
}
