/*
 * Runs the user's push connection in the background. On each start it checks whether the
 * application holds user keys: with none, it reads the master key back from secure storage, and
 * the restorer callbacks below install it and start push on the main thread; otherwise it starts
 * push at once. startPush asks the application for ClearLIFE's key client and builds the
 * MqttNotificationHandler from it. A failed restore only logs, so the service stays up without
 * push.
 */
package com.dranoren.clearlife.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.networking.MqttNotificationHandler;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;

import io.github.novacrypto.SecureCharBuffer;

/**
 * Keeps the user's keys working in the background: it reads the master key back if the app has
 * none, hands out ClearLIFE's key client and opens the push (MQTT) connection with it.
 */
public class CryptoService extends Service implements KeyRestorer {
    private static final String TAG = "CryptoService";
    private static final String CLEARLIFE_PACKAGE = "com.dranoren.clearlife";

    private MqttNotificationHandler pushHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (GmPolicyApplication.getInstance().getUserKeys() == null) {
            // This service is the KeyRestorer, so the outcome arrives in onRestoreSuccess or
            // onRestoreError.
            CryptoKey.fromSecureStorage(this, this, null);
        } else {
            startPush();
        }
        return START_STICKY;
    }

    private void startPush() {
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.startCryptoServices(CLEARLIFE_PACKAGE, client -> {
            // Builds the handler only once per service instance, so repeated starts don't open a
            // second connection; a null client leaves push off.
            if (client != null && pushHandler == null) {
                pushHandler = new MqttNotificationHandler(this, client, client.getAppKeys().getDid(), app.isDemoUser());
            }
            return null;
        });
    }

    @Override
    public void onRestoreSuccess(CryptoKey key) {
        GmPolicyApplication.getInstance().setUserKeys(key);
        startPush();
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.i(TAG, "No keys yet; push stays off.", e);
    }

    /**
     * Only the master-key form of fromSecureStorage is called here, so a generic restore is never
     * expected and is only logged.
     */
    @Override
    public void onGenericRestoreSuccess(DidKeys keys, String name, SecureCharBuffer clearText) {
        Log.d(TAG, "Only the master key is read here.");
    }
}
