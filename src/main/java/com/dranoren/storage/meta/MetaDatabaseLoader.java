/*
 * Opens the Room metadata database, first restoring it from a backup in decentralized storage when
 * no local file exists. The constructor calls restoreDatabase. That asks getLatestCid for the
 * newest backup CID, from SharedPrefs or else from a JSON metadb.cid object in the gateway. It
 * then downloads that backup to the database path, and openDatabase builds Room and hands it to
 * the callback. setLatestCid records a new CID locally with a timestamp and uploads it as JSON, so
 * installs with no local record can find it. A DbBackup scheduler is also started from the
 * constructor.
 */
package com.dranoren.storage.meta;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IProgressHandler;
import com.dranoren.dstorage.R;
import com.dranoren.storage.Gateway;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.db.MetaDatabase;
import com.dranoren.storage.provider.DecentralizedStorage;
import com.dranoren.updates.Utils;
import com.google.gson.Gson;

import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.function.Function;

import tech.storewise.grpc_storage.PutResponse;

public class MetaDatabaseLoader {
    private DecentralizedStorage storage;
    /**
     * Null until openDatabase runs; while a restore download is pending, getDb returns null even
     * after the constructor has returned.
     */
    private MetaDatabase db;
    /**
     * Set only when Room creates a new file, and then preferred by getMetaDatabasePath.
     */
    private String createdDbPath = null;

    private final String TAG = "MetaDbLoader";
    private final String CID_PREFS_KEY = "metaDatabaseCid";
    private final String CID_TIMESTAMP_PREFS_KEY = "metaDatabaseTimestamp";

    private Context appContext;
    private IRemoteErrorHandler handler;

    public MetaDatabaseLoader(Context appContext, SwtGateway gateway, IRemoteErrorHandler handler, Function<MetaDatabase, Void> doneCallback, IProgressHandler progressHandler) {
        this.appContext = appContext;
        this.handler = handler;
        this.storage = new DecentralizedStorage(appContext, gateway, "backup", appContext.getPackageName(), handler, false);

        // With a local database this runs synchronously, so doneCallback receives the database
        // before this constructor returns; a phone without one first restores the latest backup
        // from storage, and doneCallback runs once it is in place.
        restoreDatabase(doneCallback, progressHandler);

        // Started right after restoreDatabase begins, so it runs even while a restore download is
        // still in flight.
        DbBackup backup = new DbBackup(this, handler, null, null);
        backup.startScheduler(60);
    }

    public MetaDatabase getDb() {
        return db;
    }

    /** The storage key of the database backup with this CID, in the user's gateway. */
    String getBackupKey(String cid) {
        // With storage DID "d1", app id "a", bucket "b" and CID "c9", this gives "d1/a/b/c9".
        return String.format("%s/%s/%s/%s", storage.getGateway().getInstance().getStorageDid(), storage.getAppId(),
                storage.getBucketName(), cid);
    }

    DecentralizedStorage getStorage() {
        return this.storage;
    }

    /**
     * A one-off backup with its own progress handler and completion callback, unlike the scheduled
     * one built without them.
     */
    private void backupDatabase(Function<BlockHashFile, Void> done, IProgressHandler progressHandler) {
        DbBackup backupTask = new DbBackup(this, this.handler, progressHandler, done);
        backupTask.execute();
    }

    private void restoreDatabase(Function<MetaDatabase, Void> done, IProgressHandler progressHandler) {
        File path = null;
        try {
            // Makes sure the databases directory exists before Room opens the file. A failure
            // goes to the handler, but the database is still built and handed to done.
            path = getMetaDatabasePath();
        } catch (IOException e) {
            this.handler.onIOError(e);
        }
        // Restores only when the path is known and no file is there. If getMetaDatabasePath threw,
        // path is null and Room opens or creates the database directly.
        if (path != null && !path.exists()) {
            final File restored = path;
            getLatestCid(latest -> {
                // Covers both "nothing recorded" and a failed CID lookup, which yields null;
                // either way the database starts empty.
                if (latest == null || latest.getCid() == null) {
                    openDatabase(done);
                    return null;
                }
                Gateway gateway = this.storage.getGateway().getInstance();
                gateway.download(appContext.getString(R.string.SwtBucket), getBackupKey(latest.getCid()), new StreamObserver<tech.storewise.grpc_storage.Object>() {
                    @Override
                    public void onNext(tech.storewise.grpc_storage.Object value) {
                        try {
                            // Files.write with no options creates or truncates the file before
                            // writing this body.
                            Files.write(restored.toPath(), value.getBody().toByteArray());
                        } catch (IOException e) {
                            handler.onIOError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, "Could not restore the metadata database backup " + latest.getCid(), t);
                        // Removing a partial file lets Room create a fresh empty database instead
                        // of opening a truncated one.
                        if (restored.exists() && !restored.delete()) {
                            Log.w(TAG, "Could not remove the incomplete metadata database file");
                        }
                        openDatabase(done);
                    }

                    @Override
                    public void onCompleted() {
                        // The progress handler may be null; only completion reports 100.
                        if (progressHandler != null) {
                            progressHandler.onProgress(100f);
                        }
                        openDatabase(done);
                    }
                });
                return null;
            });
        } else {
            // A local file exists, so no network is used.
            openDatabase(done);
        }
    }

