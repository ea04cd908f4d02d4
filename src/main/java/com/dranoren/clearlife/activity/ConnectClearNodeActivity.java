/*
 * Pairs the device with a node through two QR scans: an OTP code and an OYN code, each read by a
 * portrait-locked ZXing capture screen and sent to onActivityResult under its own request code. An
 * OTP scan may carry a host after a comma, which is saved, and its code is redrawn as a blue QR
 * image. An OYN scan is redrawn and then encrypted to a per-DID seed file through
 * CryptoKey.storeSecure, whose callback either records a completion timestamp in SharedPrefs or
 * offers fingerprint enrollment. The connect button becomes visible only once both codes are held;
 * pressing it sends the OTP to the API and, on success, moves to the dashboard. ProgressHandler
 * tracks the connect and save steps by their task keys.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.biometric.BiometricManager;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.databinding.ActivityConnectClearnodeBinding;
import com.dranoren.clearlife.family.DashboardActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.helper.ColoredQRGenerator;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.helper.ProgressBehavior;
import com.dranoren.clearlife.helper.ProgressHandler;
import com.dranoren.clearlife.networking.Api;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;

import java.time.Instant;
import java.util.Arrays;

public class ConnectClearNodeActivity extends BaseActivity {
    private static final String TAG = "ConnectClearNodeActivity";
    /**
     * Task keys passed to ProgressHandler; the started, completed and failure calls for one task
     * must use the same key.
     */
    private static final String CONNECT_NODE_TASK = "task/connectClearNode";
    private static final String SAVE_OYN_TASK = "task/saveOynCode";
    /**
     * Pattern filled with a DID by getOynDonePrefsKey, so DID "abc" gives the key
     * "activities/oyn/abc".
     */
    public static final String OYN_DONE_PREFS_KEY = "activities/oyn/%s";
    /**
     * The two scan codes must differ from each other and from REQUESTCODE_FINGERPRINT_ENROLLMENT,
     * because onActivityResult routes on them and passes every other code to super.
     */
    private static final int OTP_SCAN_REQUEST_CODE = 221;
    private static final int OYN_SCAN_REQUEST_CODE = 222;
    /**
     * Fraction of the display width used for the square QR image, so a 1080 px wide screen gives a
     * 972 x 972 px code.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.90f;
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 55;
    private ActivityConnectClearnodeBinding binding;
    private ProgressHandler progressHandler;
    private KeychainIntegrator integrator;
    /**
     * Each code stays null until its scan returns content, and the connect button is shown only
     * when both are non-null.
     */
    private String otpCode;
    private String oynCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConnectClearnodeBinding.inflate(getLayoutInflater());
        final View root = binding.getRoot();
        setContentView(root);
        // The progress bar in the layout shows running tasks, and a completed connect task is
        // reported as a toast.
        progressHandler = new ProgressHandler(this, null, binding.progressBar);
        progressHandler.setCompletedBehavior(CONNECT_NODE_TASK, ProgressBehavior.toast);
        integrator = new KeychainIntegrator(this);
        // Hidden until both codes are scanned; updateOtpImage and qrDoneCheck are the only places
        // that reveal it.
        binding.btnConnectNode.setVisibility(View.INVISIBLE);

        bindEvents();
    }

    private void bindEvents() {
        // The layout and the image of each section start the same scan, so a tap anywhere in the
        // section works.
        binding.layoutOtpQr.setOnClickListener(this::scanOtpCode);
        binding.imgOtpQrCode.setOnClickListener(this::scanOtpCode);
        binding.imgQrCode.setOnClickListener(this::scanOynCode);
        binding.layoutOynCode.setOnClickListener(this::scanOynCode);
        binding.btnConnectNode.setOnClickListener(this::connectNodeApiCall);
    }

    private void connectNodeApiCall(View v) {
        // Stops before any network work when no OTP has been scanned.
        if(otpCode ==null){
            threadSafeToast(this,getString(R.string.oynInvalidOtpCode));
            return;
        }
        Api api = BaseApplication.getInstance().getApi();
        // Returns before onTaskStarted, so no progress entry is left open when the API is
        // unavailable.
        if (api == null) {
            threadSafeToast(this,getString(R.string.oynSyncApiError));
            return;
        }
        // The task is started first so the progress bar shows during the 250 ms delay below.
        progressHandler.onTaskStarted(CONNECT_NODE_TASK, getString(R.string.oynSyncNodeTaskDescription));
        // The no-argument Handler uses the calling thread's looper, here the UI thread, and runs
        // the API call 250 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            api.connectClearNode(this, otpCode, response -> {
                // The outcome is applied through runOnUiThread because it updates the progress bar
                // and starts an activity.
                runOnUiThread(() -> {
                    // A null response and a non-success response both count as failure and leave
                    // the user on this screen.
                    if (response == null || !response.isSuccess()) {
                        progressHandler.onTaskFailure(CONNECT_NODE_TASK, new Throwable("Non-success API response."));
                    } else {
                        progressHandler.onTaskCompleted(CONNECT_NODE_TASK);
                        segue();
                    }
                });
                return null;
            });
        }, 250);
    }

    private void segue() {
        Intent i = new Intent(this, DashboardActivity.class);
        // With CLEAR_TOP, an existing DashboardActivity in the task has the activities above it
        // cleared, and finish() also removes this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        runOnUiThread(() -> {
            startActivity(i);
            finish();
        });
    }

    /**
     * The request code set here comes back to onActivityResult and tells it which of the two codes
     * was scanned.
     */
    private void openCamera(int requestCode, String prompt) {
        Log.d(TAG, "Opening camera to scan code.");
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setPrompt(prompt);
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class); // landscape or portrait is same because of this activity (portrait)
        intentIntegrator.setRequestCode(requestCode);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }


    private void scanOtpCode(View v) {
        openCamera(OTP_SCAN_REQUEST_CODE, getString(R.string.oynOTPScanPrompt));
    }

    private void scanOynCode(View v) {
        openCamera(OYN_SCAN_REQUEST_CODE, getString(R.string.oynOYNScanPrompt));
    }

    /**
     * Encodes the text as a width x width BitMatrix and colours it with ColoredQRGenerator; on any
     * encoding error it shows a toast and returns null, which the caller then passes to
     * setImageBitmap.
     */
    private Bitmap createQRImage(String qrCode, ColoredQRGenerator.Colors color) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x * QR_IMAGE_WIDTH_RATIO);

        Bitmap bmpResult;

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(qrCode, BarcodeFormat.QR_CODE, width, width, null);
            bmpResult = ColoredQRGenerator.createBitmap(matrix, color);
        } catch (Exception e) {
            bmpResult = null;
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
        }

        return bmpResult;
    }

    /**
     * Either scan may arrive first, so both this method and qrDoneCheck check that both codes are
     * present before revealing the connect button.
     */
    private void updateOtpImage() {
        if (otpCode != null) {
            Bitmap bmpQr = createQRImage(otpCode, ColoredQRGenerator.Colors.BLUE);
            binding.imgOtpQrCode.setImageBitmap(bmpQr);
            if (otpCode != null && oynCode != null) {
                binding.btnConnectNode.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "Not showing QR code for OTP code; no code to show.");
        }
    }

    /**
     * The settings result returns with code 55, which onActivityResult hands to super because it
     * is not a scan code.
     */
    private void startFingerprintEnrollment() {
        Intent enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        startActivityForResult(enrollIntent, REQUESTCODE_FINGERPRINT_ENROLLMENT);
    }

    public static String getOynDonePrefsKey(String did) {
        return String.format(OYN_DONE_PREFS_KEY, did);
    }

    /**
     * Success needs both the encrypted file to exist and GmPolicyApplication to report an OYN for
     * the DID; otherwise the save task fails and a dialog offers enrollment, going back if the
     * user cancels.
     */
    private void qrDoneCheck(String did, boolean saved) {
        if (!saved || !GmPolicyApplication.getInstance().hasUserOyn(did)) {
            progressHandler.onTaskFailure(SAVE_OYN_TASK, new Throwable("OYN seed not saved."));
            showMessageOKCancel(getString(R.string.oypNoFingerprint), (dialog, id) -> {
                Log.i(TAG, "Attempting to start fingerprint enrollment.");
                BiometricManager biometricManager = BiometricManager.from(ConnectClearNodeActivity.this);
                // Enrollment is opened only when the device reports that no biometric is enrolled;
                // for any other status a second dialog explains the problem and its second
                // listener goes back.
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                    Log.d(TAG, "Biometric manager OK; starting enrollment.");
                    startFingerprintEnrollment();
                } else {
                    Log.w(TAG, "Cannot start enrollment automatically. Showing error to user.");
                    showMessageOKCancel(
                            getString(R.string.oypFingerprintNoAuto),
                            null,
                            (dialog2, which) -> onBackPressed()
                    );
                }
            }, (dialog, id) -> {
                onBackPressed();
            });
        } else {
            SharedPrefs spf = SharedPrefs.getInstance(getApplicationContext());
            // A stored epoch-millisecond timestamp under the per-DID key marks the OYN step as
            // done for that user.
            spf.saveLong(getOynDonePrefsKey(did), Instant.now().toEpochMilli());

            progressHandler.onTaskCompleted(SAVE_OYN_TASK);
            // qrDoneCheck can run inside the storeSecure callback, so the view change is posted to
            // the UI thread.
            runOnUiThread(()->{
                if(otpCode!=null&&oynCode!=null){
                    binding.btnConnectNode.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Copies the OYN code into a SecureCharBuffer and encrypts it to a file named from the DID;
     * success is judged only by whether the returned file exists.
     */
    private void saveOynSeed() {
        Log.i(TAG, "Encrypting OYN code into ClearLIFE storage.");
        progressHandler.onTaskStarted(SAVE_OYN_TASK, getString(R.string.oynSaveTaskDescription));

        SecureCharBuffer buf = new SecureCharBuffer();
        // Needs user keys to be set on BaseApplication already, since the DID names the seed file
        // and the done key.
        String did = BaseApplication.getInstance().userKeys.getDid();

        buf.append(oynCode);
        try {
            CryptoKey.storeSecure(this, CryptoKey.getOynSeedFileName(did), buf, integrator, (resultFile) -> {
                qrDoneCheck(did, resultFile.exists());
                return null;
            });
        } catch (Exception e) {
            Log.d(TAG, "Error encrypting and storing OYN seed.", e);
            Toast.makeText(this, getString(R.string.oynEncryptionError), Toast.LENGTH_LONG).show();
            qrDoneCheck(did, false);
        }
    }

    /**
     * Each new OYN scan redraws the image and repeats the save.
     */
    private void updateOynImage() {
        if (oynCode != null) {
            Bitmap bmpQr = createQRImage(oynCode, ColoredQRGenerator.Colors.CLEAR);
            binding.imgQrCode.setImageBitmap(bmpQr);
            saveOynSeed();
        } else {
            Log.d(TAG, "Not showing QR code for OYN code; no code to show.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the two scan codes are handled here; the enrollment result and any others go to
        // super.
        if (requestCode == OYN_SCAN_REQUEST_CODE || requestCode == OTP_SCAN_REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            // A cancelled scan gives null contents, so the toast shows and both stored codes stay
            // as they were.
            if (result.getContents() == null) {
                Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "onActivityResult: scan result received.");
                switch (requestCode) {
                    case OTP_SCAN_REQUEST_CODE:
                        String text = result.getContents();
                        // The OTP payload is "code,host": "123456,node.local" stores OTP "123456"
                        // and saves host "node.local", while "123456" or "123456," gives one part,
                        // because split drops trailing empty strings, so no host is saved.
                        String[] parts = text.split(",");
                        Log.d(TAG, "OTP QR scan got " + Arrays.toString(parts));
                        otpCode = parts[0];
                        if (parts.length > 1) {
                            BaseApplication.saveClearNodeHost(parts[1]);
                        } else {
                            Log.d(TAG,"Don't have enough pieces to extract a ClearNODE host name");
                        }
                        updateOtpImage();
                        break;
                    case OYN_SCAN_REQUEST_CODE:
                        // The OYN payload is kept whole, without splitting.
                        oynCode = result.getContents();
                        updateOynImage();
                        break;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
