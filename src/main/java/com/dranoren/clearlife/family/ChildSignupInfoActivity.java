/*
 * Shows the screen for setting up a child's phone, either by the Next button, which opens
 * ShowSeedActivity, or by an NFC tap when the device has an NFC adapter. On the NFC path it starts
 * a card emulator service, loads a seed record 250 ms later, and listens for local broadcasts from
 * that service. A message broadcast is answered with the seed. A serial broadcast is written to a
 * file for the child's device and answered with an OK or error code. postExchange then reads the
 * serialDone, hasError and didOkay flags to choose between a ClearGM setup dialog and an error
 * snackbar.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ChildSignupInfoActivity extends AppCompatActivity {

    private static final String TAG = "ChildSignupInfoActivity";

    // Broadcast Actions
    public static final String SERVICE_ACTIVITY_BROADCAST_ACTION = "com.dranoren.clearlife.nfc.BROADCAST_MESSAGE";
    public static final String SERVICE_ACTIVITY_ERROR_ACTION = "com.dranoren.clearlife.nfc.BROADCAST_ERROR";
    public static final String SERVICE_ACTIVITY_SERIAL_ACTION = "com.dranoren.clearlife.nfc.SERIAL_SEND";

    // Broadcast Extras
    public static final String SERVICE_ACTIVITY_MESSAGE_EXTRA = "serviceActivityBroadcastExtra";
    /**
     * Replies sent to the emulator service after a serial broadcast: the first when the broadcast
     * carried a non-null serial, the second when it was null.
     */
    public static final String SERIAL_OK_CODE = "000";
    public static final String SERIAL_ERR_CODE = "EEE";

    // Binding
    @BindView(R.id.profileIV)
    ImageView imgAvatar;

    @BindView(R.id.btnNext)
    Button btnNext;

    @BindView(R.id.lblStartPhone)
    TextView lblStartPhone;

    @BindView(R.id.imgNFC)
    ImageView imgNFC;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * Read from the "seedTargetExtra" extra, used for the avatar, name and device id, and passed
     * unchanged to ShowSeedActivity.
     */
    private UiPolicyContainer targetPolicy;
    /**
     * Stays null until the seed record callback gives a non-null value, and is what every message
     * broadcast is answered with, so a message that arrives before then gets a null reply.
     */
    private String seed;
    /**
     * Set once the serial file exists after a write; postExchange needs it together with didOkay
     * and no hasError before it offers ClearGM setup.
     */
    private boolean serialDone = false;
    private boolean hasError = false;
    private boolean didOkay = false;

    private boolean isAdding;
    /**
     * Lets startNfcService and stopNfcService each send their intent only once per resume/pause
     * cycle, however often they are called.
     */
    private boolean nfcServiceRunning = false;

    private NfcAdapter nfcAdapter;
    /**
     * Non-null only on the NFC path, which is how onDestroy knows whether the receiver was
     * registered.
     */
    LocalBroadcastManager bManager;
    private KeychainIntegrator integrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_signup_info);

        ButterKnife.bind(this);

        Log.d(TAG, "onCreate");

        Bundle extras = getIntent().getExtras();
        // Read straight from the intent, so it is known even when the policy extra is missing; it
        // is passed on only when true.
        isAdding = getIntent().getBooleanExtra("isAddingDevice", false);
        if (extras != null) {
            targetPolicy = extras.getParcelable("seedTargetExtra");
            if (targetPolicy != null) {

                int avatarInt = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(), targetPolicy.getAvatarTag());
                imgAvatar.setImageResource(avatarInt);

                String possessiveName = UiPerson.toPossessivePronoun(targetPolicy.getName());
                String messageFormat = String.format(getString(R.string.childSignupHeading), possessiveName);
                lblStartPhone.setText(messageFormat);

                // The Next button is always wired, so the QR path stays available whether or not
                // NFC is present.
                btnNext.setOnClickListener(this::segueStandardQrSetup);

                // The NFC image stays hidden until initializeSeedRecord has a seed to hand out.
                imgNFC.setVisibility(View.INVISIBLE);

                // Check for NFC.
                nfcAdapter = NfcAdapter.getDefaultAdapter(this);

                Handler uiHandler = new Handler();
                // With an adapter, the spinner runs until the seed arrives; without one, the
                // spinner is hidden and only the QR path is offered.
                if (this.nfcAdapter != null) {
                    pbLoading.setVisibility(View.VISIBLE);
                    // postDelayed runs on the main thread only after onCreate returns, so the
                    // integrator assigned below is already set when initializeSeedRecord passes it
                    // to getSeedRecord.
                    uiHandler.postDelayed(this::initializeSeedRecord, 250);
                    startNfcService();
                    setupBroadcastIntent();
                } else {
                    pbLoading.setVisibility(View.INVISIBLE);
                }

                this.integrator = new KeychainIntegrator(this);

            } else {
                // The toast and hidden Next button leave the screen open with no NFC setup;
                // bManager stays null, so onDestroy skips the unregister.
                missingPolicy();
                return;
            }
        } else {
            missingPolicy();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bManager != null) {
            // Unregisters the receiver registered by setupBroadcastIntent.
            bManager.unregisterReceiver(bReceiver);
        }
    }

    private void setupBroadcastIntent()
    {
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        bManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICE_ACTIVITY_BROADCAST_ACTION);
        filter.addAction(SERVICE_ACTIVITY_ERROR_ACTION);
        filter.addAction(SERVICE_ACTIVITY_SERIAL_ACTION);

        bManager.registerReceiver(bReceiver, filter);
    }

    /**
     * Sends each of the three registered actions to its handler; a null action or any other action
     * is ignored.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                String broadMsg = "";
                // The message and serial actions lead to a reply to the service; the error action
                // is only logged and sets no flag.
                switch (action)
                {
                    case SERVICE_ACTIVITY_BROADCAST_ACTION:
                        broadMsg = intent.getStringExtra(SERVICE_ACTIVITY_MESSAGE_EXTRA);
                        onMessageReceived(broadMsg);
                        break;

                    case SERVICE_ACTIVITY_ERROR_ACTION:
                        broadMsg = intent.getStringExtra(SERVICE_ACTIVITY_MESSAGE_EXTRA);
                        onCommandError(broadMsg);
                        break;

                    case SERVICE_ACTIVITY_SERIAL_ACTION:
                        broadMsg = intent.getStringExtra(SERVICE_ACTIVITY_MESSAGE_EXTRA);
                        onSerialReceived(broadMsg);
                        break;
                }
            }
        }
    };

    /**
     * Used both as the Next button listener and as the error snackbar's action; the view argument
     * is not read.
     */
    private void segueStandardQrSetup(View view) {
        // Segue to the next activity.
        Intent intent = new Intent(this, ShowSeedActivity.class);
        if (isAdding) {
            intent.putExtra("isAddingDevice", true);
        }
        intent.putExtra("seedTargetExtra", this.targetPolicy);
        startActivity(intent);
    }

    private void startNfcService() {
        // Start the Android Services for tap'n'go setup.
        if (!nfcServiceRunning) {
            Intent serviceIntent = new Intent();
            // The service is addressed by its class name string, so renaming that class means
            // changing this string and the copies in the methods below.
            serviceIntent.setClassName(getApplicationContext(), "com.dranoren.clearlife.nfc.CardEmulatorService");

            Log.d(TAG, "Starting up NFC service since it is not running.");
            try {
                ComponentName compName = getApplication().startService(serviceIntent);
                if (compName == null) {
                    Log.w(TAG, "Trouble starting NFC emulator service.");
                }
            } catch (IllegalStateException ise) {
                Log.w(TAG, "Service is probably already running.");
            }
            // The flag is set even when startService returned null or threw, so no retry happens
            // until stopNfcService clears it.
            this.nfcServiceRunning = true;
        }
    }

    private void stopNfcService() {
        if (nfcServiceRunning) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(getApplicationContext(), "com.dranoren.clearlife.nfc.CardEmulatorService");
            // Stopping is requested by delivering an action to the service through startService,
            // so the service gets it as a command and not as a stop call.
            serviceIntent.setAction("stopServiceAction");

            ComponentName compName = getApplicationContext().startService(serviceIntent);
            if (compName == null) {
                Log.w(TAG, "Trouble stopping NFC service.");
            }
            // Cleared even if the stop intent could not be delivered, so the next onResume sends a
            // fresh start.
            this.nfcServiceRunning = false;
        }
    }

    private void initializeSeedRecord() {
        // The UI changes are posted to the main looper, so they run on the UI thread whichever
        // thread delivers the callback.
        ScanNFCActivity.getSeedRecord(getApplicationContext(), targetPolicy, seedB64 -> {
            // A null seed leaves the spinner running and the NFC image hidden, and seed stays
            // null.
            if (seedB64 != null)
            {
                this.seed = seedB64;
                Handler mainHandler = new Handler(getMainLooper());
                mainHandler.post(() -> {
                    imgNFC.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.INVISIBLE);
                });
            }
            // Returns null to satisfy the callback's return type.
            return null;
        }, integrator);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forwarded so the integrator handed to getSeedRecord sees results from activities it
        // started.
        this.integrator.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause stopped the service, so it is started again here; on the first resume after
        // onCreate the flag is already true, so nothing more is sent.
        if (this.nfcAdapter != null) {
            startNfcService();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, including when ShowSeedActivity or the dialog's target opens on
        // top, so the emulator is live only while this screen is in front.
        this.stopNfcService();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns later; the extras read in onCreate are not read
        // again.
        setIntent(intent);
    }


    private void postExchange() {
        // Example: if the write throws but a serial file is still there from before, serialDone
        // and hasError are both true, so the snackbar is shown and not the prompt; if neither flag
        // is set, nothing happens.
        if (serialDone && !hasError && didOkay) {
            promptClearGm();
        } else if (hasError) {
            popupSnackbarForError();
        }
    }

    private void popupSnackbarForError() {
        // LENGTH_INDEFINITE keeps the error up until OK is tapped, which falls back to the QR
        // setup screen.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.nfcSetupError), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", this::segueStandardQrSetup);
        snackbar.setActionTextColor(getColor(R.color.colorPrimary));
        snackbar.show();
    }

    private void promptClearGm() {
        String messageStr = String.format(getString(R.string.showSeedSetupClearGM), targetPolicy.getName());
        showMessageOKCancel(messageStr,
                (dialog, which) -> {
                    // Start ShowSeedActivity to set up the ClearGM install.
                    Handler updateUiHandler = new Handler(getMainLooper());
                    updateUiHandler.post(() -> {
                        pbLoading.setVisibility(View.VISIBLE);
                        imgNFC.setVisibility(View.INVISIBLE);
                    });

                    Intent intent = new Intent(this, ShowSeedActivity.class);
                    intent.putExtra("autoSetupClearGm", true);
                    intent.putExtra("seedTargetExtra", this.targetPolicy);
                    startActivity(intent);

                    finish();
                },
                (dialog, which) -> {
                    Intent intent = new Intent(this, DashboardActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard to the front and
                    // removes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
    }

    /**
     * Shows an {@link AlertDialog} asking for user confirmation.
     */
    @SuppressWarnings("SameParameterValue")
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Yes", okListener)
                .setNegativeButton("No", noListener)
                .create()
                .show();
    }

    private void processSerial(String serial) {
        String targetDid = this.targetPolicy.getDid();
        // The file path is keyed by the policy's device id, so a second child device gets its own
        // file.
        File serialFile = ScanSerialNoActivity.getSerialNoFile(getApplicationContext(), targetDid);
        try {
            // Files.write creates the file or truncates an old one; any characters outside
            // US-ASCII are replaced while encoding.
            Files.write(serialFile.toPath(), serial.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG, "Error writing serial number to file.", e);
            this.hasError = true;
        }

        // Success is judged by the file existing and not by the write alone, so an old file can
        // set serialDone even after a failed write.
        if (serialFile.exists()) {
            serialDone = true;
        } else {
            hasError = true;
        }
    }

    /**
     * Builds the intent this screen reads in onCreate; leaving isAddingDevice out when false gives
     * the same result, since the reader defaults to false.
     */
    public static Intent getSignupInfoIntent(Activity activity, UiPolicyContainer policyContainer, boolean isAdding) {
        Intent signupIntent = new Intent(activity, ChildSignupInfoActivity.class);
        if (isAdding) {
            signupIntent.putExtra("isAddingDevice", true);
        }
        signupIntent.putExtra("seedTargetExtra", policyContainer);
        return signupIntent;
    }

    private void missingPolicy() {
        String msg = getString(R.string.childSignupMissingPolicy);
        GmPolicyApplication.getInstance().threadSafeToast(msg);
        btnNext.setVisibility(View.INVISIBLE);
    }

    ///////////////////////////////////////////
    // NFC Service Backends
    ///////////////////////////////////////////
    private void onSerialReceived(String serial) {
        Log.i(TAG, "Received serial number from NFC service: " + serial);
        // Stays the error code only when the serial is null.
        String response = SERIAL_ERR_CODE;

        if (serial != null) {
            // Set for each non-null serial, including repeats after the first.
            didOkay = true;
            // Only the first serial is written and acted on; later ones are still answered with
            // the OK code but cause no rewrite and no second prompt.
            if (!serialDone) {
                processSerial(serial);
                postExchange();
            }

            response = SERIAL_OK_CODE;
        }

        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(getApplicationContext(), "com.dranoren.clearlife.nfc.CardEmulatorService");
        // The reply goes back to the service as a command intent carrying "messageReplyAction".
        serviceIntent.setAction("messageReplyAction");
        serviceIntent.putExtra("messageReplyExtra", response);

        ComponentName compName = getApplicationContext().startService(serviceIntent);
        if (compName == null) {
            Log.w(TAG, "Trouble sending serial message back to NFC service.");
        }
    }

    private void onMessageReceived(String broadMsg) {
        Log.i(TAG, "Received NFC message from device: " + broadMsg);

        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(getApplicationContext(), "com.dranoren.clearlife.nfc.CardEmulatorService");
        serviceIntent.setAction("messageReplyAction");
        // The reply carries the current seed whatever the incoming message says.
        serviceIntent.putExtra("messageReplyExtra", this.seed);

        ComponentName compName = getApplicationContext().startService(serviceIntent);
        if (compName == null) {
            Log.w(TAG, "Trouble sending message back to NFC service.");
        }
    }

    private void onCommandError(String broadMsg) {
        Log.e(TAG, "Error during command parsing in emulator: " + broadMsg);
    }
}
