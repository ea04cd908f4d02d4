package com.dranoren.clearlife.family;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.CaptureActivityPortrait;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.gm.UiPerson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Function;

/**
 * <p>Implementation of {@link ISeedScanner} for a ClearLIFE instance, specifically.</p>
 */
public class ScanSeedActivity extends AppCompatActivity implements ISeedScanner {

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final String TAG = "ScanSeedActivity";
    /**
     * Request codes checked in onActivityResult. They must stay distinct from each other and from
     * the scanner's code, since every other result is handed to
     * IntentIntegrator.parseActivityResult.
     */
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 55;
    private static final int WIZARD_ACTIVITY_REQUEST = 1003;
    /**
     * Elapsed-realtime milliseconds of the last accepted click, used for the one-second debounce
     * in onViewClicked.
     */
    private long mLastClickTime = 0;
    @BindView(R.id.btnScanQrCode)
    Button btnScanQrCode;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.lblShowSeedDid)
    TextView lblShowSeedDid;
    private KeychainIntegrator integrator;
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_seed);

        ButterKnife.bind(this);

        // Read only to be passed on to ShowSerialNumberActivity in segue.
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        // Both stay hidden until a scan result arrives or a key is restored.
        progressBar.setVisibility(View.INVISIBLE);
        lblShowSeedDid.setVisibility(View.INVISIBLE);

        // Passed to processCode as the IKeyChainActivity, and it also receives every activity
        // result at the end of onActivityResult.
        integrator = new KeychainIntegrator(this);
    }

    /**
     * Open the phone camera to allow the user to scan their seed's QR code.
     */
    private void openCamera() {

        Log.d(TAG, "Opening camera to scan code.");
        // This local scanner helper shadows the KeychainIntegrator field, which is not touched
        // here.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();

    }

    /**
     * Ensure the camera permission is granted.
     * @return Flag indicating permission is granted.
     */
    private boolean checkPermission() {
        Log.d(TAG, "Checking camera permissions.");
        // Only CAMERA is checked, so a missing storage grant alone does not trigger a new request.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Get the camera permission.
     */
    private void requestPermission() {
        Log.d(TAG, "Requesting camera permission and r/w storage permission");
        // CAMERA must stay first, because onRequestPermissionsResult looks only at
        // grantResults[0].
        requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE);
    }

    /**
     * Show a dialog with OK and Cancel buttons.
     *
     * @param message     The message to display in the dialog.
     * @param okListener  What to do on the OK button.
     * @param cnclListener What to do on the Cancel button.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cnclListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cnclListener)
                .create()
                .show();
    }

    /**
     * <p>Evaluate the response to the camera permission request.</p>
     * <p>{@inheritDoc}</p>
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {

            // An empty grantResults array counts as a denial. Index 0 is CAMERA because of the
            // order in requestPermission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission was granted
                Log.d(TAG, "Permission granted to use camera.");
                openCamera();

            } else {

                Toast.makeText(this, getString(R.string.permissionDenied), Toast.LENGTH_SHORT).show();

                // get the camera permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    showMessageOKCancel(getString(R.string.oypPermissionsFailure),
                            (dialog, which) -> requestPermission(),
                            null);

                }

            }
        }
    }

    /**
     * <p>Starts a secure conversion of the provided {@code cryptoSeed} to an active CryptoKey.</p>
     * @param cryptoSeed Human-readable crypto seed used to derive a {@link CryptoKey}.
     * @return A {@link CryptoKey} from restoring {@code cryptoSeed}.
     */
    private static CryptoKey restoreKeysFromSeed(Context context, final String cryptoSeed,
                                                 IKeyChainActivity activity, Function<Boolean, Void> onStored)
            throws Exception {
        // Any exception from building the key propagates to processCode, which reports it through
        // onError.
        CryptoKey cryptoKey = new CryptoKey(context, cryptoSeed);
        // cryptoKey is now valid

        // now try to store the encrypted keys in the secure store
        cryptoKey.storeSecure(activity, (onKeysStored) -> {
            Log.d(TAG, "Keys restored from words to produce DID = " + cryptoKey.getDid());
            onStored.apply(onKeysStored.exists());
            return null;
        });

        // These two calls do not wait for the store callback. They run as soon as storeSecure
        // returns.
        GmPolicyApplication.getInstance().setUserKeys(cryptoKey);
        GmPolicyApplication.getInstance().getSession().setIsLoggedIn();
        // keys and session info are all set up now ready for login

        return cryptoKey;
    }

    /**
     * Default location to find or save the public key used to sign the OYP approval
     * for the phone by Google.
     * @param context An execution context into which the public key file is to be saved for later use.
     * @return The path to the default location for the public key to sign the OYP code for this phone.
     */
    public static File getPrimePublicKeyFile(Context context) {
        // Fixed name in the app's private files directory, so each successful scan overwrites it.
        return new File(context.getFilesDir(), "prime_public_key");
    }

    /**
     * Location to save the OYP phone approval by Google's signature.
     * @param context An execution context into which the signature should be saved for later retrieval if necessary.
     * @return The constructed path to the preavailing location of the approval signature from Google.
     */
    public static File getGoogleApprovalSignatureFile(Context context) {
        // Fixed name as well. It holds the string "components[6]:components[2]" written by
        // processCode.
        return new File(context.getFilesDir(), "prime_google");
    }

    /**
     * <p>Process a QR code to restore to active {@link CryptoKey} and store the accompanying OYP data.</p>
     * @param qrCodeContents The pipe-separated contents of the scanned QR code.
     */
    public static void processCode(Context context, final String qrCodeContents, ISeedScanner caller,
                                   IKeyChainActivity activity) {
        // Extract the data from the QR code
        String[] components = qrCodeContents.split("\\|");
        // Layout: 0 seed, 1 public-key text, 2 and 6 signature parts, 3 name, 4 alias, 5 OYP seed.
        if (components.length != 7) {
            caller.onError(new Exception("Invalid QR code scanned. Please scan a code from ClearLIFE."));
            return;
        }

        String cryptoSeed = components[0];
        CryptoKey cryptoKey;  // to be the new Crypto Key
        // try to securely restore their seed
        try {
            // A failed secure store is only logged. The restored key is still used for the rest of
            // the steps.
            cryptoKey = restoreKeysFromSeed(context, cryptoSeed, activity,
                    (success) -> {
                        if (!success)
                            Log.w(TAG, "Error storing the newly restored crypto seed.");
                        return null;
                    });
        } catch (Exception e) {
            Log.e(TAG, "Error restoring keys from seed.", e);
            caller.onError(new Exception("Error retrieving cryptographic seed from QR code."));
            return;
        }
        // save the alias and name in our session data
        String name = components[3];
        String alias = components[4];
        // Name and alias are saved only after the key restore has succeeded.
        GmPolicyApplication.getInstance().getSession().setUserData(name, alias);
        Log.i(TAG, "Saved user name and alias to session data.");
        caller.onKeyRestored(name, cryptoKey);

        // save the public key and signature from Google for file registration
        String signature = components[1];
        // Field 6 comes first, so components[6]="X" and components[2]="Y" give "X:Y".
        String signatureResult = String.format("%s:%s", components[6], components[2]);

        File publicKeySaveLocation = getPrimePublicKeyFile(context);
        File googleSignatureSaveLocation = getGoogleApprovalSignatureFile(context);
        try {
            // Files.write creates or truncates. US_ASCII turns any non-ASCII character into '?'.
            Files.write(publicKeySaveLocation.toPath(),
                    signature.getBytes(StandardCharsets.US_ASCII));
            Files.write(googleSignatureSaveLocation.toPath(),
                    signatureResult.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException ioe) {
            Log.e(TAG, "Unable to save public key and signature for Google approval", ioe);
            // Processing continues after this error, so the caller can get onError and then
            // onOypJobFinished.
            caller.onError(new Exception("Error saving Google registration approval."));
        }

        // finally store the encrypted OYP seed
        SecureCharBuffer charBuffer = new SecureCharBuffer();
        charBuffer.append(components[5]);
        try {
            // uses a relative seed file location
            Log.d(TAG, "Attempting to securely store OYP seed.");
            // The seed file name is keyed by the DID of the key restored above.
            CryptoKey.storeSecure(context, CryptoKey.getOypSeedFileName(cryptoKey.getDid()),
                    charBuffer, activity, (success) -> {
                        if (!success.exists())
                            Log.e(TAG, "Error storing OYP seed file to secure store.");
                        return null;
                    });
        } catch (Exception e) {
            Log.d(TAG, "Error encrypting and storing OYP seed.", e);
            // Processing continues here too, so onOypJobFinished still runs after this error.
            caller.onError(new Exception(context.getString(R.string.oypEncryptionError)));
        }

        // The file's existence right now, not the store callback, decides what the caller
        // receives.
        caller.onOypJobFinished(name, alias, CryptoKey.getOypSeedFile(context, cryptoKey.getDid()).exists());
    }


    /**
     * Start the activity to send the finished user data to the server.
     * @param name The user's name.
     * @param alias The user's alias.
     */
    private void segue(String name, String alias) {
        // The ShowSerialNumberActivity result comes back under WIZARD_ACTIVITY_REQUEST and is
        // forwarded to this activity's caller.
        GmPolicyApplication.getInstance().registerUserKeys(name, alias,
                // start the next screen that is shown after a successful registration
                (gmPerson) -> {

                    // after successful OYP we want the user to see a screen showing the box and its serial number
                    Intent intent = new Intent(this, ShowSerialNumberActivity.class);
                    intent.putExtra("wizardRunExtra", isWizard);
                    startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);

                    return null;
                });
    }

    /**
     * Attempt to start fingerprint enrollment from within our app.
     */
    private void startFingerprintEnrollment() {
        // Only a RESULT_OK return under this code reopens the camera. Any other result falls into
        // the scanner branch.
        startActivityForResult(new Intent(Settings.ACTION_FINGERPRINT_ENROLL), REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super is called in this branch and in the unparsed-result branch, but not in the other
        // branches.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_FINGERPRINT_ENROLLMENT) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: fingerprint has been setup successfully!!!");
            openCamera();
        }
        else if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // Passes the wizard's result code and data straight back, then closes.
            setResult(resultCode, data);
            finish();
        } else {

            // Shown for every result reaching this branch. It is hidden again only after a scan is
            // processed.
            progressBar.setVisibility(View.VISIBLE);
            // the scanned QR code is returned from the camera in an Intent
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // if we have a result from the scan then process it
            if (result != null) {

                // make sure that if the user pressed the stop button we catch this and deal with it
                if (result.getContents() == null) {
                    // Null contents mean the scanner was closed without reading a code.
                    btnScanQrCode.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
                } else {
                    // if the user was not a stopper then continue
                    Log.d(TAG, "onActivityResult: QR code scanned.");
                    // Runs synchronously on the UI thread. Passing this routes onError and
                    // onOypJobFinished back to this activity.
                    processCode(this, result.getContents(), this, integrator);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Runs after every branch, including the one that has just called finish.
        integrator.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btnScanQrCode})
    public void onViewClicked(View view) {
        // prevent rapid clicking by delaying the action for 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.btnScanQrCode:

                // Start the camera to scan a QR code.
                if (checkPermission()) {
                    openCamera();
                }
                else {
                    requestPermission();
                }
                break;
        }
    }

    @Override
    public void onKeyRestored(String seed, CryptoKey newKeys) {

        // Views are updated through the main looper, so this callback may be invoked from any
        // thread.
        new Handler(getMainLooper()).post(() -> {
            String possessedName = UiPerson.toPossessivePronoun(seed);
            String lblText = String.format(getString(R.string.showSeedDidMessage), possessedName, newKeys.getMasterDid());
            lblShowSeedDid.setText(lblText);
            lblShowSeedDid.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onOypJobFinished(String name, String alias, boolean oypExists) {
        // if the encrypted file is saved ok then start the UI activity to show the user info
        if (oypExists) {
            segue(name, alias);
        }
        // if file not saved for some reason then inform the user
        else {
            // tell the user that they need fingerprint enrollment
            showMessageOKCancel(getString(R.string.oypNoFingerprint),
                    (dialog, which) -> {
                        Log.i(TAG, "Attempting to start fingerprint enrollment.");
                        BiometricManager manager = BiometricManager.from(this);
                        // Enrollment is launched only when no biometric is enrolled. Any other
                        // status shows an error whose Cancel button leaves the screen.
                        if (manager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                            Log.d(TAG, "Biometric manager OK; starting enrollment.");
                            startFingerprintEnrollment();
                        }
                        else {
                            Log.w(TAG, "Cannot start enrollment automatically. Showing error to user.");
                            showMessageOKCancel(getString(R.string.oypFingerprintNoAuto),
                                    null, (d, w) -> onBackPressed());
                        }
                    },
                    (dialog, which) -> onBackPressed()
            );

        }
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "Error processing seed", e);
        GmPolicyApplication.getInstance().threadSafeToast(getString(R.string.scanSeedNoKeys));
    }
}
