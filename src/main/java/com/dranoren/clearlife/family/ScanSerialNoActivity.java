package com.dranoren.clearlife.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.CaptureActivityPortrait;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Scan a QR code we expect to contain the serial number of a phone.
 */
public class ScanSerialNoActivity extends AppCompatActivity {

    private static final String TAG = "ScanSerialNoActivity";
    @BindView(R.id.lblOnWhosePhone)
    TextView lblOnWhosePhone;
    private UiPolicyContainer targetPolicy;
    private long mLastClickTime = 0;
    @BindView(R.id.btnScanQrCode)
    Button btnScanQrCode;
    @BindView(R.id.btnGoBack)
    Button btnGoBack;
    private String serialNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_serial);
        ButterKnife.bind(this);

        // No extras, or extras without a policy, both end in notifyNoPolicyTarget, which cancels
        // the activity.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            notifyNoPolicyTarget();
            return;
        }
        else {
            this.targetPolicy = data.getParcelable("clearGmPolicyExtra");
            Log.d(TAG, "Target policy is " + targetPolicy);
            if (this.targetPolicy != null) {
                String whoseTitle = UiPerson.toPossessivePronoun(targetPolicy.getName());
                lblOnWhosePhone.setText(String.format(getString(R.string.serialOnBox), whoseTitle));
            }
        }

        // just to be certain
        if (this.targetPolicy == null) notifyNoPolicyTarget();
    }

    /**
     * <p>It'd be a fairly bad sign if you got here, since there should always be a clear indicator
     * that the user is attempting to register the serial number of either an existing or
     * new GM policy.</p>
     */
    private void notifyNoPolicyTarget() {
        GmPolicyApplication.getInstance().threadSafeToast(getString(R.string.serialNoPolicy));
        // Ends the activity with RESULT_CANCELED and no data.
        cancel();
    }

    /**
     * Open the phone camera to allow the user to scan the serial number's QR code.
     */
    private void openCamera() {

        Log.d(TAG, "Opening camera to scan code.");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan a QR code");
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();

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
     * Where to save the serial number of a given phone to a determinable location on the file system.
     * @param context The context to access the saved file.
     * @param did The DID for the GM policy to which this file belongs.
     * @return The {@link File} object corresponding to the location of the file.
     */
    public static File getSerialNoFile(Context context, String did) {
        // A DID of "abc" gives "abc-serial.dat" in the private files directory. The DID is used in
        // the name as is.
        String fn = String.format("%s-serial.dat", did);
        return new File(context.getFilesDir(), fn);
    }

    /**
     * Make it easy to retrieve serial numbers from the file system.
     * @param context Context with access to the file system data location.
     * @param did The DID for to which the serial number file belongs.
     * @return The serial number of a registered phone or {@code null} if no phone is registered.
     */
    public static String getSerialNo(Context context, String did) {
        File serialNoFile = getSerialNoFile(context, did);

        // A missing file and a read error both return null.
        if (!serialNoFile.exists()) return null;

        try {
            // The whole file is returned as ASCII without trimming.
            return new String(Files.readAllBytes(serialNoFile.toPath()), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            Log.e(TAG, "Error reading serial number from file.", e);
        }

        return null;
    }

    /**
     * Store the serial number just scanned with its associated policy.
     * @param sn The serial number to store with its resident GM policy in the file system.
     */
    private void processCode(String sn) {
        // Set before writing, so segue can return it.
        serialNo = sn;

        // Relies on targetPolicy being set in onCreate.
        String did = targetPolicy.getDid();
        File fn = getSerialNoFile(getApplicationContext(), did);
        boolean saved = false;
        try {
            // Overwrites any serial stored earlier for the same DID.
            Files.write(fn.toPath(), sn.getBytes(StandardCharsets.US_ASCII));
            saved = true;
        } catch (IOException ioe) {
            Log.e(TAG, "Error writing serial number to file.", ioe);
        }

        // All going well we should now have the serial number saved on our file system
        if (saved && fn.exists()) {
            segue();
        }
        else {
            // OK rescans, and Cancel returns RESULT_CANCELED.
            showMessageOKCancel(getString(R.string.serialError), (dialog, which) -> openCamera(),
                    (dialog, which) -> {
                cancel();
            });
        }

    }

    /**
     * Return a failure response to the calling activity.
     */
    private void cancel() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    /**
     * Return a successful result with the passed serial number to the calling activity.
     */
    private void segue() {
        Intent data = new Intent();
        // The caller reads the serial under "serialNoExtra".
        data.putExtra("serialNoExtra", serialNo);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // the scanned QR code is returned from the camera in an Intent
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // if we have a result from the scan then process it
        if (result != null) {

            // make sure that if the user pressed the stop button we catch this and deal with it
            if (result.getContents() == null) {
                btnScanQrCode.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.oypScanNoResult), Toast.LENGTH_LONG).show();
            } else {
                // if the user was not a stopper then continue
                Log.d(TAG, "onActivityResult: " + result.getContents());
                processCode(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btnScanQrCode, R.id.btnGoBack})
    public void onViewClicked(View view) {
        // prevent rapid clicking by delaying the action for 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {

            case R.id.btnScanQrCode:
                openCamera();
                break;
            case R.id.btnGoBack:
                cancel();
                break;
        }
    }
}
