package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.gm.CirclePolicy;
import com.dranoren.gm.CircleType;
import com.dranoren.gm.Device;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiPolicyContainer;

import java.time.Instant;
import java.util.List;

/*
    Pushes the target policy to the first device of its owner and then starts ClearGM.
 */

public class SetupClearGmActivity extends BaseActivity {

    /// Constants
    private static final String TAG = "SetupClearGmActivity";
    /**
     * The scan result is read with the same literal key, so the two must stay equal.
     */
    public static final String SETUP_CLEARGM_SERIALNO_EXTRA = "serialNoExtra";

    /// Static and local request ID variables
    private static final int REQUEST_SERIAL_NO_ACTIVITY = 10;

    /// Shared key prefs for fact that device is updated
    public static final String DEVICE_UPDATE_STATUS_PREFS_KEY = "device/update-status/%s";

    /// Local variables /////////////////////////////////////////////////////////////////////
    // Target policy
    private UiPolicyContainer targetPolicy;
    // Hierarchy for owner of selected policy (does compile for CirclePolicy)
    private PolicyHierarchy ownerPolicy;

    // Policy manager for device updates
    private PolicyManager manager;
    // Serial number for the device; may not be in Intent; assume null
    private String serialNo;
    // Accumulated errors through setup
    private boolean hasErrors = false;


