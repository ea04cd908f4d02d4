package com.dranoren.dstorage;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.dranoren.dlt.SharedPrefs;

/**
 * The S3 credentials and endpoint of the app's storage, read from settings: no keys ship with the
 * app. Without keys, requests go unsigned, as public reads do.
 */
public class AwsStaticCredentials {
    public static final String ACCESS_KEY_ID_KEY = "settings/value/awsAccessKeyId";
    public static final String SECRET_KEY_KEY = "settings/value/awsSecretKey";
    public static final String ENDPOINT_KEY = "settings/value/s3Endpoint";
    public static final String DEFAULT_ENDPOINT = "https://s3.us-west-2.amazonaws.com";

    private final SharedPrefs prefs;

    public AwsStaticCredentials(Context context) {
        this.prefs = SharedPrefs.getInstance(context);
    }

    public Provider provider() {
        return new Provider();
    }

    /**
     * The credentials, which also tell the S3 clients given them where to send requests.
     */
    public class Provider implements AWSCredentialsProvider {
        @Override
        public AWSCredentials getCredentials() {
            String accessKeyId = prefs.getValue(ACCESS_KEY_ID_KEY);
            String secretKey = prefs.getValue(SECRET_KEY_KEY);
            return accessKeyId == null || secretKey == null ? new AnonymousAWSCredentials()
                    : new BasicAWSCredentials(accessKeyId, secretKey);
        }

        @Override
        public void refresh() {
        }

        public String getEndpoint() {
            return endpoint();
        }
    }

    /**
     * The S3 endpoint that storage requests go to.
     */
    public String endpoint() {
        String endpoint = prefs.getValue(ENDPOINT_KEY);
        return endpoint == null ? DEFAULT_ENDPOINT : endpoint;
    }
}
