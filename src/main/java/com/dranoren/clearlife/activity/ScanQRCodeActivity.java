/*
 * Lets the user scan a QR code holding an OYP seed, shows it back as a redrawn QR image, stores it
 * encrypted under a person's identifier, and then moves on to the next screen. A click on the scan
 * button checks the camera permission and opens the scanner. Its result reaches onActivityResult,
 * then doOypSeedSave, which picks the identifier, then saveOypSeed, which hands the seed to
 * CryptoKey. The storage callback calls qrDoneCheck, which either records the time and calls segue
 * or offers fingerprint enrollment; a successful enrollment reopens the camera. Static helpers
 * read, write, delete and split a seed copy kept in a fixed file, and buildWizardOypCodeIntent
 * uses them to skip scanning when that copy exists. Flags set from intent extras in onCreate steer
 * the layout, the saving path and the final navigation.
 */
package com.dranoren.clearlife.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.ChildSignupInfoActivity;
import com.dranoren.clearlife.family.ChooseAvatarActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.helper.ColoredQRGenerator;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.service.MandatoryAppsService;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

public class ScanQRCodeActivity extends AppCompatActivity {

    @BindView(R.id.btnScanQrCode) Button btnScanQrCode;
    @BindView(R.id.btnSkipOYP) Button btnSkipOYP;

    @BindView(R.id.imgAvatar) ImageView imgAvatar;
    @BindView(R.id.lblAccountMemberName) TextView lblAccountMemberName;
    @BindView(R.id.txtLegallyMessage) TextView txtLegallyMessage;

    @BindView(R.id.layoutScanOypFor) LinearLayout layoutScanOypFor;
    @BindView(R.id.layoutRegular) LinearLayout layoutRegular;

    @BindView(R.id.qrCodeIV) ImageView imgQrCode;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final String TAG = "ScanQrCode";
    /**
     * Fraction of the screen width used for the square QR image; a 1080 px wide screen gives a 972
     * x 972 bitmap.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.90f;
    /**
     * Format for the prefs key; the identifier replaces %s, so "abc" becomes "activities/abc".
     */
    public static final String OYP_DONE_PREFS_KEY = "activities/%s";
    /**
     * Matched in onActivityResult to tell a finished fingerprint enrollment apart from a scanner
     * result.
     */
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 55;
    /**
     * When true, segue only sets RESULT_OK and finishes, without starting another screen.
     */
    public static final String ACCOUNT_OYP_RESCAN_EXTRA = "accountOypRescan";

    /**
     * Created in onCreate, passed to both CryptoKey store calls, and given every activity result,
     * so it must exist before any result arrives.
     */
    private KeychainIntegrator integrator;
    /**
     * Time of the last accepted click, used by onViewClicked to drop clicks that come less than a
     * second later.
     */
    private long mLastClickTime = 0;

    private boolean isWizard = false;
    private boolean isAdding = false;
    private boolean isAccountOyp = false;

    /**
     * Set by saveOypSeed when a wizard seed has the form prefix:seed.
     */
    private String managerPrefix = null;
    /**
     * The seed actually stored: the raw scan, or the part after the colon in wizard mode.
     */
    private String usableSeed = null;

