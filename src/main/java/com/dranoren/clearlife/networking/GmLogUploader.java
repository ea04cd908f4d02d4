/*
 * Uploads a list of log lines to an S3 bucket as one UTF-8 object on an AsyncTask worker thread,
 * then reports the outcome through a boolean callback. The constructor prepares the bytes and
 * credentials, and doInBackground builds the client, puts the object under a key made from the DID
 * and the current epoch second, and calls the callback.
 */
package com.dranoren.clearlife.networking;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.dranoren.dstorage.AwsStaticCredentials;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Helper class to upload GM logs to AWS S3.
 */
public class GmLogUploader extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "GmLogUploader";
    private static final String BUCKET = "gm-debug-logs";

    private final String did;
    private final byte[] log;
    private final AwsStaticCredentials creds;
    private final Function<Boolean, Void> callback;

    /**
     * An empty list joins to an empty string, so a zero-length object is uploaded.
     */
    public GmLogUploader(String did, List<String> log, Context context, Function<Boolean, Void> callback) {
        this.did = did;

        // One line per entry: the entries were read without their line breaks.
        String logString = String.join("\n", log);
        this.log = logString.getBytes(StandardCharsets.UTF_8);
        this.creds = new AwsStaticCredentials(context);
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        var s3Client = new AmazonS3Client(creds.provider());
        s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));
        s3Client.setEndpoint(creds.endpoint());
        ObjectMetadata metadata = new ObjectMetadata();
        // The length comes from the byte array, so the S3 client knows the size of the stream
        // before it reads it.
        metadata.setContentLength(log.length);
        // For DID "abc" at epoch second 42 the key is "abc/42", so two uploads from one DID in the
        // same second get the same key.
        String key = String.format(Locale.getDefault(), "%s/%d", did, Instant.now().getEpochSecond());
        PutObjectRequest request = new PutObjectRequest(BUCKET, key,
                new ByteArrayInputStream(log), metadata);
        try {
            PutObjectResult result = s3Client.putObject(request);
            Log.i(TAG, "AWS GM Log upload has MD5 hash of " + result.getContentMd5());
            // The callback runs on the worker thread, not the UI thread, and gets true only when
            // S3 returns an MD5.
            callback.apply(null != result.getContentMd5());
        }
        catch(Exception e) {
            Log.e(TAG, "Error uploading GM logs to AWS S3.");
            // Any exception from the put, not only network errors, reports false.
            callback.apply(false);
        }
        return null;
    }
}
