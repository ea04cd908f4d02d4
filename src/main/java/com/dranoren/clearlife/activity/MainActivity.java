package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.core.app.NotificationCompat;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.DashboardActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.gm.UiPolicyContainer;

import java.io.File;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Entry activity that sets up crypto services and routes the user to the next screen.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity=> "; // used to filter the logs
    private static final String FIDO_NOTIFICATION_CHANNEL_ID = "com.clearid.NOTIFICATION";
    private static final int FIDO_NOTIFICATION_ID = 11;
    /**
     * Shared by getMainPageIntent and its migration callback, and static because getMainPageIntent
     * is static.
     */
    private static final Object oypExistsSync = new Object();
    private static final String IS_FROM_LOCAL_NOTIFICATION_KEY = "IS_FROM_LOCAL_NOTIFICATION_KEY";
    /**
     * Set under oypExistsSync before notify(). The waiter checks it first, because the callback
     * may run before the wait starts, and a notify() with nobody waiting is lost.
     */
    private static boolean oypNotified = false;

    private DecryptedMqttMessage notificationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        
        final SharedPrefs sharedPrefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance().getApplicationContext());

        // A stored value of zero counts as not yet recorded. The first launch's time is kept and
        // later launches never overwrite it.
        if (0 == sharedPrefs.getLong("wizardCompletedTimestamp")) {
            Log.i(TAG, "Storing wizard finished timestamp for boot receiver.");
            sharedPrefs.saveLong("wizardCompletedTimestamp", Instant.now().toEpochMilli());
        }

        // The channel must exist before showFidoNotificationIfLocked posts to
        // FIDO_NOTIFICATION_CHANNEL_ID. On Android 8 and later, a notification posted to a missing
        // channel is not shown.
        setupNotificationChannels();

        // This intent is used to find if a "Fido Received Message" was sent to the user
        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");
        boolean isFromLocalNotification = getIntent().getBooleanExtra(IS_FROM_LOCAL_NOTIFICATION_KEY, false);
        Log.d(TAG, String.format("Found %s as push notification to process.", notificationMessage));
        // Runs before the crypto setup, so a locked device is alerted without waiting for key
        // initialization.
        showFidoNotificationIfLocked(notificationMessage, isFromLocalNotification);

        // These intents is used to find if the proper apps should be launched.
        boolean launchClearPaySetup = getIntent().getBooleanExtra("launchClearPay", false);

        // Navigation in here is posted to the main looper, so startActivity and finish run on the
        // UI thread whichever thread invokes this callback.
        Function<DerivedKeyClient, Void> startCallback = keyActivity -> {
            Log.d("MainActivity=> ", "Crypto services setup; initializing ClearGM keys for family management.");
            // A null client or a present prime public key skips ClearGM key setup. This branch
            // never launches ClearPay.
            if (null == keyActivity || isDerivedDevice()) {
                // This device isn't primed for ClearGM operation, so jump to biometrics setup
                final Intent nextIntent;
                if(BiometricManager.from(this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    Log.d(TAG, "Transitioning to setup fingerprint.");
                    nextIntent = new Intent(MainActivity.this, SetupFingerprintActivity.class);
                } else {
                    Log.d(TAG, "Transitioning to videos selection.");
                    nextIntent = new Intent(MainActivity.this, ChoosePlanActivity.class);
                }

                // Check to see if the extras are not null and contain a notification
                if (notificationMessage != null && notificationMessage.isApprovalNotification()) {
                    // The approval screen receives nextIntent and starts it only after a
                    // successful approval.
                    navigateToApprovalNotification(nextIntent);
                } else {
                    // Non-approval messages, including null, travel with the next screen
                    // unchanged.
                    nextIntent.putExtra("mqttMessageExtra", notificationMessage);
                    new Handler(getMainLooper()).post(() -> {
                        startActivity(nextIntent);
                        finish();
                    });

                }
                return null;
            }

            // Generate the root key and derived keys and initialize them
            GmPolicyApplication.getInstance().setupKeys("com.dranoren.cleargm",
                    retKeyActivity -> {
                        Log.d(TAG, "App keys initialization produced: " + retKeyActivity);

                        // Fetch the permissions list and cache them for later use
                        Log.d(TAG, "Retrieving cached features and app list.");
                        // Cached here so the lists are ready before the next screen starts.
                        UiPolicyContainer.getFeaturesList(getApplicationContext(), true);
                        UiPolicyContainer.getAppsList(getApplicationContext(), true);
                        UiPolicyContainer.initializeAppDomains(getApplicationContext());

                        // Launch the dashboard if possible
                        final Intent nextIntent;

                        // Determine which intent is to be used
                        if (null != retKeyActivity) {
                            Log.d(TAG, "Transitioning to dashboard.");
                            nextIntent = new Intent(MainActivity.this, DashboardActivity.class);
                        } else if (BiometricManager.from(this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                            Log.d(TAG, "Transitioning to setup fingerprint.");
                            nextIntent = new Intent(MainActivity.this, SetupFingerprintActivity.class);
                        } else {
                            Log.d(TAG, "Transitioning to videos selection.");
                            nextIntent = new Intent(MainActivity.this, ChoosePlanActivity.class);
                        }

                        // Handle the navigation based on the notification type
                        if (notificationMessage != null && notificationMessage.isApprovalNotification()) {
                            navigateToApprovalNotification(nextIntent);
                        } else {
                            nextIntent.putExtra("mqttMessageExtra", notificationMessage);
                            if (launchClearPaySetup) {
                                // Started before nextIntent is posted, so ClearPay opens first. It
                                // is skipped when an approval notification takes over navigation.
                                launchClearPay();
                            }
                            new Handler(getMainLooper()).post(() -> {
                                startActivity(nextIntent);
                                finish();
                            });
                        }
                        return null;
                    },
                    null,
                    AppSettingsActivity.isDemoApiServer(MainActivity.this));
            return null;
        };

        // Perform these sorts of operations after the context is ready
        GmPolicyApplication.getInstance().startCryptoServices("com.dranoren.cleargm", startCallback);
    }

    /**
     * Navigate to NotificationApprovalActivity when approval notification is present
     *
     * @param nextIntent the next activity in this flow
     */
    private void navigateToApprovalNotification(Intent nextIntent) {
        Intent notificationIntent = NotificationApprovalActivity.buildApprovalIntent(this,
                notificationMessage, nextIntent);
        new Handler(getMainLooper()).post(() -> {
            startActivity(notificationIntent);
            finish();
        });
    }

    /**
     * Check if the OYP seed file exists in encrypted storage, migrating older files if needed.
     *
     * @param context The context to use
     * @param userKeys The key chain activity used for migrating the direct boot file
     * @param action The callback to take action on the existence check
     */
    private static void checkMoveOypFile(Context context, IKeyChainActivity userKeys,
                                         Function<File, Void> action) {
        // The target name comes from the current user DID. The userKeys parameter is only used for
        // direct boot migration.
        File oypFile = CryptoKey.getOypSeedFile(context,
                GmPolicyApplication.getInstance().getUserKeys().getDid());
        // Lookup order: the DID-named file, then a file saved under the "null" DID (renamed to the
        // DID name), then direct boot migration.
        if (!oypFile.exists()) {
            Log.d(TAG, "OYP file does not exist; checking if null file exists.");
            // Fall back to a seed file stored under the "null" DID
            File oldOypFile = CryptoKey.getOypSeedFile(context, "null");
            if (oldOypFile.exists()) {
                Log.d(TAG, "OYP null file exists, renaming to target.");
                // A failed rename still fires the callback with oypFile. The callback then sees a
                // file that does not exist and reports false.
                if (!oldOypFile.renameTo(oypFile)) {
                    Log.w(TAG, "Error while renaming `null` OYP file to DID one.");
                }

                action.apply(oypFile);
            } else {
                Log.d(TAG, "Null file rename didn't work, attempting to migrate direct boot file instead.");
                String targetFname =
                        CryptoKey.getOypSeedFileName(BaseApplication.getInstance().userKeys.getDid());

                // Migrate to the new style
                CryptoKey.migrateDirectBootFile(context, oldOypFile.getName(), targetFname,
                        userKeys,
                        action);
            }
        } else {
            // The file already exists; fire the callback
            Log.i(TAG, "OYP seed file exists; firing callback.");
            action.apply(oypFile);
        }
    }

    /**
     * Check if the device is a derived device which is not managed by ClearGM.
     *
     * @return true if the device is a derived device, false otherwise.
     */
    public static boolean isDerivedDevice() {
        // True whenever a prime public key is present, whatever the device's ClearGM state.
        return GmPolicyApplication.getInstance().getPrimePublicKey() != null;
    }

    /**
     * Get the main entry point for the application
     * @param activity The activity to use for context
     * @param userKeys The user keys for use
     */
    public static Intent getMainPageIntent(Activity activity, IKeyChainActivity userKeys) {
        // Determine if the OYP file exists and behave appropriately
        final AtomicBoolean oypExists = new AtomicBoolean(false);
        synchronized (oypExistsSync) {
            oypNotified = false;
        }
        checkMoveOypFile(activity, userKeys, file -> {
            // A null file counts the same as a missing one.
            oypExists.set(null != file && file.exists());

            // Fire this event to notify the waiter
            synchronized (oypExistsSync) {
                Log.d(TAG, "Notifying exists synchronizer object.");
                oypNotified = true;
                oypExistsSync.notify();
            }
            return null;
        });

        // Wait for check oyp file to finish
        synchronized (oypExistsSync) {
            try {
                // Waits at most 1000 ms. On timeout or interrupt, oypExists keeps whatever the
                // callback has set so far (false if it has not run), which routes to the QR
                // scanner.
                if (!oypNotified) {
                    Log.d(TAG, "Waiting 1 second for OYP file migration.");
                    oypExistsSync.wait(1000);
                }
            } catch (InterruptedException ex) {
                Log.w(TAG, "Thread interrupted while waiting for status on OYP file existence.");
            }
        }

        Intent nextStep;

        if (oypExists.get()) {
            // OYP file exists; continue to the main activity
            Log.d(TAG, "OYP exists, migrating to main activity with this intent.");
            nextStep = new Intent(activity, MainActivity.class);
            // Tells the next screen which branch was taken.
            nextStep.putExtra("oypExists", true);
        } else {
            // OYP file doesn't exist; the user has to scan a QR code
            Log.d(TAG, "OYP does not exist, migrating to QR scanner with this intent.");
            nextStep = new Intent(activity, ScanQRCodeActivity.class);
            nextStep.putExtra("oypExists", false);
        }
        return nextStep;
    }

    /**
     * Launch the ClearPay application explicitly via class name.
     */
    private void launchClearPay() {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        // Resolves to "com.dranoren.clearpay.activity.SplashActivity" in the "com.dranoren.clearpay"
        // package.
        it.setClassName("com.dranoren.clearpay", String.format("%s.activity.SplashActivity", "com.dranoren.clearpay"));

        startActivity(it);
    }

    /**
     * Show a local notification for an approval or Fido message when the device is locked
     *
     * @param message the message to handle
     */
    private void showFidoNotificationIfLocked(DecryptedMqttMessage message, boolean isFromLocalNotification) {
        // Skipped when the activity was relaunched from the local notification itself, so tapping
        // it does not post it again.
        if (message == null || isFromLocalNotification) return;

        if (message.isApprovalNotification() || message.isFidoNotification()) {

            // When unlocked, the user is already in the app, so the message is handled only
            // through the normal navigation.
            if (isDeviceLocked(this)) {
                // Notify the user of a detected request
                Intent fullScreenIntent = new Intent(this, MainActivity.class);
                fullScreenIntent.putExtra("mqttMessageExtra", message);
                // Marks the relaunch so showFidoNotificationIfLocked returns early next time.
                fullScreenIntent.putExtra(IS_FROM_LOCAL_NOTIFICATION_KEY, true);


                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras. Only the latest message is delivered on tap.
                PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 0,
                        fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, FIDO_NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_clear_id_white)
                                .setContentTitle(message.getTitle())
                                .setContentText(message.getMessage())
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setTimeoutAfter(60 * 1000)
                                .setContentIntent(fullScreenPendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null)
                    notificationManager.notify(FIDO_NOTIFICATION_ID, notificationBuilder.build());

                // remove notification after 55 seconds
                removeNotification();
            } else {
                Log.d(TAG, "MQTT message: not showing local notification");
            }
        } else {
            Log.d(TAG, "MQTT message: not showing local notification");
        }
    }

    private void removeNotification() {
        // The no-argument Handler uses the calling thread's looper, here the main thread from
        // onCreate. The runnable holds this activity for 55 s and cancels even after finish().
        new Handler().postDelayed(() -> {
            NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.cancel(FIDO_NOTIFICATION_ID);
            }
        }, 55 * 1000);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "MQTT message: requestCode " + requestCode + ", resultCode " + resultCode + ", data " + data);
    }

    /**
     * Sets up the notification channel for fido messages
     */
    private void setupNotificationChannels() {
        try {
            Log.d(TAG, "Creating notification channel for fido messages.");
            // Any failure is logged and onCreate continues without the channel.
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            // On Android 8 and later, channel importance governs how the notification is shown,
            // not the builder's priority.
            NotificationChannel notifChan = new NotificationChannel(FIDO_NOTIFICATION_CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            notifChan.setDescription(getString(R.string.notification_channel_description));
            notificationManager.createNotificationChannel(notifChan);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to create fido received channel.", ex);
        }
    }

    /**
     * Determine if the device is locked and we should interrupt interactivity
     * to show a notification
     *
     * @param context The context to use to determine this
     * @return true if the device is locked, false otherwise
     */
    public static boolean isDeviceLocked(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen that is not interactive counts as locked even when no keyguard is showing.
        boolean ret = myKM.isKeyguardLocked() || !powerManager.isInteractive();

        Log.d(TAG, String.format("Now device is %s.", ret ? "locked": "unlocked"));
        return ret;
    }
}