    /**
     * Non-null when scanning for a specific account member; it changes the layout, the skip
     * button, the identifier used and the screen opened afterwards.
     */
    private UiPolicyContainer targetPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_q_r_code);
        ButterKnife.bind(this);

        // Devices whose model string contains this name get a different ownership text.
        if(Build.MODEL.contains("FreedomPhone")) {
            txtLegallyMessage.setText(R.string.oypOwnershipFreedom);
        }

        Bundle extras = getIntent().getExtras();

        // These flags are read straight from the intent with false as default, so they work even
        // when there is no extras bundle.
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        isAdding = getIntent().getBooleanExtra("isAddingDevice",false);
        isAccountOyp = getIntent().getBooleanExtra(ACCOUNT_OYP_RESCAN_EXTRA,false);
        if (extras != null) {
            // doOypSeedSave later casts this to UiPerson, so the extra is expected to hold one.
            targetPolicy = extras.getParcelable("seedTargetExtra");
            if(targetPolicy != null) {
                btnSkipOYP.setText(R.string.oypGoBack);

                int id = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(),
                        targetPolicy.getAvatarTag());
                imgAvatar.setImageResource(id);
                lblAccountMemberName.setText(targetPolicy.getName());

                // INVISIBLE keeps the hidden layout's space, so both layouts occupy the same area.
                layoutRegular.setVisibility(View.INVISIBLE);
                layoutScanOypFor.setVisibility(View.VISIBLE);
            } else {
                regularLayoutFlow();
            }
        } else {
            regularLayoutFlow();
        }

        integrator = new KeychainIntegrator(this);

        // Runs on every creation of this screen, independent of the scan.
        startAutoUpdateApps();
    }

    private void startAutoUpdateApps() {
        // Posting defers scheduling until after onCreate returns; the no-argument Handler uses the
        // main thread's looper here.
        new Handler().post(() -> {
            // A fixed job id of 0 means a new schedule replaces any pending job with that id, so
            // repeated opens do not queue duplicates.
            JobInfo jobInfo = new JobInfo.Builder(0,
                    new ComponentName(this, MandatoryAppsService.class))
                    .setMinimumLatency(0)
                    .setOverrideDeadline(2000) // Run the job within 2 seconds
                    .build();
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(jobInfo);
        });
    }

    private void regularLayoutFlow() {
        btnSkipOYP.setText(R.string.oypSkipOyp);
        layoutRegular.setVisibility(View.VISIBLE);
        layoutScanOypFor.setVisibility(View.INVISIBLE);
    }

    /**
     * The ZXing integrator starts the capture screen for a result, which comes back through
     * onActivityResult and IntentIntegrator.parseActivityResult.
     */
    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");

        //Initialize scan object
        IntentIntegrator qrScan = new IntentIntegrator(ScanQRCodeActivity.this);
        qrScan.setPrompt("Scan a QR code");
        qrScan.setBeepEnabled(true);

        qrScan.setCaptureActivity(CaptureActivityPortrait.class);
        // Lock the orientation so your camera doesn't rotate unless you handle the onConfigurationChange and rotate it
        qrScan.setOrientationLocked(true);

        // Start QR code scanner
        qrScan.initiateScan();

    }

    /**
     * Method checks whether camera permission has been granted or not
     * @return boolean value.
     */
    private boolean checkPermission() {
        // Only the camera permission decides whether scanning can start.
        Log.d(TAG, "Checking camera permissions.");
        int micPersmission = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        return (micPersmission == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        Log.d(TAG, "Requesting camera permission and r/w storage permission");

        // The results come back in this array order, so grantResults[0] in
        // onRequestPermissionsResult is the camera answer.
        requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        // The dialog is built on the UI thread, so callers on any thread can use it; a null
        // listener leaves that button to just dismiss.
        runOnUiThread(() ->
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults can be empty when the request is interrupted, and this case then
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Permission granted to use camera.");

                    // main logic
                    openCamera();
                } else {
                    Toast.makeText(this, getString(R.string.permissionDenied), Toast.LENGTH_SHORT).show();
                    // While the camera is still denied, OK in the explanation dialog asks again,
                    // so the user can loop until they grant it or press Cancel.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        showMessageOKCancel(getString(R.string.oypPermissionsFailure),
                                (dialog, which) -> requestPermission(), null);
                    }
                }
                break;
        }
    }

    //region MDM

    /**
     * Get the prefs key under which the time of a successful OYP scan for an ID is stored.
     */
    public static String getOypDonePrefsKey(String did) {
        // Used by qrDoneCheck to store the epoch milliseconds of the successful scan.
        return String.format(OYP_DONE_PREFS_KEY, did);
    }

    /**
     * Location to store MDM generated OYP, in case of user enrollment without a secure lock screen.
     * @return the file that holds the MDM OYP
     */
    public static File getMdmOypFile() {
        // A fixed absolute path outside the app's own storage, shared by the load, store and
        // remove helpers.
        return new File("/data/clearmdm/oyp");
    }

    public static boolean removeMdmOypFile() {
        File f = getMdmOypFile();
        if(f.exists()) {
            // Returns true only if the file existed and was deleted; false when it was missing or
            // deletion failed.
            return f.delete();
        } else {
            return false;
        }
    }

    /**
     * Retrieve the MDM generated OYP if it is available.
     */
    public static String loadMdmOyp() {
        File mdmOypFile = ScanQRCodeActivity.getMdmOypFile();
        if(mdmOypFile.exists()) {
            try {
                // Reads the whole file as US-ASCII; any read error is logged, and the method falls
                // through to return null.
                return new String(Files.readAllBytes(mdmOypFile.toPath()), StandardCharsets.US_ASCII);
            } catch (IOException e) {
                Log.e(TAG, "While reading MDM OYP file from /data/clearmdm", e);
            }
        } else {
            Log.d(TAG, "MDM OYP file does not exist in /data/clearmdm.");
        }
        return null;
    }

    /**
     * Save the entire value of the MDM generated OYP,
     * which would be either the entire seed, or the prefix:seed pair.
     * @param oypSeed the textual OYP seed to save
     */
    private void storeMdmOyp(String oypSeed) {
        File f = ScanQRCodeActivity.getMdmOypFile();
        try {
            // Writes the raw text, including any prefix, replacing earlier content; failures are
            // only logged, and saving continues.
            Files.write(f.toPath(), oypSeed.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG, "Error trying to store copy of OYP in /data/clearmdm.", e);
        }
    }

    /**
     * Separate the manager prefix used for MDM OYPs to the seed that remains.
     * @param mdmOyp from loadMdmOyp, or a scanned code
     * @return a pair (manager prefix, remaining seed)
     */
    public static Pair<String, String> splitMdmSeed(String mdmOyp) {
        Pair<String, String> result = null;
        // Needs exactly two parts: "m1:xyz" gives ("m1", "xyz") and ":xyz" gives ("", "xyz"), but
        // "a:b:c" has three parts, and "abc:" has one because split drops trailing empty strings,
        // so both give null.
        String[] prefixAndSeed = mdmOyp.split(":");
        if(prefixAndSeed.length == 2) {
            result = new Pair<>(prefixAndSeed[0], prefixAndSeed[1]);
        } else {
            Log.w(TAG, "Seed included a prefix character, but incorrect number of parts.");
        }
        return result;
    }

    //endregion

    private boolean isKeyguardSecure() {
        KeyguardManager manager = this.getSystemService(KeyguardManager.class);
        // A missing KeyguardManager counts as no secure lock screen.
        return (manager != null) && manager.isKeyguardSecure();
    }

    private void qrDoneCheck(String did, boolean didSave) {
        // Success needs a saved file and, outside the wizard, an existing user OYP for this
        // identifier; otherwise the user gets the fingerprint prompt.
        if (didSave && (isWizard || GmPolicyApplication.getInstance().hasUserOyp(did))) {
            SharedPrefs.getInstance(getApplicationContext())
                    .saveLong(getOypDonePrefsKey(did), Instant.now().toEpochMilli());
            segue();
        } else {
            // Showing message dialog to guide the user to create fingerprint
            showMessageOKCancel(getString(R.string.oypNoFingerprint), (dialog, which) -> {
                Log.i(TAG, "Attempting to start fingerprint enrollment.");

                // Enrollment can only be started when no biometrics are enrolled yet.
                BiometricManager bm = BiometricManager.from(this);
                int biometricState = bm.canAuthenticate();
                // Any other state, such as no biometric hardware or fingerprints already enrolled,
                // leads to a second dialog whose Cancel leaves the screen.
                if (biometricState == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                    Log.d(TAG, "Biometric manager OK; starting enrollment.");
                    startFingerprintEnrollment();
                } else {
                    Log.w(TAG, "Cannot start enrollment automatically. Showing error to user.");
                    showMessageOKCancel(getString(R.string.oypFingerprintNoAuto),
                            null, (dialog1, which1) -> onBackPressed());
                }
            }, (dialog, which) -> onBackPressed());
        }
    }

    private void saveOypSeed(String did, String seed) {
        usableSeed = seed; // fallback

        // MDM setup: the seed carries a manager prefix
        if(isWizard && seed.contains(":")) {
            Pair<String, String> pair = splitMdmSeed(usableSeed);
            if(pair == null) {
                // A malformed prefixed seed stops here: nothing is stored and qrDoneCheck is not
                // called, so the user stays on this screen with the scan button.
                BaseApplication.getInstance().threadSafeToast("Wrong OYP code has been scanned. ");
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                return;
            } else {
                managerPrefix = pair.first;
                usableSeed = pair.second;
            }
        }

        SecureCharBuffer seedBuffer = new SecureCharBuffer();
        seedBuffer.append(usableSeed);

        // In case we're unable to get keys, e.g., user must set a fingerprint
        try {
            // Wizard without a secure lock screen: the raw scan, with its prefix, is also kept in
            // the MDM file, and the seed is stored with the direct-boot-aware variant.
            if (isWizard && !isKeyguardSecure()) {
                storeMdmOyp(seed);
                CryptoKey.storeSecureDirectBootAware(this,
                        CryptoKey.getOypSeedFileName(did), seedBuffer,
                        integrator, resultSeedFile -> {
                            // A null or missing result file is passed to qrDoneCheck as a failed
                            // save, which leads to the fingerprint prompt.
                            qrDoneCheck(did, resultSeedFile != null && resultSeedFile.exists());
                            return null;
                        });

            } else {
                CryptoKey.storeSecure(this,
                        CryptoKey.getOypSeedFileName(did), seedBuffer,
                        integrator, resultSeedFile -> {
                            // Here a missing result file or identifier is treated as a bad code:
                            // toast, hide progress, and no qrDoneCheck.
                            if(resultSeedFile == null || did == null) {
                                BaseApplication.getInstance().threadSafeToast("Wrong OYP code has been scanned. ");
                                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            } else {
                                qrDoneCheck(did, resultSeedFile.exists());
                            }
                            return null;
                        });
            }
        } catch (Exception e) {
            Log.d(TAG, "Error encrypting and storing OYP seed.", e);
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.oypEncryptionError),
                    Toast.LENGTH_LONG).show());
            // A thrown error counts as a failed save, so the user is offered fingerprint
            // enrollment.
            qrDoneCheck(did, false);
        }
    }

    private void segue() {
        Log.d(TAG, "Setting result for calling wizard activity.");
        Intent data = new Intent();
        // This data-carrying result stays in place unless isAccountOyp replaces it below with a
        // bare RESULT_OK.
        data.putExtra("enrollment", "self-oyp");
        setResult(RESULT_OK, data);

        if(isAccountOyp) {
            setResult(RESULT_OK);
        } else {
            // Four exits: account rescan sets only the result; wizard opens the landing page;
            // outside the wizard, no user keys opens the landing page, and otherwise the child
            // signup screen or the main screen opens, depending on targetPolicy.
            if (!isWizard) {
                CryptoKey userKeys = GmPolicyApplication.getInstance().getUserKeys();

                if (userKeys == null) {
                    Log.d(TAG, "Navigating to landing page for self setup, non-wizard, no user keys.");
                    Intent intent = new Intent(ScanQRCodeActivity.this, LandingPageActivity.class);
                    // isWizard is always false on this branch.
                    intent.putExtra("wizardRunExtra", isWizard);
                    startActivity(intent);
                } else {
                    if(targetPolicy != null) {
                        startActivity(ChildSignupInfoActivity.getSignupInfoIntent(this, targetPolicy, isAdding));
                    } else {
                        startActivity(new Intent(ScanQRCodeActivity.this, MainActivity.class));
                    }
                }
            } else {
                Log.d(TAG, "Navigating to landing page for self setup.");
                Intent intent = new Intent(ScanQRCodeActivity.this, LandingPageActivity.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivity(intent);
            }
        }
        // Every path closes this screen, so the caller receives the result set above.
        finish();
    }

    public static Intent buildWizardOypCodeIntent(Activity parent) {
        String maybeMdmOyp = ScanQRCodeActivity.loadMdmOyp();

        Intent intent;
        // No MDM file means a normal scan; a file without a colon is used whole as the seed with a
        // null prefix, and otherwise it is split into prefix and seed.
        if (maybeMdmOyp == null) {
            intent = new Intent(parent, ScanQRCodeActivity.class);
        } else {
            if(!maybeMdmOyp.contains(":")) {
                intent = WifiSetupWizard.buildSetupIntent(parent, null,maybeMdmOyp);
            } else {
                Pair<String, String> pair = splitMdmSeed(maybeMdmOyp);
                intent = WifiSetupWizard.buildSetupIntent(parent, pair.first, pair.second);
            }
        }

        return intent;
    }

    private void startFingerprintEnrollment() {
        Intent enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        // The system enrollment screen answers with this request code, and onActivityResult
        // reopens the camera only when it returns RESULT_OK.
        startActivityForResult(enrollIntent, REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_FINGERPRINT_ENROLLMENT) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: fingerprint has been setup successfully!!!");
            openCamera();
        } else {
            // parseActivityResult returns null for request codes that are not the scanner's, and
            // those results go to super.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // Null contents means the scan was cancelled; the scan button is shown again so
                // the user can retry.
                if (result.getContents() == null) {
                    btnScanQrCode.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
                } else {
                    // QR scanner out display QR code
                    Log.d(TAG, "onActivityResult: QR code scanned.");

                    final String qr = result.getContents();
                    // createQRImage can return null on failure, which leaves the image view empty.
                    imgQrCode.setImageBitmap(createQRImage(qr, ColoredQRGenerator.Colors.CLEAR));

                    // set progress bar
                    progressBar.setVisibility(View.VISIBLE);

                    // The save runs 150 ms later on the main thread, after the progress bar has
                    // been made visible.
                    new Handler().postDelayed(() -> {
                        doOypSeedSave(qr);
                        BaseApplication.refreshOypInService();
                    }, 150);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Every result, including ones handled above, is also forwarded to the integrator.
        integrator.onActivityResult(requestCode, resultCode, data);
    }

    private void doOypSeedSave(String qr) {
        // Only a non-self target uses its own identifier; targetPolicy must be a UiPerson here.
        if(targetPolicy != null && !((UiPerson) targetPolicy).isSelf()) {
            saveOypSeed(targetPolicy.getDid(), qr);
        } else {
            // Set things up to use the correct keypair, first check self
            CryptoKey userKeys = GmPolicyApplication.getInstance().getUserKeys();
            if(userKeys != null) {
                saveOypSeed(userKeys.getDid(), qr);
            } else {
                // Without user keys the literal string "null" becomes the identifier, so the seed
                // file name and prefs key are built from it.
                saveOypSeed("null", qr);
            }
        }
    }

    private Bitmap createQRImage(String qrInputText, ColoredQRGenerator.Colors color) {
        //Find screen size
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        // The bitmap is square, with both sides set to 90% of the display width in pixels.
        int smallerDimension = (int) (width * QR_IMAGE_WIDTH_RATIO);

        //Encode with a QR Code image
        Bitmap bitmap;
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(qrInputText,
                    BarcodeFormat.QR_CODE, smallerDimension, smallerDimension, null);
            bitmap = ColoredQRGenerator.createBitmap(bitMatrix, color);
        } catch (Exception e) {
            // Any encoding or drawing error gives a short toast and a null bitmap instead of
            // propagating.
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
            bitmap = null;
        }
        return bitmap;
    }

    @OnClick({R.id.btnScanQrCode, R.id.btnSkipOYP})
    public void onViewClicked(View view) {
        // Clicks within 1000 ms of the last accepted one are ignored, on top of the binding's own
        // debouncing.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.btnScanQrCode:
                if (checkPermission()) {
                    openCamera();
                } else {
                    requestPermission();
                }
                break;
            case R.id.btnSkipOYP:
                // With no target, skipping needs confirmation, and OK runs segue on the main
                // looper; with a target, the button reads "go back" and the screen just closes
                // without setting a result.
                if(targetPolicy == null) {
                    showMessageOKCancel(getString(R.string.oypCancelConfirm), (dialog, which) ->
                            new Handler(getMainLooper()).post(this::segue),
                    null);
                } else {
                    finish(); // we just go back.
                }
                break;
            default:
                break;
        }
    }
}
