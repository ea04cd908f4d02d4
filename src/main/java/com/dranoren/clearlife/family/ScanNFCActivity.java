/*
 * Restores a derived key seed read from an ISO-DEP tag, and falls back to the QR-based
 * ScanSeedActivity when NFC setup fails. Reader mode is on only between onResume and onPause. Each
 * discovered tag is handed to a private HandlerThread, where processTag exchanges commands, feeds
 * the seven-field reply to ScanSeedActivity.processCode and sends back the device serial number.
 * Three flags track completion: the serial-number reply sets nfcDone, the key-registration
 * callback in onOypJobFinished sets registrationDone, and any failure sets hasError. segue checks
 * them after each event, so whichever of NFC and registration finishes last enables Continue.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;
import com.goterl.lazysodium.LazySodium;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public class ScanNFCActivity extends AppCompatActivity implements ISeedScanner, NfcAdapter.ReaderCallback {

    private static final String TAG = "ScanNFCActivity";

    /**
     * Code appended to the error command sent back to the tag when its reply does not have seven
     * fields.
     */
    public final static String SEED_MISMATCH = "001";

    @BindView(R.id.lblShowSeedDid)
    TextView lblShowSeedDid;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.btnContinue)
    Button btnContinue;
    @BindView(R.id.imgNFC)
    ImageView imgNFC;
    @BindView(R.id.btnCamera)
    Button btnCamera;

    /**
     * Passed on unchanged to ScanSeedActivity if setup falls back to QR scanning.
     */
    private boolean isWizard = false;
    private boolean nfcDone = false;
    private boolean registrationDone = false;
    private boolean hasError = false;

    /**
     * Null on devices without NFC. Each use is guarded, so the screen still opens and the camera
     * button keeps working.
     */
    private NfcAdapter nfcAdapter;
    private KeychainIntegrator integrator;
    private Handler processor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_nfc);
        ButterKnife.bind(this);
        Log.d(TAG, "onCreate");
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            Log.i(TAG, "Setting up NFC callback for wizard setup.");
        } else {
            Log.w(TAG, "No NFC adapter available for setup.");
        }

        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        pbLoading.setVisibility(View.INVISIBLE);
        btnContinue.setVisibility(View.INVISIBLE);
        btnCamera.setOnClickListener(this::useRegularQrSetup);
        // Backed by its own thread, so processTag, including both transceive calls, runs off the
        // main looper.
        HandlerThread processorThread = new HandlerThread(TAG);
        processorThread.start();
        processor = new Handler(processorThread.getLooper());

        integrator = new KeychainIntegrator(this);
    }

    /**
     * Get the derived key seed payload and pass it to the given callback.
     */
    public static void getSeedRecord(Context appContext, UiPolicyContainer person,
                                     Function<String, Void> seedSetupCallback, IKeyChainActivity keyChain) {
        Log.d(TAG, "Getting seed record for NFC-based derived-key setup.");
        boolean googleRegistrationAllowed =
                FamilyMemberActivity.isGoogleRegistrationAllowed(appContext, person);

        ShowSeedActivity.getDerivedSeedPayload(appContext, person, googleRegistrationAllowed, record -> {
            Log.d(TAG, "Content from derived seed payload is " + record);
            seedSetupCallback.apply(record);
            return null;
        }, keyChain);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        integrator.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start monitoring for NFC discovery.
        if (nfcAdapter != null) {
            // Reads NFC-A only and skips the NDEF check, so onTagDiscovered gets the raw tag and
            // talks to it directly through IsoDep.
            nfcAdapter.enableReaderMode(this,
                    this,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                    null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (nfcAdapter != null) {
            // Reader mode is turned off while paused, and onResume turns it back on.
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets messages that are already due finish but drops delayed ones, so a
        // processTag still inside its 250 ms delay is discarded.
        processor.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "Setting intent for onNewIntent.");
    }

    private void allDoneSegue(View view) {
        Log.d(TAG, "NFC setup is completed without errors; finishing the wizard.");
        WifiSetupWizard.disableClearLifeWizard(getApplicationContext());
        Intent clearOnboarding = new Intent();
        clearOnboarding.putExtra("enrollment", "derived");

        setResult(RESULT_OK, clearOnboarding);
        finish();
    }

    private void segue() {
        // If the serial reply arrives first, nfcDone is true but registrationDone is false, so
        // neither branch runs and the screen waits. The later registration callback calls segue
        // again, and then the success UI appears. runOnUiThread is needed because processTag calls
        // segue on the processor thread.
        if (nfcDone && registrationDone && !hasError) {
            runOnUiThread(() -> {
                btnContinue.setOnClickListener(this::allDoneSegue);
                btnContinue.setVisibility(View.VISIBLE);
                btnCamera.setVisibility(View.INVISIBLE);
                pbLoading.setVisibility(View.INVISIBLE);
                imgNFC.setImageResource(R.drawable.ic_filled_check);
            });
        } else if (hasError) {
            // Any recorded error, even one after NFC completed, replaces this screen with the QR
            // flow.
            useRegularQrSetup(null);
            Log.w(TAG, "An error was detected in the NFC setup; falling back to QR-based setup.");
        }
    }

    /**
     * Also serves as the camera button's listener; view is unused, so segue passes null.
     */
    private void useRegularQrSetup(View view) {
        runOnUiThread(() -> {
            Intent regularSetupIntent = new Intent(this, ScanSeedActivity.class);
            regularSetupIntent.putExtra("wizardRunExtra", isWizard);
            startActivity(regularSetupIntent);
            finish();
        });

    }

    /**
     * Checks if NFC is supported on the device. If it is, will create an NFC-compatible intent. Otherwise, it will
     * create an intent for the regular QR-based setup.
     */
    public static Intent buildSetupTypeIntent(Activity context, boolean isWizard) {
        android.nfc.NfcAdapter nfcAdapter = android.nfc.NfcAdapter.getDefaultAdapter(context);
        Intent nfcIntent;

        // A null default adapter means the device lacks NFC, so the QR activity is used instead.
        if (nfcAdapter != null) {
            nfcIntent = new Intent(context, ScanNFCActivity.class);
        } else {
            nfcIntent = new Intent(context, ScanSeedActivity.class);
        }

        nfcIntent.putExtra("wizardRunExtra", isWizard);

        return nfcIntent;
    }

    @Override
    public void onKeyRestored(String name, CryptoKey cryptoKey) {
        Log.d(TAG, String.format("Keys restored successfully for alias %s and DID %s",
                name, cryptoKey.getMasterDid()));

        // Posted to the main looper because it updates a view; the text replaces the bare DID that
        // processTag showed.
        Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(() -> {
            String possessivePronoun = UiPerson.toPossessivePronoun(name);
            String text = String.format(getString(R.string.showSeedDidMessage),
                    possessivePronoun, cryptoKey.getMasterDid());
            lblShowSeedDid.setText(text);
            lblShowSeedDid.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onOypJobFinished(String userPersonRecordId, String payloadHash, boolean isGmRecordCreated) {
        Log.d(TAG, String.format("OYP Job finished; the file exists=%b and user=%s",
                isGmRecordCreated, userPersonRecordId));

        GmPolicyApplication app = GmPolicyApplication.getInstance();

        // registrationDone is set even when no GM record was created, but that case also sets
        // hasError, so segue falls back to QR setup.
        app.registerUserKeys(userPersonRecordId, payloadHash, userKeys -> {
            registrationDone = true;
            if (!isGmRecordCreated) {
                hasError = true;
            }

            segue();
            return null;
        });
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "Error from the NFC seed restoration process.", e);
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.threadSafeToast(e.getMessage());
        hasError = true;
        segue();
    }

    private void processTag(Tag tag) {
        // try-with-resources closes the IsoDep connection however the exchange ends.
        try (IsoDep isoDep = IsoDep.get(tag)) {
            isoDep.connect();

            // SELECT command: 00 A4 (CLA, INS), 04 00 (P1 select by name, P2), 07 (length of the AID),
            // followed by the AID A0000006696665.
            String aidInHex = "040007";
            byte[] selectCommand = LazySodium.toBin(String.format("00A4%sA0000006696665", aidInHex));

            byte[] response = isoDep.transceive(selectCommand);
            // The reply is decoded with the platform default charset and must split on "|" into
            // exactly seven fields; field 3 is shown as the DID.
            String messageBack = new String(response);
            String[] responseObjs = messageBack.split("\\|");

            if (responseObjs.length == 7) {
                // this is passed as the ISeedScanner, so onKeyRestored, onOypJobFinished and
                // onError report back to this activity.
                ScanSeedActivity.processCode(getApplicationContext(), messageBack, this, integrator);
                Handler mainLooperHandler = new Handler(getMainLooper());
                mainLooperHandler.post(() -> {
                    String formattedDid = responseObjs[3];
                    lblShowSeedDid.setText(formattedDid);
                    lblShowSeedDid.setVisibility(View.VISIBLE);
                });

                // The serial number is sent as the hex of its ASCII bytes after the fixed prefix.
                // For example, serial "AB1" becomes bytes 41 42 31 and the suffix "414231".
                String serialNo = SystemProperties.getSerialNumber();
                String serialNoHex = LazySodium.toHex(serialNo.getBytes(StandardCharsets.US_ASCII));
                String sendSnCommand = String.format("00A4%sA0000006696665%s", "0053F1", serialNoHex);

                byte[] serialNumberResponse = isoDep.transceive(LazySodium.toBin(sendSnCommand));
                String snResponseBack = new String(serialNumberResponse);

                // "000" signals success, "EEE" an error; other responses are ignored.
                switch (snResponseBack) {
                    case "000":
                        nfcDone = true;
                        segue();
                        break;
                    case "EEE":
                        errorAbort();
                        break;
                }
            } else {
                // The mismatch code is sent to the tag before aborting, and its reply is ignored.
                String errorResponseObject = String.format("00A4%sA0000006696665%s", "005EED", SEED_MISMATCH);
                isoDep.transceive(LazySodium.toBin(errorResponseObject));
                errorAbort();
            }
        } catch (IOException e) {
            // Only logged. No flag changes and segue is not called, so the screen keeps waiting
            // for another tag.
            Log.e(TAG, "Error connecting to reader emulator.");
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // onTagDiscovered is called off the main thread, so the progress bar update is posted to
        // the main looper.
        Handler outsideHandler = new Handler(getMainLooper());

        // The process has started -- Show the progress bar.
        outsideHandler.post(() -> pbLoading.setVisibility(View.VISIBLE));
        processor.postDelayed(() -> processTag(tag), 250);
    }

    private void errorAbort() {
        hasError = true;
        GmPolicyApplication.getInstance().threadSafeToast(getString(R.string.nfcSetupError));
        segue();
    }
}
