/*
 * Binds to an on-device management service over AIDL and wraps its calls for device identifiers,
 * the marketplace URL and certificate updates. create must run first. It binds with
 * BIND_AUTO_CREATE, stores the binder proxy when the connection arrives, registers a logging
 * callback for certificate-update events, and reports the outcome through the supplied function.
 * Each getter forwards to the proxy and turns a RemoteException into a logged null or zero result.
 * destroy unbinds and clears the proxy.
 */
package com.dranoren.clearlife.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.clearlife.service.IMdmServiceCallback;
import com.dranoren.clearlife.service.IMobileDeviceManagement;

import java.util.function.Function;

/**
 * This class is an API client for the MobileDeviceManagement service
 */
public class MobileDeviceManagementClient {
    private static final String TAG = "MobileDeviceManagementClient";
    /**
     * Kept so destroy can unbind the same connection that create bound.
     */
    private ServiceConnection mdmConnection;

    private Context appContext;
    /**
     * Binder proxy that every wrapper method reads. It is null until onServiceConnected runs, and
     * again after the service disconnects or destroy is called.
     */
    private IMobileDeviceManagement mdmService;
    /**
     * Registered with the service on each connection. It only logs the stages of a certificate
     * update (downloaded, triggered, installed, failed) reported for a given URL.
     */
    IMdmServiceCallback serviceCallback = new IMdmServiceCallback.Stub() {
        @Override
        public void onDownloaded(String url) {
            Log.i(TAG, "Certs update ZIP file downloaded successfully. URI: " + url);
        }

        @Override
        public void onTriggered(String url) {
            Log.i(TAG, "Certs installation triggered in OS layer. URI: " + url);
        }

        @Override
        public void onInstalled(String url) {
            Log.i(TAG, "Certs installation succeeded in OS layer. URI: " + url);
        }

        @Override
        public void onFailed(String url, String reason) {
            Log.i(TAG, String.format("Certs installation failed in OS layer for %s: %s", url, reason));
        }
    };

    public String getSerialNumber() {
        try {
            return mdmService.getSerialNumber();
        } catch (RemoteException ex) {
            Log.e(TAG, "Error retrieving serial number", ex);
            return null;
        }
    }

    /**
     * A RemoteException yields 0 here rather than propagating; the same holds for slot 2.
     */
    public long getImeiSlot1() {
        try {
            return mdmService.getImei1();
        } catch (RemoteException ex) {
            Log.e(TAG, "Error retrieving IMEI 1", ex);
            return 0;
        }
    }

    public long getImeiSlot2() {
        try {
            return mdmService.getImei2();
        } catch (RemoteException ex) {
            Log.e(TAG, "Error retrieving IMEI 2", ex);
            return 0;
        }
    }

    public String getMarketRepoUrl() {
        try {
            return mdmService.getMarketRepoUrl();
        } catch (RemoteException ex) {
            Log.e(TAG, "Error retrieving Marketplace URL from MDM service", ex);
            return null;
        }
    }

    /**
     * Returns as soon as the request is sent. Progress and outcome arrive later through
     * serviceCallback, and a RemoteException is only logged.
     */
    public void triggerCertsUpdate(String certZipUrl) {
        try {
            mdmService.triggerCertsUpdate(certZipUrl);
        } catch (RemoteException ex) {
            Log.e(TAG, "Error triggering a CA certs update in MDM service", ex);
        }
    }

    /**
     * Returns at once, without calling callback, when a proxy already exists. Otherwise callback
     * receives this client once connected, or null when binding is refused or no connection has
     * arrived within timeout milliseconds. If the connection lands after the timeout, callback
     * runs twice: first with null, then with the client.
     */
    public void create(Context applicationContext, long timeout, Function<MobileDeviceManagementClient, Void> callback) {
        Log.d(TAG, "Creating IMobileDeviceManagement connection from client.");
        if (mdmService != null) {
            return;
        }
        this.appContext = applicationContext;
        mdmConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d(TAG, "onServiceConnected; wiring up service interface.");
                mdmService = IMobileDeviceManagement.Stub.asInterface(iBinder);
                Log.d(TAG, "Binding - Service connected");

                // A failed registration is logged, but the callback still gets the client, so the
                // getters work without update notifications.
                try {
                    mdmService.registerCallback(serviceCallback);
                } catch (RemoteException ex) {
                    Log.e(TAG, "Error registering a remote service callback for MDM service.");
                }

                if (callback != null) {
                    callback.apply(MobileDeviceManagementClient.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing the proxy lets a later create call bind again instead of returning
                // early.
                mdmService = null;
                Log.d(TAG, "Binding - Service disconnected");
            }

            @Override
            public void onBindingDied(ComponentName componentName) {
                Log.d(TAG, "Binding died for " + componentName.flattenToString());
            }

            @Override
            public void onNullBinding(ComponentName componentName) {
                Log.d(TAG, "Null binding for " + componentName.flattenToString());
            }
        };

        if (mdmService == null) {
            Intent intent = new Intent("MobileDeviceManagementService");
            intent.setPackage("com.dranoren.clearlife");
            // setAction replaces the action passed to the constructor, so the service is matched
            // by this action within the named package.
            intent.setAction("ClearLIFE.MobileDeviceManagementService");
            Log.d(TAG, "Binding MDM service from client.");
            if (!applicationContext.bindService(intent, mdmConnection, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "Bind service call was not successful.");
                callback.apply(null);
            } else {
                // Runs on the main thread after timeout ms and reports failure only if
                // onServiceConnected has not set the proxy by then.
                new Handler(applicationContext.getMainLooper()).postDelayed(() -> {
                    if (mdmService == null) {
                        callback.apply(null);
                    }
                }, timeout);
            }
        }
    }

    public void destroy() {
        Log.d(TAG, "Destroying client connection to MDM service.");
        appContext.unbindService(mdmConnection);
        mdmService = null;
    }
}
