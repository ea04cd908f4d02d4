package com.dranoren.storage;

import android.content.Context;

import com.dranoren.dstorage.AwsStaticCredentials;

/**
 * The user's own storage gateway, for the storage DID it was made for, which getInstance hands out.
 */
public class SwtGateway {
    private static final String CONTRACT_SET = "swt";
    private final Gateway instance;

    public SwtGateway(Context context, String storageDid) {
        AwsStaticCredentials credentials = new AwsStaticCredentials(context);
        instance = new Gateway(CONTRACT_SET, storageDid, credentials.provider(), credentials.endpoint());
    }

    public Gateway getInstance() {
        return instance;
    }
}
