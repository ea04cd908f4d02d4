/*
 * Runs the MQTT service as a foreground service, driven by the intent action. "start-foreground",
 * or a null intent as delivered on a sticky restart, starts the companion crypto and storage
 * services and posts a low-importance notification. "stop-foreground" removes the notification and
 * stops the service. Any other action, or an intent with no action, is handled by MqttService.
 */
package com.dranoren.clearlife.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.MainActivity;
import com.dranoren.mqtt.MqttService;

public class MqttForegroundService extends MqttService {
    private final String TAG = "MqqtForeground";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // After the system restarts a START_STICKY service it passes a null intent, and that case
        // is treated as a start request.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = "start-foreground";
        }

        if (action != null) {
            if (action.equals("start-foreground")) {
                Log.i(TAG, "Received Start Foreground Intent");
                startForegroundService();
                // START_STICKY asks the system to recreate the service if it is killed, which
                // comes back through the null-intent path above.
                return START_STICKY;
            } else if (action.equals("stop-foreground")) {
                Log.i(TAG, "Received Stop Foreground Intent");
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        // Intents whose action matches neither case are passed to the base MQTT service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void close(String clientHandle) {
        super.close(clientHandle);
    }


    /**
     * Both companion services are started before the service becomes foreground. startService
     * returns null when the target service cannot be found, and only a non-null result is logged
     * as a start.
     */
    private void startForegroundService() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Log.d(TAG, "Starting crypto keys service in main thread.");
        Intent keysIntent = new Intent(getApplicationContext(), CryptoService.class);
        if (startService(keysIntent) != null) {
            Log.i(TAG, "Started cryptoKey service in MQTT foreground service.");
        }
        Log.d(TAG, "Starting decentralized storage service in main thread.");
        Intent storageIntent = new Intent(getApplicationContext(), StorageService.class);
        if (startService(storageIntent) != null) {
            Log.i(TAG, "Started decentralized storage service in MQTT foreground service.");
        }

        String NOTIFICATION_CHANNEL_ID = getString(R.string.MqttChannelId);
        // Creating a channel with an existing id again leaves the channel in place, so repeated
        // starts are harmless.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, getText(R.string.MqttNotificationTitle), NotificationManager.IMPORTANCE_LOW));

        Notification notification =
                new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(getText(R.string.MqttNotificationTitle))
                        .setContentText(getText(R.string.MqttNotificationMessage))
                        .setSmallIcon(R.drawable.ic_clearlife_app_logo)
                        .setContentIntent(pendingIntent)
                        .setTicker(getText(R.string.MqttNotificationMessage))
                        .build();
        // The notification id 22 must stay non-zero, because startForeground rejects an id of 0.
        startForeground(22, notification);

    }
}
