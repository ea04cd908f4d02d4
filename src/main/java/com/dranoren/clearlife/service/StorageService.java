/*
 * Keeps the user's metadata database loaded in the background. Each start reads the master DID
 * from the application and, when there is one and no loader yet, builds a MetaDatabaseLoader with
 * a SwtGateway for that DID. The service passes itself in as the loader's error handler, and each
 * of its error callbacks only logs.
 */
package com.dranoren.clearlife.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.meta.MetaDatabaseLoader;

import java.io.IOException;

/**
 * Keeps the user's decentralized storage going in the background: the metadata database, opened
 * from storage and backed up to it on a schedule, in the user's gateway.
 */
public class StorageService extends Service implements IRemoteErrorHandler {
    private static final String TAG = "StorageService";

    private MetaDatabaseLoader loader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String did = BaseApplication.getInstance().getMasterDid();
        // Without a master DID (no user keys yet) nothing is built; a later start tries again. The
        // null check keeps a single loader per service instance.
        if (loader == null && did != null) {
            // The first callback ignores the opened database, and the second only logs each
            // progress value.
            loader = new MetaDatabaseLoader(getApplicationContext(), new SwtGateway(this, did), this,
                    db -> null, percent -> Log.d(TAG, "Backup at " + percent + "%"));
        }
        return START_STICKY;
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Storage error.", e);
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Storage gateway error.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "Storage I/O error.", e);
    }
}
