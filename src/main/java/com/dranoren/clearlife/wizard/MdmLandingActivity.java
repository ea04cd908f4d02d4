/*
 * Shows the MDM setup screen, runs setup through an MdmSetup obtained from GmPolicyApplication,
 * and ends with RESULT_OK or RESULT_CANCELED. The IMdmSetupProgress callbacks and the setupMdm
 * result callback only write the shared status field. A Handler polls that field once a second
 * while the activity is resumed. When status reaches finished or failed, the poll shows the
 * outcome label and calls finishMdm two seconds later, which attaches MdmSetup's result data. Back
 * presses are swallowed, so the activity ends only through finishMdm or the cancelled path taken
 * when no setup manager arrives.
 */
package com.dranoren.clearlife.wizard;

import android.content.Intent;
import android.net.Uri;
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
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.helper.MdmManagementStatus;
import com.dranoren.clearlife.mdm.IMdmSetupProgress;
import com.dranoren.clearlife.mdm.MdmProperties;
import com.dranoren.clearlife.mdm.MdmSetup;

/**
 * This activity gets started if MDM configuration has been initiated.
 * The activity does the MDM setup in the background and returns a result of ok
 * at the end of successful setup. The only way out is to return a success
 * or failure result.
 */
public class MdmLandingActivity extends BaseActivity implements IMdmSetupProgress {

    private final static String TAG = "MdmLandingActivity";

    @BindView(R.id.lblManagerName)
    TextView lblManagerName;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.lblSetupStatus)
    TextView lblSetupStatus;

    @BindView(R.id.brand_logo)
    ImageView brand_logo;

    @BindView(R.id.lblSetupProgress)
    TextView lblSetupProgress;

    /**
     * Null until the getMdmSetup callback delivers it; startSetup does nothing while it is null.
     */
    private MdmSetup setup;

    /**
     * Written by the progress and result callbacks and read by checkStatus; null until the first
     * callback.
     */
    private MdmManagementStatus status;

    private boolean settingUp = false;

    /**
     * Created with the activity on the main thread, so posted polls run on the UI thread.
     */
    private final Handler pollHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdm_landing);
        ButterKnife.bind(this);
        progressBar.setVisibility(View.VISIBLE);
        // The manager may arrive after onResume, whose startSetup call found setup null. The
        // runOnUiThread(startSetup) below covers that case.
        GmPolicyApplication.getInstance().getMdmSetup(this, null, ms -> {
            this.setup = ms;
            if (ms != null) {
                String manager = ms.getMdmProperty(MdmProperties.manager);
                // With no manager property, the label keeps its layout text and the logo is left
                // unchanged.
                if (manager != null) {
                    lblManagerName.setText(manager);
                }
                ms.setProgressInterface(this);
                setLogo(manager);
                runOnUiThread(this::startSetup);
            } else {
                Log.w(TAG, "Could not initialize the setup manager. Returning cancelled activity result.");
                Intent resultData = new Intent();
                MdmSetup.setResultIntent(null, resultData);
                setResult(RESULT_CANCELED, resultData);
                finish();
            }
            // The callback type expects a return value; nothing is needed, so it returns null.
            return null;
        });
    }

    private void setLogo(String manager) {
        // An exact, case-sensitive match; any other manager keeps the layout's default logo.
        if (manager != null && "Compass Foundation".equals(manager)) {
            brand_logo.setImageResource(R.mipmap.ic_compass_logo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps exactly one poll chain running.
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.postDelayed(() -> checkStatus(), 1000);
        startSetup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while paused; a terminal status reached meanwhile is picked up by the
        // first poll after resume.
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the setup once the setup manager has arrived; settingUp stops a second run from
     * starting on a later resume while one is in progress. The result callback clears it.
     */
    private void startSetup() {
        if (!settingUp && setup != null) {
            settingUp = true;
            // true maps to finished and false to failed, the two states checkStatus treats as
            // terminal.
            setup.setupMdm(result -> {
                if (result) {
                    status = MdmManagementStatus.finished;
                } else {
                    status = MdmManagementStatus.failed;
                }
                settingUp = false;
                return null;
            });
        }
    }

    private void checkStatus() {
        // Only finished and failed end polling; apk, market, installing and certs keep the
        // one-second loop going.
        if (status == MdmManagementStatus.finished || status == MdmManagementStatus.failed) {
            Handler handler = new Handler(getMainLooper());
            handler.post( () -> {
                progressBar.setVisibility(View.INVISIBLE);
                if (status == MdmManagementStatus.finished) {
                    lblSetupStatus.setText(R.string.mdmFinished);
                } else {
                    lblSetupStatus.setText(R.string.mdmFailed);
                }
            });
            // Status is re-read when the delay fires. Example: setup finishes at time t, the label
            // shows at once, and the result is set at t plus 2000 ms. If the activity pauses in
            // between, onPause drops this call, and the poll after resume schedules it again.
            pollHandler.postDelayed(() -> finishMdm(status == MdmManagementStatus.finished), 2000);
            return;
        }
        // Not terminal yet, so check again in 1000 ms.
        pollHandler.postDelayed(() -> checkStatus(), 1000);
    }

    private void finishMdm(boolean ok) {
        Intent resultData = new Intent();
        // Both outcomes carry MdmSetup's result data; only the result code differs.
        MdmSetup.setResultIntent(setup, resultData);
        if (ok) {
            setResult(RESULT_OK, resultData);
        } else {
            setResult(RESULT_CANCELED, resultData);
        }
        finish();
    }

    @Override
    public void onMdmApkDone(boolean ok) {
        Log.i(TAG, "MDM APK callback fired with success " + ok);
        // Intermediate success only records a status; polling continues.
        if (ok) {
            status = MdmManagementStatus.apk;
        } else {
            status = MdmManagementStatus.failed;
        }
    }

    @Override
    public void onMarketApkDone(boolean ok) {
        Log.i(TAG, "Market APK callback fired with success " + ok);
        if (ok) {
            status = MdmManagementStatus.market;
        } else {
            status = MdmManagementStatus.failed;
        }
    }

    @Override
    public void onCertsDone(boolean ok) {
        Log.i(TAG, "Certs install callback fired with success " + ok);
        if (ok) {
            status = MdmManagementStatus.certs;
        } else {
            status = MdmManagementStatus.failed;
        }
        // Unlike the other steps, this finishes immediately without waiting for the poll; a
        // failure here gives RESULT_CANCELED.
        finishMdm(ok);
    }

    @Override
    public void onMdmAgentInstall(boolean ok) {
        Log.i(TAG, "Agent installation callback fired with success " + ok);
        if (ok) {
            status = MdmManagementStatus.installing;
        } else {
            status = MdmManagementStatus.failed;
        }
    }

    @Override
    public void onFileProgress(Uri uri, float progress) {
        // Progress is only logged, not shown.
        Log.d(TAG, String.format("Progress on download of %s is %f", uri, progress));
    }

    @Override
    public void onProgressMessage(String message) {
        Log.i(TAG, "Progress message received: " + message);
        // The callback may come off the main thread, so the label update is posted to it.
        runOnUiThread(() -> lblSetupProgress.setText(message));
    }

    /**
     * The empty body swallows back presses.
     */
    @Override
    public void onBackPressed() {
        // Don't allow backing out of the setup flow.
    }
}