    //// UI
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.lblAccountMemberName)
    TextView lblAccountMemberName;
    @BindView(R.id.profileIV)
    ImageView profileIV;
    @BindView(R.id.deviceNameTv)
    TextView deviceNameTv;
    @BindView(R.id.lblDeviceStatus)
    TextView lblDeviceStatus;
    @BindView(R.id.busyIV)
    ImageView busyIV;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    ///// Overridden methods ///////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_cleargm);
        ButterKnife.bind(this);

        // Attempt to accumulate extras from intent or from previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This key must match the one used by buildSetupClearGmIntent and the scan Intent.
            targetPolicy = extras.getParcelable("clearGmPolicyExtra");
            Log.d(TAG, "Target policy is " + targetPolicy);

            toolbar();
            displayHideTitle();
            toolbarTitle.setText(getString(R.string.setupClearGmTitle));
        }
        else
            notifyNoPolicyTarget();

        // Catches both missing extras and a missing parcelable. It returns before manager and
        // serialNo are set.
        if (targetPolicy == null) {
            notifyNoPolicyTarget();
            return;
        }

        // Image tag
        int iconResource = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(), targetPolicy.getAvatarTag());
        profileIV.setImageResource(iconResource);

        // Label name
        lblAccountMemberName.setText(targetPolicy.getName());

        // Initialize local stores
        manager = GmPolicyApplication.getInstance().getPolicyManager();

        // Check if serial number passed in
        Intent intent = this.getIntent();
        serialNo = intent.getStringExtra(SETUP_CLEARGM_SERIALNO_EXTRA);
    }

    /**
     * This also runs when the scan activity returns, so the serial check and the device update
     * happen again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Need the serial #. At this point, check for it, but if not given, scan it
        checkSerialNumber();

        // Set up the device
        startDeviceUpdater();
    }

    /**
     * Looks for the serial in three places, in order: the Intent extra, then the value saved for
     * this DID, then a new scan. A scan result arrives later in onActivityResult, so serialNo can
     * still be null when this returns.
     */
    private void checkSerialNumber() {
        if (serialNo == null) {     // meaning, not found in Intent
            // See if it's been saved
            String serial = ScanSerialNoActivity.getSerialNo(getApplicationContext(), targetPolicy.getDid());
            if (serial != null) {
                serialNo = serial;
                return;
            }
            // So we need to scan a serial number
            Intent intent = new Intent(this, ScanSerialNoActivity.class);
            intent.putExtra("clearGmPolicyExtra", targetPolicy);
            startActivityForResult(intent, REQUEST_SERIAL_NO_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Serial Number Scan Activity
        if (requestCode == REQUEST_SERIAL_NO_ACTIVITY) {
            switch (resultCode) {
                case RESULT_OK:
                    // If the result holds no serial, checkSerialNumber starts another scan.
                    if (data != null)
                        serialNo = data.getStringExtra("serialNoExtra");
                    // Check again; scans once more if still missing
                    checkSerialNumber();
                    break;
                case RESULT_CANCELED:
                    // A cancelled scan only ends setup once the user confirms the dialog.
                    showMessageOKCancel(getString(R.string.setupClearGMNoSerialContinue), (dialog, which) -> {
                        // Stop setup and return to the dashboard
                        goToDashboard();
                    });
                    break;
            }
        }
    }

    //// Update methods //////////////////////////////////////////////////////////////////
    private void setDeviceSavedStatus(String did, boolean ok) {
        boolean succeeded = ok;

        SharedPrefs prefs = SharedPrefs.getInstance(this.getApplicationContext());
        // For a DID "abc" the key becomes "device/update-status/abc". The sign of the stored time
        // records the outcome, and its magnitude records when it happened.
        String prefsKey = String.format(DEVICE_UPDATE_STATUS_PREFS_KEY, did);
        // Positive timestamp on success, negative on failure
        if (succeeded)
            prefs.saveLong(prefsKey, Instant.now().toEpochMilli());
        else
            prefs.saveLong(prefsKey, -(Instant.now().toEpochMilli()));
    }

    private void startDeviceUpdater() {
        // First we need to get the owner policy
        getDeviceOwnerPolicy();
        // If no policy, then notify and not continue
        if (ownerPolicy == null) {
            String msg = getString(R.string.setupClearGmNoTarget);
            threadSafeToast(getApplicationContext(), msg);
            return;
        }

        // So get the device from the owner policy
        List<PolicyHierarchy> devicePolicies = ownerPolicy.getDevicesRecursively();
        // Only the first device found for the owner is updated. An empty list ends setup with an
        // error dialog that leads back to the dashboard.
        if (devicePolicies.size() > 0) {
            PolicyHierarchy hierarchy = devicePolicies.get(0);
            deviceNameTv.setText(hierarchy.getName());
            updateDevice(hierarchy);
        }
        else {
            okToDashboard(getString(R.string.setupClearGmError));
            return;
        }
    }

    private void getDeviceOwnerPolicy() {
        if (targetPolicy == null) return;

        // Looks up the owner as a person circle by the target's DID. The circle policy is then
        // built from the target policy.
        ownerPolicy = manager.findPolicyHierarchy(targetPolicy.getDid(), CircleType.person);

        // Make the compiled policy, from this basic policy
        ownerPolicy.getManagedCircle().getCircle().createCirclePolicy(targetPolicy);
    }

    private void updateDevice(PolicyHierarchy hierarchy) {
        // The cast assumes a device hierarchy always manages a Device. Any other circle type
        // throws ClassCastException here.
        Device device = (Device) hierarchy.getManagedCircle();
        deviceNameTv.setText(hierarchy.getName());
        lblDeviceStatus.setText(getString(R.string.deviceUpdatePending));
        lblDeviceStatus.setTextColor(getColor(R.color.black));
        busyIV.setImageResource(R.drawable.ic_pause);
        Log.d(TAG, "Queueing the update for device with did " + hierarchy.getDid());
        Handler handler = new Handler(getMainLooper());
        // Shows the pending state first. The real work starts 500 ms later on the main thread.
        handler.postDelayed(() -> {
            Log.d(TAG, "Handler has started the update; UI label update first.");
            lblDeviceStatus.setText(getString(R.string.deviceUpdateStarted));
            lblDeviceStatus.setTextColor(getColor(R.color.colorPrimary));
            busyIV.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Update this device. The device has a new circle policy. When the AdamNet store is done,
            // the callback reverts the UI back.
            CirclePolicy policy = hierarchy.compileOverridePolicy(getApplicationContext());
            device.setCirclePolicy(policy);


            // The save callback may arrive off the main thread, so the UI result is re-posted to
            // the main looper (after 250 ms) before any view is touched. The callback must return
            // a value, and null is returned.
            hierarchy.getManagedCircle().getManager().saveToAdamNet(device, (result) -> {
                Log.d(TAG, "Device save to adamnet is completed: device is " + device);
                Handler innerHandler = new Handler(getMainLooper());
                innerHandler.postDelayed( () -> {
                    busyIV.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    if (result.allProfileSavesSuccessful()) {
                        lblDeviceStatus.setText(getString(R.string.deviceUpdateSuccess));
                        lblDeviceStatus.setTextColor(getColor(R.color.green));
                        busyIV.setImageResource(R.drawable.ic_check_palm);
                        setDeviceSavedStatus(hierarchy.getDid(), true);
                    }
                    else {
                        lblDeviceStatus.setText(getString(R.string.deviceUpdateFailed));
                        lblDeviceStatus.setTextColor(getColor(R.color.light_red));
                        busyIV.setImageResource(R.drawable.ic_exclam);
                        // Set only on failure, and nothing in this class clears it.
                        hasErrors = true;
                        setDeviceSavedStatus(hierarchy.getDid(), false);
                    }
                    processDeviceCompleted();

                }, 250);

                return null;
            }); // task complete
        }, 500);   // short delay before starting the update
    }


    //// Transitional/complete methods /////////////////////////////////////////////////////////
    private void askUserRetry() {
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.deviceUpdateRetryMessage))
                .setPositiveButton("Yes", (dialog, which) -> startDeviceUpdater())
                .setNegativeButton("No", (dialog, which) -> segue())
                .create();
        dlg.show();
    }

    private void okToDashboard(String message) {
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> goToDashboard())
                .create();
        dlg.show();
    }

    private void goToDashboard() {
        Intent next = new Intent(this, DashboardActivity.class);
        startActivity(next);
        // Finishing means Back does not return to this setup screen.
        finish();
    }

    private void processDeviceCompleted() {
        if (hasErrors) {
            askUserRetry();
            return;
        }

        // At this juncture, all is okay: start ClearGM and continue
        segue();
    }

    private void segue() {
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        // This timestamp is also written when the user declines a retry after a failed save.
        prefs.saveLong("cleargm/setup/ok", Instant.now().toEpochMilli());

        // Start ClearGM
        SystemProperties.startClearGmAlways(getApplicationContext(), targetPolicy.getDid(), GmPolicyApplication.getCustomResolveVariables());

        goToDashboard();
    }

    private void notifyNoPolicyTarget() {
        String msg = getString(R.string.setupClearGmNoTarget);
        threadSafeToast(getApplicationContext(), msg);
        goToDashboard();
    }

    //// Builder ///////////////////////////////////////////////////////
    public static Intent buildSetupClearGmIntent(Activity activity, UiPolicyContainer cgmPolicy, String serialNo) {
        Intent intent = new Intent(activity, SetupClearGmActivity.class);
        // serialNo may be null. The activity then falls back to the saved serial or a scan.
        intent.putExtra(SetupClearGmActivity.SETUP_CLEARGM_SERIALNO_EXTRA, serialNo);
        intent.putExtra("clearGmPolicyExtra", cgmPolicy);
        return intent;
    }
}
