package com.dranoren.clearlife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This is a broadcast receiver class that listens for intents intended to start ClearLIFE
 * programmatically. Basically, this handles the ClearLIFE's equivalent of a run command.
 */
public class StartServicesReceiver extends BroadcastReceiver {
    public static final String ACTION_CLEARLIFE_START = "com.dranoren.clearlife.START_SERVICES";
    private static final String TAG = "StartServicesReceiver";

    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Start Services receiver activated with " + intent);
        // Intents with no action are ignored.
        if (intent.getAction() == null) return;
        if (intent.getAction().equals(ACTION_CLEARLIFE_START)) {
            Log.d(TAG, "Received broadcast intent to start ClearLIFE. Starting overlay service.");
            StartupService.startStartupService(context.getApplicationContext());
        }
    }

    public static Intent getStartClearLifeIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLEARLIFE_START);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        return intent;
    }

}
