/*
 * Lets a user turn off ClearGM by scanning a signed QR code, and offers static helpers that
 * disable it with or without dialogs. A scan result goes from onActivityResult to processCode,
 * which verifies the code's signature. disableGm then initializes the disable salt, reads the salt
 * file one second later and calls disableClearGm, and checkDisabled polls until the change shows
 * or it gives up. Each dialog on that path runs the caller's callback when OK is pressed, and here
 * that callback is segue. The Handler created without a looper argument in disableGm and
 * processBackgroundDisabling binds to the calling thread, so that thread needs a Looper.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.activity.CaptureActivityPortrait;
import com.dranoren.clearlife.activity.ChoosePlanActivity;
import com.dranoren.dlt.SharedPrefs;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;

public class ScanDisableGmActivity extends AppCompatActivity {

    private static final String TAG = "ScanSerialNoActivity";
    /**
     * Preferences key under which checkDisabled stores the epoch-millisecond time at which ClearGM
     * was seen disabled.
     */
    public static final String IS_DISABLED_PREFS_KEY = "isClearGmDisabled";
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds. It starts at 0, so the
     * first click after boot passes the one-second debounce.
     */
    private long mLastClickTime = 0;

    @BindView(R.id.btnScanQrCode)
    Button btnScanQrCode;
    @BindView(R.id.btnGoBack)
    Button btnGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_disable_gm);
        ButterKnife.bind(this);
    }

    /**
     * Launches the ZXing scanner in a portrait-locked capture activity; its result arrives through
     * onActivityResult.
     */
    private void openCamera() {
        Log.d(TAG, "Opening camera to scan code.");
        IntentIntegrator fullIntegrator = new IntentIntegrator(this);
        fullIntegrator.setPrompt("Scan a QR code");
        fullIntegrator.setBeepEnabled(true);
        fullIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
        fullIntegrator.setOrientationLocked(true);
        fullIntegrator.initiateScan();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onClick)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Returns the first line of the salt file, or null when the file is missing, empty or cannot
     * be read; callers treat null as a failure to disable.
     */
    public static String getDisableSalt() {
        String salt = null;
        File saltFile = getDisableSaltFile();

        if (saltFile.exists()) {
            try {
                salt = Files.readAllLines(saltFile.toPath()).stream().findFirst().orElse(null);
            } catch (IOException e) {
                Log.e(TAG, "Error reading the contents of the disable salt file.", e);
            }
        } else {
            Log.w(TAG, "Disable salt file does not exist.");
        }

        return salt;
    }

    public static File getDisableSaltFile() {
        File saltFile = new File("/data/data/com.dranoren.clearlife/files/disable_salt");
        return saltFile;
    }

    /**
     * Expects exactly "salt:signature". For example "abc" gives one element and "a:b:c" gives
     * three, and "a:" also gives one because split drops trailing empty strings; all of these get
     * the invalid-code toast. The salt from the code is used only to verify the signature, while
     * disabling reads its salt from the salt file.
     */
    private void processCode(String qrCode) {
        String[] encodedElements = qrCode.split(":");

        if (encodedElements.length != 2) {
            Log.e(TAG, "Wrong number of encoded elements in disable code.");
            GmPolicyApplication
                    .getInstance()
                    .threadSafeToast(getString(R.string.scanDisableInvalidCode));
            return;
        }

        String salt = encodedElements[0];
        String signature = encodedElements[1];

        boolean signatureValid = GmPolicyApplication
                .getInstance()
                .verifyPrimeSignature(signature, salt);

        if (signatureValid) {
            // segue runs only after the user presses OK on the success or error dialog that
            // follows.
            disableGm(this, this::segue);
        } else {
            Log.e(TAG, "Disable code signature did not verify.");
            GmPolicyApplication
                    .getInstance()
                    .threadSafeToast(getString(R.string.scanDisableInvalidCode));
        }
    }

    /**
     * Reports a failed disable. Pressing OK still runs the callback, so the caller moves on even
     * when disabling failed.
     */
    private static void showGenericErrorDialog(Activity activity, Runnable runCallback) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.scanDisableError))
                .setPositiveButton("OK", (dialog, which) -> {
                    if (runCallback != null) {
                        runCallback.run();
                    }
                })
                .create()
                .show();
    }

    public static void disableGm(Activity activity, Runnable runCallback) {
        // The salt must be initialized before processDisabling reads the salt file, which happens
        // one second later on the calling thread's looper.
        SystemProperties.initializeClearGmDisableSalt();

        Handler handler = new Handler();
        handler.postDelayed(() ->
                processDisabling(activity, runCallback), 1000);
    }

    /**
     * Polls up to three times whether ClearGM has been disabled and reports the outcome in a dialog.
     */
    private static void checkDisabled(int attemptNo, Activity activity, Runnable runCallback) {
        // With attemptNo 0, 1 and 2, each check fires 1500 ms after the previous one, so ClearGM
        // is checked at 1.5 s, 3 s and 4.5 s after disableClearGm. A call with attemptNo 3 shows
        // the generic error instead.
        if (attemptNo < 3) {
            // Uses the main looper, so the dialogs below are built on the UI thread whatever
            // thread called in.
            Handler handler = new Handler(activity.getMainLooper());

            handler.postDelayed(() -> {
                if (!SystemProperties.isClearGmEnabled()) {
                    SharedPrefs.getInstance(activity).saveLong(IS_DISABLED_PREFS_KEY, Instant.now().toEpochMilli());

                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.scanDisableRestartManual))
                            .setPositiveButton("OK", (dialog, which) -> {
                                if (runCallback != null) {
                                    runCallback.run();
                                }
                            })
                            .create()
                            .show();
                } else {
                    checkDisabled(attemptNo + 1, activity, runCallback);
                }
            }, 1500);
        } else {
            showGenericErrorDialog(activity, runCallback);
        }
    }

    /**
     * A null salt skips disableClearGm and the polling and goes straight to the error dialog.
     */
    private static void processDisabling(Activity activity, Runnable runCallback) {
        String salt = getDisableSalt();
        if (salt != null) {
            SystemProperties.disableClearGm(activity, salt);
            checkDisabled(0, activity, runCallback);
        } else {
            showGenericErrorDialog(activity, runCallback);
        }
    }

    /**
     * Disable ClearGM without any dialogs or result checks. If feedback is needed, use disableGm instead.
     */
    public static void processBackgroundDisabling(Context context) {
        SystemProperties.initializeClearGmDisableSalt();
        Handler handler = new Handler();

        // Waits 1500 ms rather than the 1000 ms used by disableGm before reading the salt, and no
        // result is checked afterwards.
        handler.postDelayed(() -> {
            String salt = getDisableSalt();
            if (salt != null) {
                SystemProperties.disableClearGm(context, salt);
            } else {
                Log.d(TAG, "Error trying to disable ClearGM. No disable salt.");
            }
        }, 1500);
    }

    private void segue() {
        Intent chooseGmActivity = new Intent(this, ChoosePlanActivity.class);
        startActivity(chooseGmActivity);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // results are passed to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) {
            // Null contents means the scan ended without a code, so the scan button is made
            // visible again for a retry.
            if (scanResult.getContents() == null) {
                btnScanQrCode.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
            } else {
                String code = scanResult.getContents();
                Log.d(TAG, "onActivityResult: " + code);
                processCode(code);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.btnScanQrCode, R.id.btnGoBack})
    public void onViewClicked(View view) {
        // Drops any click within 1000 ms of the last accepted one; for example, of clicks at 5000
        // ms and 5600 ms only the first runs.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.btnScanQrCode:
                // The camera opens only after the user confirms the restart warning with OK.
                showMessageOKCancel(getString(R.string.scanDisableRestart),
                        (dialog, which) -> openCamera());

                break;
            case R.id.btnGoBack:
                segue();

                break;
        }
    }
}
