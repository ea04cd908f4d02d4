package com.dranoren.storage;

import android.content.Context;

import com.dranoren.dstorage.AwsStaticCredentials;

/**
 * The user's own storage gateway, for the storage DID it was made for; the last one made is the
 * one getInstance hands out.
 */
public class SwtGateway {
    private static final String CONTRACT_SET = "swt";
    private static Gateway instance;

    public SwtGateway(Context context, String storageDid) {
        AwsStaticCredentials credentials = new AwsStaticCredentials(context);
        instance = new Gateway(CONTRACT_SET, storageDid, credentials.provider(), credentials.endpoint());
    }

    public static Gateway getInstance() {
        return instance;
    }
}
