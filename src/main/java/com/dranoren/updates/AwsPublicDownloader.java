/*
 * Streams one S3 object into a local file on a new thread, using path-style access at the
 * credentials' endpoint. Progress is reported after each chunk written. The callback runs once, on
 * that thread: with the file on success, or with null on any error or cancellation.
 */
package com.dranoren.updates;

import android.os.CancellationSignal;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.S3Object;
import com.dranoren.dstorage.AwsStaticCredentials;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;

/**
 * Downloads one S3 object to a file on a background thread, reporting progress in percent; the
 * callback gets the file, or null when the download failed or was cancelled.
 */
public class AwsPublicDownloader {
    private static final String TAG = "AwsPublicDownloader";

    private final String bucket;
    private final String key;
    private final AWSCredentialsProvider credentials;
    private final Function<Float, Void> progress;
    private final File localFile;
    private final Function<File, Void> callback;
    /**
     * Optional; when null the download cannot be cancelled.
     */
    private final CancellationSignal signal;

    public AwsPublicDownloader(String bucket, String key, AWSCredentialsProvider credentials,
                               Function<Float, Void> progress, File localFile,
                               Function<File, Void> callback) {
        this(bucket, key, credentials, progress, localFile, callback, null);
    }

    public AwsPublicDownloader(String bucket, String key, AWSCredentialsProvider credentials,
                               Function<Float, Void> progress, File localFile,
                               Function<File, Void> callback, CancellationSignal signal) {
        this.bucket = bucket;
        this.key = key;
        this.credentials = credentials;
        this.progress = progress;
        this.localFile = localFile;
        this.callback = callback;
        this.signal = signal;
    }

    public void execute() {
        // Each call starts a new thread, so the callbacks never run on the caller's thread.
        new Thread(this::download).start();
    }

    private void download() {
        AmazonS3Client client = new AmazonS3Client(credentials);
        // Only AwsStaticCredentials.Provider carries its own endpoint; any other provider uses the
        // default.
        client.setEndpoint(credentials instanceof AwsStaticCredentials.Provider
                ? ((AwsStaticCredentials.Provider) credentials).getEndpoint() : AwsStaticCredentials.DEFAULT_ENDPOINT);
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        File parent = localFile.getParentFile();
        // A failed mkdirs is only logged; opening the output stream then throws, and the callback
        // gets null.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "Could not create " + parent);
        }
        try (S3Object object = client.getObject(bucket, key);
             InputStream in = object.getObjectContent();
             OutputStream out = new FileOutputStream(localFile)) {
            long total = object.getObjectMetadata().getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                // Checked once per chunk, before writing, so cancelling takes effect within one
                // 8192-byte read. What was already written stays in the file.
                if (signal != null && signal.isCanceled()) {
                    throw new InterruptedException("Download of " + key + " cancelled.");
                }
                out.write(buffer, 0, n);
                done += n;
                // Skipped when the length is unknown or zero, which avoids dividing by zero.
                // Example: 8192 of 20000 bytes reports 40.96.
                if (total > 0) {
                    progress.apply(100f * done / total);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("Could not download %s/%s.", bucket, key), e);
            // The return keeps the success callback from also firing.
            callback.apply(null);
            return;
        }
        // Reached only after all three streams have closed, so the file is complete.
        callback.apply(localFile);
    }
}
