/*
 * Gson wrapper exposing the bundles object as a map to AnCreatedBundle values.
 */
package com.dranoren.an;

import java.util.Map;

public class AnClientBundles {
    private Map<String, AnCreatedBundle> bundles;

    public Map<String, AnCreatedBundle> getBundles() {
        return bundles;
    }
}
