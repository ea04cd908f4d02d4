/*
 * Walks a device through a first-run checklist of network connection, screen lock and fingerprint,
 * then hands off to the main app. onStart posts the Wi-Fi step once. Each step opens a system
 * settings screen with startActivityForResult, and onActivityResult rechecks that step and calls
 * next to start the following one. Once connected, checkMdmStatus asks the application's MDM setup
 * whether the device is managed; when the intent carried a manager prefix and no answer comes
 * back, dialogs send the user back to Wi-Fi. The continue button is shown only by canProceed, and
 * static helpers toggle the welcome component, set the launcher and send in-process progress
 * broadcasts.
 */
package com.dranoren.clearlife.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.activity.SettingUpForActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.mdm.IMdmSetupProgress;
import com.google.android.material.checkbox.MaterialCheckBox;

import io.github.novacrypto.SecureCharBuffer;

import java.lang.reflect.Method;

/**
 * As an IMdmSetupProgress the activity also receives MDM progress callbacks, but it forwards only
 * the market and certificate results as broadcasts; the rest are logged.
 */
public class WifiSetupWizard extends BaseActivity implements IMdmSetupProgress {
    private static final String TAG = "WifiSetupWizard";

    /**
     * Internal step selectors passed to next and setChecked; ACTION_CLEARLIFE has no checkbox, so
     * setChecked leaves every box alone for it.
     */
    private static final int ACTION_WIFI = 201;
    private static final int ACTION_PIN = 202;
    private static final int ACTION_FINGERPRINT = 203;
    private static final int ACTION_CLEARLIFE = 205;

    /**
     * Set on the first onStart so the delayed Wi-Fi step is posted once per activity instance;
     * later onStart calls, such as on returning from a settings screen, don't post it again.
     */
    private boolean autoStart = false;

    /**
     * Request codes that onActivityResult switches on to tell which launched screen has returned.
     */
    private static final int REQUEST_CODE_SETUP_WIFI = 101;
    private static final int REQUEST_CODE_SETUP_PIN = 102;
    private static final int REQUEST_CODE_SETUP_FINGERPRINT = 103;
    private static final int REQUEST_CODE_SETUP_MDM = 104;

    /**
     * True when the launch intent carried a non-empty manager prefix; then a failed MDM lookup
     * blocks the wizard and canProceed demands all three MDM flags.
     */
    private boolean isMdmForced = false;
    static final String MANAGER_PREFIX_EXTRA = "managerPrefix";
    static final String USABLE_SEED_EXTRA = "usableSeed";

    /**
     * Both come from the launch intent extras and may be null; usableSeed is copied into a new
     * SecureCharBuffer on each MDM lookup.
     */
    private String managerPrefix = null;
    private String usableSeed = null;

