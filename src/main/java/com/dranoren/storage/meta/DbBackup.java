/*
 * Copies the metadata database file to the user's storage gateway under a key derived from its
 * content hash. execute first folds the write-ahead log into the file, then hashes the bytes to
 * get the CID, then uploads them. Only when the upload completes does it record the CID as latest
 * and call done. Errors go to the error handler at each stage. startScheduler repeats execute on
 * its own thread.
 */
package com.dranoren.storage.meta;

import android.database.Cursor;
import android.util.Log;

import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IProgressHandler;
import com.dranoren.dstorage.R;
import com.dranoren.storage.Gateway;
import com.dranoren.storage.provider.DecentralizedStorage;
import com.goterl.lazysodium.LazySodium;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import io.grpc.stub.StreamObserver;
import tech.storewise.grpc_storage.PutResponse;

/**
 * Backs the metadata database's file, with every row written to it, up to decentralized storage
 * under its content hash (its CID), then records that CID as the latest; once, or every few
 * minutes from a scheduler.
 */
public class DbBackup {
    private static final String TAG = "DbBackup";

    private final MetaDatabaseLoader loader;
    private final IRemoteErrorHandler handler;
    private final IProgressHandler progressHandler;
    /**
     * Receives the CID and file after a successful upload; may be null.
     */
    private final Function<BlockHashFile, Void> done;

    public DbBackup(MetaDatabaseLoader loader, IRemoteErrorHandler handler,
                    IProgressHandler progressHandler, Function<BlockHashFile, Void> done) {
        this.loader = loader;
        this.handler = handler;
        this.progressHandler = progressHandler;
        this.done = done;
    }

    /**
     * Runs a backup every given number of minutes, the first after one period.
     */
    public void startScheduler(int minutes) {
        // Each call makes its own executor, so calling twice runs two schedules.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(() -> {
            // A task that throws stops all later runs of a fixed-rate schedule, so failures are
            // caught and reported.
            try {
                execute();
            } catch (RuntimeException e) {
                Log.e(TAG, "Scheduled metadata database backup failed.", e);
                handler.onGenericError(e);
            }
        }, minutes, minutes, TimeUnit.MINUTES);
    }

    public void execute() {
        DecentralizedStorage storage = loader.getStorage();
        if (storage.isReadOnly()) {
            return;
        }
        byte[] body;
        File file;
        String cid;
        if (loader.getDb() != null) {
            // Room writes ahead to a log; a full checkpoint moves every row into the file first.
            try (Cursor checkpoint = loader.getDb().getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)")) {
                checkpoint.moveToFirst();
            }
        }
        try {
            file = loader.getMetaDatabasePath();
            body = Files.readAllBytes(file.toPath());
            // Lower-case hex of a SHA-256 digest, always 64 characters. Identical bytes give the
            // same CID and so the same backup key.
            cid = LazySodium.toHex(MessageDigest.getInstance("SHA-256").digest(body)).toLowerCase();
        } catch (IOException e) {
            handler.onIOError(e);
            return;
        } catch (NoSuchAlgorithmException e) {
            handler.onGenericError(e);
            return;
        }
        Gateway gateway = storage.getGateway().getInstance();
        // The upload runs on the gateway's thread, so execute returns before it finishes.
        gateway.upload(storage.getContext().getString(R.string.SwtBucket), loader.getBackupKey(cid), body, new StreamObserver<PutResponse>() {
            @Override
            public void onNext(PutResponse value) {
                if (progressHandler != null) {
                    // A single put is one step, so the first reply reports 100 percent.
                    progressHandler.onProgress(100f);
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "Could not back the metadata database up.", t);
                handler.onGenericError(new Exception(t));
            }

            @Override
            public void onCompleted() {
                // Set only on success, so a failed upload leaves the previous latest CID in place.
                loader.setLatestCid(cid);
                if (done != null) {
                    done.apply(new BlockHashFile(cid, file));
                }
            }
        });
    }
}
