/*
 * Holds a deserialized map of verified bundles keyed by string, exposed read-only.
 */
package com.dranoren.an;

import java.util.Map;

public class AnSubscribableBundles {
    private Map<String, AnVerifiedBundle> bundles;

    public Map<String, AnVerifiedBundle> getBundles() {
        return bundles;
    }
}