    /**
     * Builds a new Room instance on each call. done runs on the calling thread, which after a
     * restore is the download observer's thread.
     */
    private void openDatabase(Function<MetaDatabase, Void> done) {
        // Open database, create if not present.
        db = Room.databaseBuilder(appContext, MetaDatabase.class, MetaDatabase.getDbName())
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        // Room opens the file lazily, so this runs at first access, not during
                        // build().
                        createdDbPath = db.getPath();
                    }
                })
                .enableMultiInstanceInvalidation().build();

        // Multi-instance invalidation lets instances in other processes see table changes made
        // through this one.
        done.apply(db);
    }

    /**
     * Saves the CID with the current epoch millis locally before uploading, so the local record is
     * kept even if the upload fails.
     */
    void setLatestCid(String cid) {
        SharedPrefs instance = SharedPrefs.getInstance(appContext);
        instance.saveValue(CID_PREFS_KEY, cid);
        long ts = Instant.now().toEpochMilli();
        instance.saveLong(CID_TIMESTAMP_PREFS_KEY, ts);

        MetaDbCid metaDbCid = new MetaDbCid(cid, ts);
        Gson gson = new Gson();
        // US-ASCII matches the charset getLatestCid decodes with.
        byte[] body = gson.toJson(metaDbCid).getBytes(StandardCharsets.US_ASCII);

        Gateway gateway = this.storage.getGateway().getInstance();
        String relativePath;
        // The device kind picks one of two fixed app folders under the storage DID; getLatestCid
        // must build the same path.
        if (Utils.isClearDevice()) {
            relativePath = String.format("%s/com.dranoren.clearlife/metadb.cid", gateway.getStorageDid());
        } else {
            relativePath = String.format("%s/com.dranoren.digitallife/metadb.cid", gateway.getStorageDid());
        }

        // The upload outcome is only logged; a failure leaves local prefs and the remote copy out
        // of step.
        StreamObserver<PutResponse> resp = new StreamObserver<PutResponse>() {
            @Override
            public void onNext(PutResponse value) {
                Log.d(TAG, "onNext called from stream observer for CID upload.");
            }

            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "Error saving the CID for latest metaDB backup to storage.", t);
            }

            @Override
            public void onCompleted() {
                Log.d(TAG, "Finished upload of CID for metaDb backup to decentralized storage.");
            }
        };

        gateway.upload(appContext.getString(R.string.SwtBucket), relativePath, body, resp);
    }

    void getLatestCid(Function<MetaDbCid, Void> callback) {
        SharedPrefs instance = SharedPrefs.getInstance(appContext);
        String latestCid = instance.getValue(CID_PREFS_KEY);
        long ts = instance.getLong(CID_TIMESTAMP_PREFS_KEY);

        // Goes remote only when neither key was ever saved. A saved timestamp with a null CID
        // takes the local branch, and restoreDatabase then sees a null CID.
        if (latestCid == null && ts == 0) {
            Gateway gateway = this.storage.getGateway().getInstance();
            String relativePath;
            if (Utils.isClearDevice()) {
                relativePath = String.format("%s/com.dranoren.clearlife/metadb.cid", gateway.getStorageDid());
            } else {
                relativePath = String.format("%s/com.dranoren.digitallife/metadb.cid", gateway.getStorageDid());
            }

            StreamObserver<tech.storewise.grpc_storage.Object> downloadObserver = new StreamObserver<tech.storewise.grpc_storage.Object>() {
                @Override
                public void onNext(tech.storewise.grpc_storage.Object value) {
                    Log.d(TAG, "onNext received object from MetaDb CID download.");

                    // The callback runs from onNext or onError only, so a stream that completes
                    // with no object never calls it.
                    String gsonStr = new String(value.getBody().toByteArray(), StandardCharsets.US_ASCII);
                    Gson gson = new Gson();
                    MetaDbCid metaDbCid = gson.fromJson(gsonStr, MetaDbCid.class);

                    callback.apply(metaDbCid);
                }

                @Override
                public void onError(Throwable t) {
                    Log.e(TAG, "Error downloading CID from decentralized storage.");
                    // Null tells restoreDatabase to skip the restore.
                    callback.apply(null);
                }

                @Override
                public void onCompleted() {
                    Log.d(TAG, "completed download of latest metaDb CID.");
                }
            };

            gateway.download(appContext.getString(R.string.SwtBucket), relativePath, downloadObserver);

        } else {
            // Local values answer synchronously, with no gateway call.
            MetaDbCid metaDbCid = new MetaDbCid(latestCid, ts);
            callback.apply(metaDbCid);
        }
    }

    File getMetaDatabasePath() throws IOException {
        // After Room has created the file, its reported path is returned without touching the
        // directory.
        if (createdDbPath != null) {
            return new File(createdDbPath);
        }
        File dbPath = this.appContext.getDatabasePath(MetaDatabase.getDbName());
        File dbDirPath = dbPath.getParentFile();
        if (!dbDirPath.exists()) {
            // mkdir creates just this one level, so it fails, and the method throws, if the parent
            // is missing too.
            boolean success = dbDirPath.mkdir();
            if (!success) {
                throw new IOException("Couldn't create ClearCLOUD databases directory");
            }
        }

        return dbPath;
    }
}
