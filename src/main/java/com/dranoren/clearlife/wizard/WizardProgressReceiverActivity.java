/*
 * Logs progress broadcasts from the setup wizard while the activity exists. onCreate registers one
 * receiver for three local actions: marketplace done, certificates done and wizard complete.
 * onDestroy unregisters that receiver. Broadcasts sent before creation or after destruction are
 * not seen.
 */
package com.dranoren.clearlife.wizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WizardProgressReceiverActivity extends Activity {

    private static final String TAG = "WizardProgressReceiver";
    /**
     * This is the extra key for the progress text. If a sender leaves it out, the message is null
     * and is logged as "null".
     */
    public static final String WIZARD_PROGRESS_MESSAGE_EXTRA = "com.dranoren.clearlife.wizard.PROGRESS_MESSAGE_EXTRA";

    public static final String WIZARD_MARKET_DONE_BROADCAST_ACTION = "com.dranoren.clearlife.wizard.MARKET_DONE_ACTION";
    public static final String WIZARD_CERTS_DONE_BROADCAST_ACTION = "com.dranoren.clearlife.wizard.CERTS_DONE_ACTION";
    public static final String WIZARD_COMPLETE_BROADCAST_ACTION = "com.dranoren.clearlife.wizard.WIZARD_COMPLETE_ACTION";

    /**
     * Assigned in onCreate. onDestroy relies on it being set.
     */
    LocalBroadcastManager bManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBroadcastIntent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the app-wide manager from holding the receiver, and through it
        // this activity, after destruction.
        bManager.unregisterReceiver(bReceiver);
        super.onDestroy();
    }

    private void setupBroadcastIntent() {
        // Listen for marketplace, certificate and wizard completion progress broadcasts
        bManager = LocalBroadcastManager.getInstance(this);

        // One filter holds all three actions, so a single receiver handles them all and one
        // unregister call removes it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WIZARD_MARKET_DONE_BROADCAST_ACTION);
        intentFilter.addAction(WIZARD_CERTS_DONE_BROADCAST_ACTION);
        intentFilter.addAction(WIZARD_COMPLETE_BROADCAST_ACTION);
        bManager.registerReceiver(bReceiver, intentFilter);
    }

    /**
     * The field initializer runs before onCreate, so the receiver already exists when
     * setupBroadcastIntent registers it.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra(WIZARD_PROGRESS_MESSAGE_EXTRA);

            // Only the three registered actions are matched; any other action, or a missing one,
            // is ignored without logging.
            if (action != null) {
                switch (action) {
                    case WIZARD_MARKET_DONE_BROADCAST_ACTION:
                        Log.i(TAG, "Received marketplace progress message: " + message);
                        break;
                    case WIZARD_CERTS_DONE_BROADCAST_ACTION:
                        Log.i(TAG, "Received certificates progress message: " + message);
                        break;
                    case WIZARD_COMPLETE_BROADCAST_ACTION:
                        Log.i(TAG, "Received setup wizard completed message: " + message);
                        break;
                }
            }
        }
    };
}
