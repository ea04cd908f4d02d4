package com.dranoren.storage;

import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.util.IOUtils;
import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import io.grpc.stub.StreamObserver;
import tech.storewise.grpc_storage.Object;
import tech.storewise.grpc_storage.PutResponse;

/**
 * A storage gateway of a contract set: objects are put and read by bucket and key through the
 * gateway's S3 endpoint, on a background thread, and each answer streams to the observer (one
 * object or reply, then completion, or an error).
 */
public class Gateway {
    private static final String TAG = "Gateway";

    private final String contractSet;
    private final String storageDid;
    private final AmazonS3Client client;

    public Gateway(String contractSet, String storageDid, AWSCredentialsProvider credentials, String endpoint) {
        this.contractSet = contractSet;
        this.storageDid = storageDid;
        this.client = new AmazonS3Client(credentials);
        this.client.setEndpoint(endpoint);
        this.client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    /** The DID whose storage this gateway keeps. */
    public String getStorageDid() {
        return storageDid;
    }

    public void upload(String bucket, String key, byte[] body, StreamObserver<PutResponse> observer) {
        new Thread(() -> {
            try {
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentLength(body.length);
                client.putObject(bucket, key, new ByteArrayInputStream(body), metadata);
                observer.onNext(new PutResponse(key));
                observer.onCompleted();
            } catch (RuntimeException e) {
                Log.e(TAG, String.format("Could not store %s/%s in %s.", bucket, key, contractSet), e);
                observer.onError(e);
            }
        }).start();
    }

    public void download(String bucket, String key, StreamObserver<Object> observer) {
        new Thread(() -> {
            try (S3Object object = client.getObject(bucket, key); InputStream in = object.getObjectContent()) {
                observer.onNext(new Object(key, ByteString.copyFrom(IOUtils.toByteArray(in))));
                observer.onCompleted();
            } catch (Exception e) {
                Log.e(TAG, String.format("Could not read %s/%s from %s.", bucket, key, contractSet), e);
                observer.onError(e);
            }
        }).start();
    }

    /** Reads a public object; a read-only gateway has no keys. */
    public void downloadPublic(String bucket, String key, StreamObserver<Object> observer) {
        download(bucket, key, observer);
    }
}
