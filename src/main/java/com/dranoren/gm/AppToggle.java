package com.dranoren.gm;

import java.util.HashSet;
import java.util.Set;

/**
 * Class for representing and manipulating all network policy concerning specific apps (i.e.
 * DNS filtering)
 */
public class AppToggle implements Comparable<AppToggle>{

    // Unique ID for the app.
    private String key;

    // The name of the app.
    private String name;

    // Description of the app.
    private String desc;

    // The Android bundle ID.
    private long bundleId;

    /**
     * Create a new app toggle
     *
     * @param key
     * @param name
     * @param desc
     * @param bundleId Android bundle ID
     */
    public AppToggle(String name, String desc, String key, long bundleId) {
        this.name = name;
        this.desc = desc;
        this.key = key;
        this.bundleId = bundleId;
    }

    /**
     * Get the ToggleSelection for this, used in UiPolicyContainer objects.
     *
     * @return a selection for this app's key with the given allow/block state
     */
    public ToggleSelection toToggleSelection(boolean allow) {
        return new ToggleSelection(this.key, allow, false);
    }

    /**
     * Get icon resource ID
     */
    public int getIconResourceId() {
        return 0;
    }

    /**
     * Determine if a given policy enables this app. All of the app's domains must be in the
     * policy's whitelist and none of them in its blacklist.
     *
     * @param policy
     * @return true if every domain of the app is whitelisted and none is blacklisted
     */
    public boolean isEnabled(CirclePolicy policy) {
        // If no policy is configured, anything is inherently disabled.
        if(policy == null) return false;

        // Domains belonging to this app; unknown apps are disabled.
        Set<String> domains = UiPolicyContainer.lookupDomain(this.key);
        if (domains == null) return false;
        Set<String> wlDomains = policy.getWlDomainsSet();
        Set<String> blDomains = policy.getBlDomainsSet();

        Set<String> subNets = new HashSet<>(blDomains);
        subNets.retainAll(domains);

        return wlDomains.containsAll(domains) && subNets.size() == 0;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public long getBundleId() {
        return bundleId;
    }

    @Override
    public int compareTo(AppToggle to) {
        return this.getName().compareTo(to.getName());
    }
}
