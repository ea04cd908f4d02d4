/*
 * Runs as a started service that shows a small overlay window at the bottom-end of the screen and
 * makes sure the user's keys are loaded before the decentralized services start. onCreate adds the
 * overlay first. If BaseApplication already holds keys, it starts the services at once; otherwise
 * it asks CryptoKey to restore them from secure storage, with this service as the KeyRestorer
 * callback. On restore success the keys are stored in BaseApplication and the services are
 * started. onRestoreError, a touch on the overlay, and the completion callback given to
 * startDecentralizedServices all call onDestroy, which removes the overlay.
 */
package com.dranoren.clearlife.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.SplashActivity;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;

import io.github.novacrypto.SecureCharBuffer;

/**
 * The same instance is handed to the overlay as its touch listener and to CryptoKey as its restore
 * callback.
 */
public class StartupService extends Service implements View.OnTouchListener, KeyRestorer {
    private final static String TAG = StartupService.class.getSimpleName();

    /**
     * Assigned in onCreate before addOverlayView uses it; overlay holds the view added to the
     * window, or null when nothing is shown.
     */
    private WindowManager windowManager;
    private View overlay;

    public StartupService(){}

    @Override
    public IBinder onBind(Intent intent){
        // Returning null means the service cannot be bound; it runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before addOverlayView, which adds the overlay through this manager.
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        addOverlayView();

        // Null means no login or earlier restore in this process has supplied keys yet.
        if (BaseApplication.getInstance().userKeys == null) { // User keys have not been decrypted.
            Log.i(TAG, "User keys have not been decrypted; starting decryption");
            StartupService.this.startKeyRestore();
        } else {
            Log.d(TAG, "We have user keys decrypted already; starting services");
            // We have keys (from logging in) so start services.
            BaseApplication.startDecentralizedServices(getApplicationContext(), StartupService.this::onDestroy);
        }
    }

    private void startKeyRestore() {
        Log.d(TAG, "Segue function for in-app updates called; restoring keys.");
        try {
            Log.d(TAG, "Attempting to restore keys from storage.");
            // Passes this service as both the context and the restorer, so the outcome arrives
            // later in onRestoreSuccess or onRestoreError.
            CryptoKey.fromSecureStorage(this, this, null);
        } catch (Exception e) {
            Log.i(TAG, "Error restoring keys from secure enclave. Cannot start ClearLIFE in background.");
        }
    }

    private void addOverlayView() {
        // A WRAP_CONTENT window of type TYPE_APPLICATION_OVERLAY, which needs the
        // draw-over-other-apps permission. Flags of 0 leave the window focusable, so key events
        // reach the interceptor below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // width
                WindowManager.LayoutParams.WRAP_CONTENT, // height
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // type
                0, // flags
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.BOTTOM | Gravity.END; // bottom & right aligned
        params.x = 0;
        params.y = 0;

        // A focused key press on the overlay opens SplashActivity; checking ACTION_DOWN keeps one
        // press (down plus up) from launching it twice.
        FrameLayout interceptorView = new FrameLayout(StartupService.this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    // NEW_TASK is required when starting an activity from a Service context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // Passes the event on, so normal key handling still happens after the launch.
                return super.dispatchKeyEvent(event);
            }
        };

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // With a non-null root, inflate attaches the layout to interceptorView and returns
            // that root, so overlay is the interceptor itself.
            overlay = inflater.inflate(R.layout.startup_overlay, interceptorView);

            overlay.setOnTouchListener(StartupService.this);
            // If the inflater is null, overlay stays null and onDestroy skips removal.
            windowManager.addView(overlay, params);
        } else {
            Log.e(TAG, "Layout Inflater Service is null; can't inflate and display R.layout.startup_overlay");
        }
    }

    /**
     * Stopping first makes a running instance go through onDestroy. onCreate then runs again with
     * a fresh overlay and key check; startService on a live service would only deliver
     * onStartCommand.
     */
    public static void startStartupService(Context context){
        Intent intent = new Intent(context, StartupService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run several times (touch, error, completion callback,
        // system) while removing the view only once.
        if (overlay != null){
            this.windowManager.removeView(overlay);
            overlay = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Calls performClick for accessibility, then consumes the touch by returning true.
        v.performClick();
        Log.v(TAG, "onTouch for ClearLIFE startup overlay.");
        // Calls onDestroy directly to tear down the overlay, so the first touch of any kind
        // dismisses it.
        this.onDestroy();
        return true;
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys callingKey, String password, SecureCharBuffer clearTextSeed) {
        // Does nothing beyond logging; keys reach this service only through onRestoreSuccess.
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreSuccess(CryptoKey keys) {
        // Null keys are ignored: nothing is stored, no services start and the overlay stays.
        if (keys != null) {
            Log.d(TAG, "Key restored successfully. DID = " + keys.getDid());
            BaseApplication.getInstance().setUserKeys(keys);
            // Same start as onCreate's keys-present branch, with onDestroy as the completion
            // callback.
            BaseApplication.startDecentralizedServices(getApplicationContext(), StartupService.this::onDestroy);
        }
    }

    @Override
    public void onRestoreError(Exception error) {
        Log.e(TAG, "Error restoring key from secure enclave. Destroying startup service.", error);
        // Removes the overlay after a failed restore.
        onDestroy();
    }
}
