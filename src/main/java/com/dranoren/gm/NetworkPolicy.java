/*
 * Loads a network's profiles through a profile manager and caches the network's features, handing
 * results back through callbacks.
 */
package com.dranoren.gm;

import com.dranoren.an.AnFeature;
import com.dranoren.an.AnNetwork;
import com.dranoren.an.AnProfileManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class NetworkPolicy extends PolicySet {
    private AnNetwork network;
    private AnFeature[] features;

    public Map<String, AnFeature> getFeaturesMap() {
        return featuresMap;
    }

    /**
     * Null until getLiveFeatures has fetched; after that it maps feature ID to feature.
     */
    private transient Map<String, AnFeature> featuresMap;

    /**
     * The callback gets this policy once the profiles are listed and set, or null when no network
     * matches the ID.
     */
    NetworkPolicy(AnProfileManager apm, long networkId, Function<NetworkPolicy, Void> callback) {
        setProfileManager(apm);

        network = apm.findNetwork(networkId);
        if (network != null) {
            network.listProfiles(profiles -> {
                setProfiles(profiles);
                callback.apply(NetworkPolicy.this);
                return null;
            });
        } else {
            callback.apply(null);
        }
    }

    /**
     * getLiveFeatures fetches all the features from the network.  It caches them
     * while local instance lives
     *
     * @param callback receives the features
     */
    public void getLiveFeatures(Function<AnFeature[], Void> callback){
        // Only a non-null feature array is cached; when the network returned null, the next call
        // fetches again.
        if (this.features != null){
            callback.apply(this.features);
        }
        else {
            network.listFeatures(features -> {
                this.features = features;
                this.featuresMap = new HashMap<>();
                if (this.features != null) {
                    for (AnFeature feature : this.features) {
                        featuresMap.put(feature.getId(), feature);
                    }
                }
                callback.apply(this.features);
                return null;
            });
        }
    }

}
