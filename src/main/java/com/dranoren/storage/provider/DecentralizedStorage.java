package com.dranoren.storage.provider;

import android.content.Context;

import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.storage.SwtGateway;

/**
 * One app's space in the user's decentralized storage: a folder (the bucket name) of the gateway
 * kept for the app, which a read-only storage never writes to.
 */
public class DecentralizedStorage {
    private final Context context;
    private final SwtGateway gateway;
    private final String bucketName;
    private final String appId;
    private final boolean readOnly;

    public DecentralizedStorage(Context context, SwtGateway gateway, String bucketName, String appId,
                                IRemoteErrorHandler errorHandler, boolean readOnly) {
        this.context = context;
        this.gateway = gateway;
        this.bucketName = bucketName;
        this.appId = appId;
        this.readOnly = readOnly;
    }

    public Context getContext() {
        return context;
    }

    public SwtGateway getGateway() {
        return gateway;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
