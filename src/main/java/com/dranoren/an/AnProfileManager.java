/*
 * Sets up the remote API session for one box and DID identity, then loads the client's networks
 * and offers lookups over them. The constructor starts a callback chain: initializeApi builds an
 * ApiClient from the dashboard setting and creates an AnDidClient, doClientInitialize keeps that
 * client's AnClient, and loadNetworks lists the networks before handing the manager to then. If no
 * DID client is produced, then receives null. A DID client without an AnClient still yields the
 * manager, with networks left unset.
 */
package com.dranoren.an;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

public class AnProfileManager {

    private final static transient String TAG = "AnProfileManager";
    /** Setting holding the dashboard's "host:port". */
    public static final String DASHBOARD_KEY = "settings/value/adamNetDashboard";

    private final Context appContext;
    private ApiClient apiClient;
    private AnDidClient didClient;
    private AnClient client;
    /**
     * Null until loadNetworks lists with a client, and stays null if listNetworks returns null.
     * The lookups treat null as no networks.
     */
    private AnNetwork[] networks;
    private AnSubscribableBundles subscribableBundles;
    private final String boxId;

    private final transient DidKeys entity;
    private final transient String userName;

    /**
     * Starts the initialization chain at once; the client and networks are filled in only by the
     * time then receives the manager.
     */
    public AnProfileManager(Context c, String boxId, DidKeys entity, String userName, Function<AnProfileManager, Void> then) {
        this.boxId = boxId;
        this.appContext = c;
        this.entity = entity;
        this.userName = userName;
        doClientInitialize(then);
    }

    private void doClientInitialize(Function<AnProfileManager, Void> then) {
        initializeApi(this.entity, this.userName, (did) -> {
            if(did != null) {
                Log.d(TAG, "API initialization for profile manager got a client; initializing features and bundles.");
                this.client = did.getClient();
                initFeaturesAndBundles(then);
            } else {
                Log.d(TAG, "API initialization for profile manager failed; returning null client.");
                then.apply(null);
            }
            return null;
        });
    }

    public String getBoxId() {
        return boxId;
    }

    /**
     * Connects to the dashboard "host:port" of the setting DASHBOARD_KEY, by default
     * dashboard.contentfilter.net on port 443. Then gets null when no DID client
     * is produced. A DID client without an AnClient is still passed on, with only a log line.
     */
    private void initializeApi(DidKeys keys, String userName, Function<AnDidClient, Void> then) {
        Log.i(TAG, String.format("Initializing API for DID %s and user %s", keys.getDid(), userName));
        String dashboard = SharedPrefs.getInstance(appContext).getValue(DASHBOARD_KEY);
        // Expects "host:port". For example, "host:8443" splits into host "host" and port 8443. A
        // value without a colon fails on hostPort[1], and a non-numeric port throws
        // NumberFormatException.
        String[] hostPort = (dashboard != null ? dashboard : "dashboard.contentfilter.net:443").split(":");
        RemoteApi api = new RemoteApi(hostPort[0], Integer.parseInt(hostPort[1]), null);
        this.apiClient = new ApiClient(api, appContext);
        new AnDidClient(this, keys, userName, apiClient, (didClient) -> {
            if(didClient != null) {
                this.didClient = didClient;
                if(this.didClient.getClient() == null) {
                    Log.d(TAG, "Client has not been initialized on a cached profile manager. Can't initialized networks.");
                }
                then.apply(this.didClient);
            } else {
                then.apply(null);
            }
            return null;
        });
    }

    public void getLiveVerifiedBundles() {
    }

    public AnVerifiedBundle lookupAppBundle(String appName) {
        if(this.subscribableBundles != null) {
            return this.subscribableBundles.getBundles().get(appName);
        } else {
            return null;
        }
    }

    public Collection<AnVerifiedBundle> getEntireAppList() {
        if(subscribableBundles != null) {
            return subscribableBundles.getBundles().values();
        } else {
            // Returns an empty list rather than null when no bundle catalogue is loaded.
            return new ArrayList<>();
        }
    }

    /**
     * Scans every network, so when ids repeat the last match wins.
     */
    public AnNetwork findNetwork(long networkId) {
        if(networks == null) {
            return null;
        }
        AnNetwork val = null;
        for(AnNetwork net : networks) {
            if(net.getNetworkId() == networkId) {
                val = net;
            }
        }
        return val;
    }

    public AnNetwork anyNetwork() {
        if(networks != null && networks.length > 0) {
            return networks[0];
        }
        return null;
    }

    public AnNetwork[] getNetworks() {
        return networks;
    }

    public ApiClient getApiClient() {
        return this.apiClient;
    }

    public AnClient getClient() {
        return this.client;
    }

    public AnDidClient getDidClient() { return this.didClient; }

    private void loadNetworks(Function<AnProfileManager, Void> then) {
        // Without a client there is nothing to list, so then gets the manager with networks unset.
        if(this.client == null) {
            then.apply(this);
            return;
        }
        this.client.listNetworks((nets) -> {
            this.networks = nets;
            Log.d(TAG, String.format("List networks found %d networks.", nets == null ? 0 : nets.length));
            then.apply(this);
            return null;
        });
    }

    private void initFeaturesAndBundles(Function<AnProfileManager, Void> then) {
        loadNetworks(then);
    }
}