    // Track what needs to still be done with MDM setup
    private boolean mdmAgentOk = false;
    /**
     * Filled only from the extras the MDM landing activity returns, defaulting to false when an
     * extra or the whole result intent is missing; for example, a forced device whose landing
     * screen returned certs false never gets the continue button.
     */
    private boolean mdmMarketOk = false;
    private boolean mdmCertsOk = false;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.layoutWifi)
    RelativeLayout layoutWifi;
    @BindView(R.id.layoutPIN)
    RelativeLayout layoutPIN;
    @BindView(R.id.layoutFingerprint)
    RelativeLayout layoutFingerprint;
    @BindView(R.id.chkSetupWifi)
    MaterialCheckBox chkSetupWifi;
    @BindView(R.id.chkSetupPIN)
    MaterialCheckBox chkSetupPIN;
    @BindView(R.id.chkSetupFingerprint)
    MaterialCheckBox chkSetupFingerprint;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.btnContinue)
    AppCompatButton btnContinue;

    /**
     * Action names and the message extra used by wizardProgressBroadcast; listeners must register
     * through LocalBroadcastManager to receive them.
     */
    public static final String WIZARD_PROGRESS_MESSAGE_EXTRA = "com.dranoren.clearlife.wizard.PROGRESS_MESSAGE_EXTRA";
    public static final String WIZARD_MARKET_DONE_BROADCAST_ACTION = "com.dranoren.clearlife.wizard.MARKET_DONE_ACTION";
    public static final String WIZARD_CERTS_DONE_BROADCAST_ACTION = "com.dranoren.clearlife.wizard.CERTS_DONE_ACTION";
    public static final String WIZARD_COMPLETE_BROADCAST_ACTION = "com.dranoren.clearlife.wizard.WIZARD_COMPLETE_ACTION";

    private static final String CLEARNAV_PACKAGE_NAME = "com.dranoren.launcher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setup);
        ButterKnife.bind(this);
        toolbar();
        displayHideTitle();
        toolbarTitle.setText(getString(R.string.setupTitle));
        progressBar.setVisibility(View.INVISIBLE);
        // A missing extra leaves the field null, the same as calling buildSetupIntent with nulls.
        managerPrefix = getIntent().getStringExtra(MANAGER_PREFIX_EXTRA);
        usableSeed = getIntent().getStringExtra(USABLE_SEED_EXTRA);

        // See if the device is being forced to go onto the network first
        isMdmForced = managerPrefix != null && !managerPrefix.equals("");

        // Hidden until the setup steps allow continuing.
        btnContinue.setVisibility(View.INVISIBLE);

        setupBroadcastIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupBroadcastIntent.
        unregisterReceiver(bReceiver);
    }

    /**
     * Only logs NFC adapter state changes; a missing state extra defaults to 0, which matches none
     * of the adapter STATE constants, so nothing is logged for it.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, 0);
                switch (state) {
                    case NfcAdapter.STATE_OFF:
                        Log.i(TAG, "NFC adapter state is off.");
                        break;
                    case NfcAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "NFC adapter is turning off.");
                        break;
                    case NfcAdapter.STATE_ON:
                        Log.i(TAG, "NFC adapter state is on.");
                        break;
                    case NfcAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "NFC adapter is turning on.");
                        break;
                }
            }
        }
    };

    private void setupBroadcastIntent() {
        // Setup the filters for NFC adapter; the system sends its state changes to receivers
        // registered on a context.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        registerReceiver(bReceiver, iFilter);
    }

    /**
     * Builds the intent that starts this activity.
     * @param context the calling activity.
     */
    public static Intent buildSetupIntent(Activity context, String managerPrefix,
                                          String usableSeed) {
        // A null or empty managerPrefix makes the started wizard unforced; a null usableSeed means
        // the MDM lookup gets no seed buffer.
        Intent i = new Intent(context, WifiSetupWizard.class);
        i.putExtra(WifiSetupWizard.MANAGER_PREFIX_EXTRA, managerPrefix);
        i.putExtra(WifiSetupWizard.USABLE_SEED_EXTRA, usableSeed);
        return i;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start the WiFi setup once, 50ms after the activity comes up.
        if (!autoStart) {
            autoStart = true;

            Handler handler = new Handler();
            // Posting moves the step past onStart; setupWifi(false) can open the Wi-Fi picker at
            // once if the device has no address yet.
            handler.postDelayed(() -> setupWifi(false), 50);
        }
    }

    /**
     * Maps a step selector to its checkbox; any other selector is ignored rather than failing.
     */
    private void setChecked(int item, boolean flag) {
        // Check off the appropriate checkbox
        MaterialCheckBox checkBox = null;

        switch (item) {
            case ACTION_WIFI:
                checkBox = chkSetupWifi;
                break;
            case ACTION_PIN:
                checkBox = chkSetupPIN;
                break;
            case ACTION_FINGERPRINT:
                checkBox = chkSetupFingerprint;
                break;
        }

        if (checkBox != null) {
            checkBox.setChecked(flag);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SETUP_WIFI:
                // Both outcomes rerun the check with returnedFromIntent true, so a device that is
                // still unconnected doesn't reopen the picker in a loop; the user retries by
                // tapping the Wi-Fi row.
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                    // This is when the wifi intent came back. Recheck things
                    setupWifi(true);
                }
                break;
            // A cancelled PIN screen unchecks the row and stops there; the fingerprint step starts
            // only after RESULT_OK.
            case REQUEST_CODE_SETUP_PIN:
                // When this comes back, set the check on and continue
                if (resultCode == RESULT_OK) {
                    setChecked(ACTION_PIN, true);
                    next(ACTION_FINGERPRINT);
                } else if (resultCode == RESULT_CANCELED) {
                    Log.i(TAG, "PIN setup wizard cancelled.");
                    setChecked(ACTION_PIN, false);
                }
                break;
            case REQUEST_CODE_SETUP_FINGERPRINT:
                // When this comes back, recheck the enrollment state
                if (resultCode == RESULT_OK) {
                    // Re-entering startFingerprintEnrollment rechecks enrollment: with a
                    // fingerprint now enrolled the box is checked and canProceed runs, otherwise
                    // the enrollment screen opens again.
                    startFingerprintEnrollment();
                } else if (resultCode == RESULT_CANCELED) {
                    Log.i(TAG, "Fingerprint setup wizard cancelled.");
                    setChecked(ACTION_FINGERPRINT, false);
                }
                break;
            case REQUEST_CODE_SETUP_MDM:
                // The flags are read before the result code is checked, so even a cancelled
                // landing screen updates them.
                if (data != null) {
                    mdmAgentOk = data.getBooleanExtra("mdmSetupAgentOk", false);
                    mdmCertsOk = data.getBooleanExtra("mdmSetupCertsOk", false);
                    mdmMarketOk = data.getBooleanExtra("mdmSetupMarketOk", false);
                }

                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "MDM agent setup completed. Continuing with fingerprint setup.");
                    // On success the wizard resumes at the PIN step, the same step an unmanaged
                    // device reaches through continueSetupNoMdm.
                    next(ACTION_PIN);
                } else if (resultCode == RESULT_CANCELED) {
                    // This cannot be cancelled if the user is forced to be there
                    Log.i(TAG, "MDM setup wizard cancelled. Forcing user to stay.");
                    // Neither button of this dialog resumes the PIN step; the flags read above
                    // keep whatever the landing screen returned.
                    showMdmCancelledMessage();
                }
                break;
        }
    }

    /**
     * Dispatches a step selector to the method that starts it; an unknown value does nothing.
     */
    private void next(int action) {
        switch (action) {
            case ACTION_WIFI:
                setupWifi(false);
                break;
            case ACTION_PIN:
                setupPin();
                break;
            case ACTION_FINGERPRINT:
                startFingerprintEnrollment();
                break;
            case ACTION_CLEARLIFE:
                startClearLife();
                break;
        }
    }

    /**
     * returnedFromIntent is true only when called with the Wi-Fi picker's result, and it stops the
     * picker from being reopened.
     */
    private void setupWifi(boolean returnedFromIntent) {
        Log.d(TAG, "Trying to enable the WiFi radio.");

        // Always try to re-enable WiFi in case it was shut off.
        tryEnablingWifi();

        // The box is cleared first and set again only when an address is found, so a lost
        // connection unchecks the row on a recheck.
        WifiManager wManager = getSystemService(WifiManager.class);
        setChecked(ACTION_WIFI, false);

        if (wManager != null && wManager.getConnectionInfo() != null) {
            int ipAddr = wManager.getConnectionInfo().getIpAddress();
            // getIpAddress gives the IPv4 address as an int, 0 when none is assigned, so nonzero
            // is taken as connected; for example, 0 with returnedFromIntent false opens the
            // picker.
            if (ipAddr != 0) {
                // Try to go onto next page
                setChecked(ACTION_WIFI, true);
                // A connected device checks whether it is managed, then goes on to the MDM
                // landing page or to the PIN step.
                checkMdmStatus();
            } else if (!returnedFromIntent) {
                // Only start the wifi intent if we didn't come from it
                startWifiIntent();
            }
        } else if (!returnedFromIntent) {
            startWifiIntent();
        }
    }

    /**
     * Starts an asynchronous lookup that ends in continueSetupMdm, continueSetupNoMdm or
     * forceInternet, and each of them hides the progress bar shown here.
     */
    private void checkMdmStatus() {
        // Show the progress bar
        new Handler(getMainLooper()).post(() -> (progressBar).setVisibility(View.VISIBLE));

        SecureCharBuffer sBuffer = null;
        // Without a seed the lookup is passed null instead of an empty buffer.
        if (usableSeed != null) {
            sBuffer = new SecureCharBuffer();
            sBuffer.append(usableSeed);
        }

        // Two nested callbacks: getMdmSetup yields a setup object or null, then initializeMdm
        // yields a Boolean that may be true, false or null.
        GmPolicyApplication.getInstance().getMdmSetup(this, sBuffer, mdmSetup -> {
            if (mdmSetup != null) {
                mdmSetup.initializeMdm(mdmSecure -> {
                    // Decision table: a null result on a forced device goes to forceInternet; true
                    // goes to the MDM landing page; false, or null on an unforced device, skips
                    // MDM.
                    if (mdmSecure == null && isMdmForced) {
                        Log.w(TAG, "Device is managed but the " +
                                "setup wizard could not get index. This can be a cryptography " +
                                "error (usually caused by no internet) or decentralized storage " +
                                "failure.");

                        // If this is not secure, DO NOT RUN! Prompt the user to connect
                        // to the internet.
                        forceInternet();
                    } else if (mdmSecure != null) {
                        if (mdmSecure) {
                            continueSetupMdm();
                        } else {
                            continueSetupNoMdm();
                        }
                    } else {
                        // Nothing was returned and we shouldn't force internet. The device
                        // is probably just not managed.
                        continueSetupNoMdm();
                    }

                    // Each callback hands back null as its result value.
                    return null;
                });
            } else {
                Log.w(TAG, "Could not initialize an MDM agent. This can be a cryptography " +
                        "error (usually caused by no internet) or decentralized storage failure.");

                // If this is not secure, DO NOT RUN! Prompt the user to connect
                // to the internet.
                if (isMdmForced) {
                    forceInternet();
                } else {
                    // An unforced device is not managed, so it goes on without MDM.
                    continueSetupNoMdm();
                }
            }

            return null;
        });
    }

    // Start the MDM landing activity
    private void continueSetupMdm() {
        Log.d(TAG, "Continuing setup wizard as an MDM-managed device.");

        // Hide the progress bar again
        new Handler(getMainLooper()).post(() -> (progressBar).setVisibility(View.INVISIBLE));

        // The landing activity's result returns to onActivityResult under REQUEST_CODE_SETUP_MDM,
        // where its extras set the three MDM flags.
        Intent intent = new Intent(this, MdmLandingActivity.class);
        intent.putExtra(MANAGER_PREFIX_EXTRA, managerPrefix);
        startActivityForResult(intent, REQUEST_CODE_SETUP_MDM);
    }

    // Continue with the PIN setup
    private void continueSetupNoMdm() {
        Log.d(TAG, "Continuing setup wizard without any MDM operations.");

        // Making the PIN and fingerprint rows clickable undoes forceInternet, and next runs inside
        // the post, so the PIN step starts on the main thread.
        new Handler(getMainLooper()).post(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            layoutPIN.setClickable(true);
            layoutFingerprint.setClickable(true);
            next(ACTION_PIN);
        });
    }

    ////////////////////////////
    // UI CALLS
    ////////////////////////////
    private void showTotalFailureMessage() {
        // A total failure has no follow-up action, so both listeners are null.
        showManagedStuckDialog(getString(R.string.setupMdmFailed), null, null);
    }

    /**
     * Listener order is (No, Yes): No reopens the Wi-Fi picker, whose result reruns
     * setupWifi(true) and, once connected, the MDM lookup; Yes shows the final failure message.
     */
    private void showInternetCheckMessage() {
        showManagedStuckDialog(getString(R.string.setupMdmCryptoStuck), (dlg, which) ->
            startWifiIntent(), (dlg, which) -> showTotalFailureMessage());
    }

    /**
     * Here No leads to the final failure message and Yes reopens the MDM landing screen, whose
     * result comes back to onActivityResult again.
     */
    private void showMdmCancelledMessage() {
        showManagedStuckDialog(getString(R.string.setupMdmCancelled),
                (dialog, which) -> showTotalFailureMessage(),
                (dialog, which) -> continueSetupMdm());
    }

    /**
     * The negative and positive buttons are added only for non-null listeners; when both are null
     * an Ok button with no listener is added, so the dialog can still be closed.
     */
    private void showManagedStuckDialog(String message, DialogInterface.OnClickListener noAction, DialogInterface.OnClickListener yesAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setMessage(message);

        if (noAction != null) {
            builder = builder.setNegativeButton("No", noAction);
        }

        if (yesAction != null) {
            builder = builder.setPositiveButton("Yes", yesAction);
        }

        if (noAction == null && yesAction == null) {
            builder = builder.setPositiveButton("Ok", null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Blocks the checklist while a forced device has no MDM answer: the continue button and the
     * PIN and fingerprint rows are turned off before the dialog appears, and the Wi-Fi row is left
     * as it was.
     */
    private void forceInternet() {
        new Handler(getMainLooper()).post(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            btnContinue.setVisibility(View.INVISIBLE);
            layoutPIN.setClickable(false);
            layoutFingerprint.setClickable(false);

            // Show the alert dialog
            showInternetCheckMessage();
        });
    }

    /**
     * Any result from the system Wi-Fi picker, OK or cancelled, comes back under
     * REQUEST_CODE_SETUP_WIFI.
     */
    private void startWifiIntent() {
        Intent action;
        action = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        action.putExtra("extra_prefs_show_button_bar", true);
        action.putExtra("extra_prefs_set_back_text", (String)null);
        startActivityForResult(action, REQUEST_CODE_SETUP_WIFI);
    }

    /**
     * The adapter's enable method is looked up by reflection and its boolean returned; any
     * exception, including the NullPointerException thrown when the device has no NFC adapter, is
     * logged and gives false.
     */
    private boolean enableNfcAdapter() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        try {
            Method m = adapter.getClass().getMethod("enable");
            return (boolean)m.invoke(adapter);
        } catch (Exception e) {
            Log.e(TAG, "Error enabling the NFC adapter.", e);
            return false;
        }
    }

    /**
     * With a secure lock screen already set, NFC is switched on and the PIN row is checked before
     * the fingerprint step; without one, the system new-password screen opens and its result goes
     * to onActivityResult.
     */
    private void setupPin() {
        // Try to setup the PIN only if the keyguard isn't secure.
        if (isKeyguardSecure()) {
            // A failure to turn NFC on is only logged and doesn't stop the step.
            if (!enableNfcAdapter()) {
                Log.w(TAG, "Unable to enable the NFC adapter hardware.");
            }

            setChecked(ACTION_PIN, true);

            // If still not checked, ask whether to set a new password
            if (!chkSetupPIN.isChecked()) {
                showMessageOKCancel(getString(R.string.setupPinAlreadyDone),
                        (dialog, which) -> startActivityForResult(new Intent(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD),
                            REQUEST_CODE_SETUP_PIN),
                        (dialog, which) -> {
                            next(ACTION_FINGERPRINT);
                        });
            } else {
                next(ACTION_FINGERPRINT);
            }
        } else {
            // Start the new password activity since there isn't one.
            startActivityForResult(new Intent(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD),
                    REQUEST_CODE_SETUP_PIN);
        }
    }

    /**
     * canAuthenticate is queried anew for each comparison; only the none-enrolled status opens
     * enrollment, and its RESULT_OK comes back here for a recheck.
     */
    private void startFingerprintEnrollment() {
        if (BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            Log.d(TAG, "Biometric manager OK; starting enrollment.");

            startActivityForResult(new Intent("android.settings.FINGERPRINT_SETUP"),
                    REQUEST_CODE_SETUP_FINGERPRINT);
        } else if (BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ||
                BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
            // Without fingerprint hardware the step cannot be done, so the wizard goes on without it.
            threadSafeToast(getApplicationContext(), getString(R.string.setupFingerprintError));
            // The fingerprint box stays unchecked here, yet canProceed still runs.
            canProceed();
        } else {
            /*
                Here is where it is already enrolled or another status. Set the one
                on and move on.
            */
            setChecked(ACTION_FINGERPRINT, true);
            // Any other status, such as success when a fingerprint is enrolled, counts as done.
            canProceed();
        }
    }

    /**
     * Only here is the button ever made visible; it is hidden again only by forceInternet. An
     * unforced device passes at once, while a forced one with agent and market true but certs
     * false stays hidden.
     */
    private void canProceed() {
        // Continue only when all values are true and we got no errors
        boolean canContinue = !isMdmForced || (mdmAgentOk && mdmMarketOk &&
                mdmCertsOk);

        if (canContinue) {
            btnContinue.setVisibility(View.VISIBLE);
        }
    }

    private void setDefaultLauncher() {
        Log.i(TAG, "Setting the default launcher to ClearNAV.");
        WifiSetupWizard.setClearNavLauncher(this);
    }

    /**
     * Sets the launcher before starting SettingUpForActivity with wizardRunExtra true, then finish
     * removes the wizard from the back stack.
     */
    private void startClearLife() {
        setDefaultLauncher();

        Log.d(TAG, "Starting the main ClearLIFE application...");
        Intent clearLife = new Intent(this, SettingUpForActivity.class);
        clearLife.putExtra("wizardRunExtra", true);
        startActivity(clearLife);
        finish();
    }

    ////////////////////////////////////
    // Launcher commands
    ////////////////////////////////////
    private static void setClearNavLauncher(Context context) {
        Log.i(TAG, "Setting ClearNAV as default launcher for the phone.");
        SystemProperties.setDefaultLauncher();
    }

    /**
     * Enables the welcome screen component by its fixed package and class name;
     * isClearLifeWizardDisabled and disableClearLifeWizard use the same component.
     */
    public static void enableClearLifeWizard(Context context) {
        Log.d(TAG, "Enabling welcome activity to force setup wizard to show up again.");
        ComponentName componentName = new ComponentName("com.dranoren.clearlife",
                "com.dranoren.clearlife.wizard.WelcomeScreen");
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                0);
    }

    /**
     * Only an explicit disabled state counts; the default state, as after install, returns false.
     */
    public static boolean isClearLifeWizardDisabled(Context context) {
        ComponentName componentName = new ComponentName("com.dranoren.clearlife",
                "com.dranoren.clearlife.wizard.WelcomeScreen");
        return ( context.getPackageManager().getComponentEnabledSetting(componentName)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * Works like enableNfcAdapter but calls the adapter's disable method; reflection failures or a
     * missing adapter give false.
     */
    private static boolean disableNfcAdapter(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        try {
            Method m = adapter.getClass().getMethod("disable");
            return (boolean)m.invoke(adapter);
        } catch (Exception e) {
            Log.e(TAG, "Error enabling the NFC adapter.", e);
            return false;
        }
    }

    /**
     * Order: the completion broadcast goes out first, then NFC is switched off, and last the
     * welcome component is disabled.
     */
    public static void disableClearLifeWizard(Context context) {
        // Send first broadcast
        broadcastWizardComplete(context);
        Log.d(TAG, "Disabling NFC since wizard is completed.");
        disableNfcAdapter(context);
        Log.d(TAG, "Disabling welcome activity before transition to next activity.");
        ComponentName componentName = new ComponentName("com.dranoren.clearlife",
                "com.dranoren.clearlife.wizard.WelcomeScreen");
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                0);
    }

    /**
     * The message embeds the flag with %b, e.g. "Marketplace Installation Success: true" for
     * isDone true.
     */
    public static void broadcastMarketProgress(Context context, boolean isDone) {
        Log.d(TAG, "Sending broadcast intent for market install progress.");
        wizardProgressBroadcast(context, WIZARD_MARKET_DONE_BROADCAST_ACTION,
                String.format("Marketplace Installation Success: %b", isDone));
    }

    /**
     * Same shape as the market broadcast, e.g. "Certificate Installation Success: false" when
     * isDone is false.
     */
    public static void broadcastCertsProgress(Context context, boolean isDone) {
        Log.d(TAG, "Sending broadcast intent for certs install progress.");
        wizardProgressBroadcast(context, WIZARD_CERTS_DONE_BROADCAST_ACTION,
                String.format("Certificate Installation Success: %b", isDone));
    }

    public static void broadcastWizardComplete(Context context) {
        Log.d(TAG, "Sending broadcast intent for wizard completed.");
        wizardProgressBroadcast(context, WIZARD_COMPLETE_BROADCAST_ACTION,
                "DranoRen Mobile setup wizard has completed.");
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it in this process, not to
     * ones registered with registerReceiver like bReceiver.
     */
    private static void wizardProgressBroadcast(Context context, String action, String message) {
        Intent messageIntent = new Intent(action);
        messageIntent.putExtra(WIZARD_PROGRESS_MESSAGE_EXTRA, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }

    ////////////////////////////
    // BUTTER KNIFE
    ////////////////////////////
    @OnClick({R.id.layoutWifi, R.id.layoutPIN, R.id.layoutFingerprint, R.id.btnContinue,
            R.id.chkSetupWifi, R.id.chkSetupPIN, R.id.chkSetupFingerprint})
    public void onViewClicked(View view) {
        // Tapping a row or its checkbox reruns that step, and the continue button is the only
        // route to startClearLife.
        switch (view.getId()) {
            case R.id.layoutWifi:
            case R.id.chkSetupWifi:
                setupWifi(false);
                break;
            case R.id.layoutPIN:
            case R.id.chkSetupPIN:
                setupPin();
                break;
            case R.id.layoutFingerprint:
            case R.id.chkSetupFingerprint:
                startFingerprintEnrollment();
                break;
            case R.id.btnContinue:
                next(ACTION_CLEARLIFE);
                break;
        }
    }


    ////////////////////////////
    // UTILITY FUNCTIONS
    ////////////////////////////
    protected void tryEnablingWifi() {
        // Without a WifiManager this returns quietly; otherwise it requests Wi-Fi on only when it
        // is off and ignores whether the request succeeded.
        final WifiManager wifiManager = getSystemService(WifiManager.class);
        Log.d(TAG, "Wifi manager for enabling is " + wifiManager);
        if (wifiManager == null) {
            return;
        }

        if (!wifiManager.isWifiEnabled()) {
            Log.d(TAG, "Wifi not enabled, enabling wifi.");
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * A missing KeyguardManager reads as not secure, which sends setupPin to the new-password
     * screen.
     */
    private boolean isKeyguardSecure() {
        final KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    ////////////////////////////////////
    // IMdmSetupProgress IMPLEMENTATION
    ////////////////////////////////////
    @Override
    public void onMdmApkDone(boolean success) {
        // None of these callbacks set the mdm flags that canProceed checks; those come only from
        // the landing activity's result.
        Log.i(TAG, "MDM APK callback fired with success " + success);
    }

    @Override
    public void onMarketApkDone(boolean success) {
        Log.i(TAG, "Market APK callback fired with success " + success);

        // Broadcast the progress to any listeners.
        WifiSetupWizard.broadcastMarketProgress(this, success);
    }

    @Override
    public void onCertsDone(boolean success) {
        Log.i(TAG, "Certs install callback fired with success " + success);

        // Broadcast the progress to any listeners.
        WifiSetupWizard.broadcastCertsProgress(this, success);
    }

    @Override
    public void onMdmAgentInstall(boolean success) {
        Log.i(TAG, "Agent installation callback fired with success " + success);
    }

    @Override
    public void onFileProgress(Uri uri, float progress) {
        // %f prints the progress with six decimals, e.g. 0.5 as 0.500000.
        Log.d(TAG, String.format("Progress on download of %s is %f", uri, progress));
    }

    @Override
    public void onProgressMessage(String message) {
        Log.i(TAG, "Progress message received: " + message);
    }
}
