package com.dranoren.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Android service that keeps the app's MQTT connections. MqttAndroidClient registers its
 * connection here by its client handle and starts the service, so the connection outlives the
 * screen that opened it; closing a handle, or stopping the service, closes the connection.
 */
public class MqttService extends Service {
    private static final String TAG = "MqttService";

    static final Map<String, IMqttAsyncClient> connections = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Disconnects and closes the connection of the client handle.
     */
    public void close(String clientHandle) {
        IMqttAsyncClient client = connections.remove(clientHandle);
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnectForcibly();
            }
            client.close();
        } catch (MqttException e) {
            Log.e(TAG, "Could not close the connection " + clientHandle, e);
        }
    }

    @Override
    public void onDestroy() {
        for (String handle : connections.keySet()) {
            close(handle);
        }
        super.onDestroy();
    }
}
