/*
 * Shows a home server's share status: the wallet, connection, storage, revenue, contracts and
 * collateral. onCreate inflates the layout and sets up a ProgressHandler for a single task key. It
 * then fetches the API object from the application and starts a first load. Swipe-to-refresh
 * starts the same load again. loadStatus passes a callback to the API. A non-null result is stored
 * and bound to the views on the UI thread, and a null result is reported as a failure. The
 * optional Runnable runs afterwards, so the refresh spinner stops whatever the outcome.
 */
package com.dranoren.clearlife.activity;

import android.os.Bundle;
import android.util.Log;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.databinding.ActivityClearshareStatusBinding;
import com.dranoren.clearlife.helper.ProgressBehavior;
import com.dranoren.clearlife.helper.ProgressHandler;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.networking.ClearShareApi;
import com.dranoren.clearlife.node.ClearShareStatus;

public class ClearShareStatusActivity extends BaseActivity {
    private static final String TAG = "ClearShareSettingsActivity";
    /**
     * Key shared by setCompletedBehavior, onTaskStarted, onTaskCompleted and onTaskFailure; every
     * call must use the same string or the handler treats them as different tasks.
     */
    private static final String LOAD_STATUS_TASK = "task/loadStatus";

    private ClearShareStatus status;
    private ActivityClearshareStatusBinding binding;
    private ClearShareApi api;
    private ProgressHandler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClearshareStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Create progress handler for monitoring page loading, adding hooks so
        // we can change the visibility of the progress bar and spinner.
        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.pbLoading);
        // Registers the behaviour to apply to the progress views once this task completes; it must
        // be set before the first loadStatus starts the task.
        progressHandler.setCompletedBehavior(LOAD_STATUS_TASK, ProgressBehavior.gone);

        // Customize the app bar.
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.clearShareStatusHeading));

        // Handle events.
        bindEvents();

        // Get the API for a home server.
        api = (ClearShareApi) BaseApplication.getInstance().getHomeServerApi("com.dranoren.clearshare");
        // Runs after api and progressHandler are assigned, because loadStatus reads both. No
        // callback is passed because there is no refresh spinner to reset on first load.
        loadStatus(null);
    }

    private void bindEvents() {
        binding.vwSwipeRefresh.setOnRefreshListener(() -> {
            Log.d(TAG, "Swipe refresh event fired; getting latest status.");
            // The reset is posted with runOnUiThread so it reaches the view on the UI thread,
            // whichever thread runs loadStatus's callback.
            loadStatus(() -> runOnUiThread(() -> binding.vwSwipeRefresh.setRefreshing(false)));
        });
    }

    /**
     * Runs callback once after the API invokes its result lambda, or immediately when no API is
     * available. If the API never calls back, the callback never runs and the refresh spinner
     * stays on.
     */
    private void loadStatus(Runnable callback) {
        // Ensure the API is available.
        if (api != null) {
            // Notify the progress handler that we've started the task.
            progressHandler.onTaskStarted(LOAD_STATUS_TASK, getString(R.string.clearShareStatusLoadTask));

            // Get the status.
            api.getClearShareStatus(s -> {
                // A null status counts as a failed load; the views keep whatever they showed
                // before.
                if (s != null) {
                    // Notify the progress handler that we've been successful.
                    Log.i(TAG, String.format("Got status %s from home server API.", s));
                    status = s;
                    // Binding touches views, so it is posted to the UI thread, while the progress
                    // handler is told of success straight away without waiting for the binding.
                    runOnUiThread(() -> bindUi(s));
                    progressHandler.onTaskCompleted(LOAD_STATUS_TASK);
                } else {
                    // Report the failure to the progress handler.
                    Log.w(TAG, "Status API request to home server empty.");
                    progressHandler.onTaskFailure(LOAD_STATUS_TASK, new Throwable("Empty status API result."));
                }
                if (callback != null) {
                    callback.run();
                }
                // The callback's interface requires a return value, so null is returned in both
                // branches.
                return null;
            });
        } else {
            Log.d(TAG, "No home server API to get status with.");
            threadSafeToast(this, getString(R.string.clearNodeApiMissing));
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * getWallet() is dereferenced without a check, so a status must carry a wallet. Every other
     * section is skipped when null, which leaves those views showing their earlier values.
     */
    private void bindUi(ClearShareStatus status) {
        // Balance.
        binding.lblWalletBalance.setText(String.format("%.2f", status.getWallet().getBalance()));

        // Pending income/payments.
        binding.lblPendingIncome.setText(String.format("%.2f", status.getWallet().getPendingIncome()));
        binding.lblPendingPayments.setText(String.format("%.2f", status.getWallet().getPendingPayments()));

        // Connection status.
        if (status.getGeneral() != null && status.getGeneral().isConnected()) {
            binding.lblConnected.setText(R.string.clearShareConnected);
            binding.imgConnected.setImageResource(R.drawable.ic_connected);
        } else {
            binding.lblConnected.setText(R.string.clearShareDisconnected);
            binding.imgConnected.setImageResource(R.drawable.ic_disconnected);
        }

        // General info.
        if (status.getGeneral() != null) {
            binding.lblVersion.setText(status.getGeneral().getVersion());
            binding.lblHostName.setText(status.getGeneral().getHost());
        }

        // Storage.
        if (status.getStorage() != null) {
            // Show the configured space.
            binding.lblConfiguredSpace.setText(String.format(getString(R.string.clearShareConfiguredSpaceStatus), status.getStorage().getUsed(), status.getStorage().getCapacity()));
            // ProgressBar only takes ints, so values are multiplied by 4 to keep quarter-unit
            // steps. For example, capacity 10.3 gives max floor(41.2)=41, and used 2.6 gives
            // progress round(10.4)=10.
            binding.pbConfiguredSpace.setMax((int) (Math.floor(status.getStorage().getCapacity() * 4)));
            binding.pbConfiguredSpace.setProgress((int) (Math.round(status.getStorage().getUsed() * 4)));

            // Show the available disk space.
            binding.lblDiskSpace.setText(String.format(getString(R.string.clearShareSpaceStatus), status.getStorage().getDiskUsed(), status.getStorage().getDiskCapacity()));
            binding.pbDiskSpace.setMax((int) (Math.floor(status.getStorage().getDiskCapacity() * 4)));
            binding.pbDiskSpace.setProgress((int) (Math.round(status.getStorage().getDiskUsed() * 4)));
        }

        // Revenue.
        if (status.getRevenue() != null) {
            binding.lblStorageRevenue.setText(String.format(getString(R.string.clearShareStorageRevenue), status.getRevenue().getStorage(), status.getRevenue().getPotentialStorage()));
            // Revenue bars use whole units. For example, potential 2.4 gives max 2 and earned 1.6
            // rounds to 2, so the bar shows full.
            binding.pbStorageRevenue.setMax((int) Math.round(status.getRevenue().getPotentialStorage()));
            binding.pbStorageRevenue.setProgress((int) Math.round(status.getRevenue().getStorage()));

            binding.lblUploadRevenue.setText(String.format(getString(R.string.clearShareUploadRevenue), status.getRevenue().getUpload(), status.getRevenue().getPotentialUpload()));
            binding.pbUploadRevenue.setMax((int) Math.round(status.getRevenue().getPotentialUpload()));
            binding.pbUploadRevenue.setProgress((int) Math.round(status.getRevenue().getUpload()));

            binding.lblDownloadRevenue.setText(String.format(getString(R.string.clearShareDownloadRevenue), status.getRevenue().getDownload(), status.getRevenue().getPotentialDownload()));
            binding.pbDownloadRevenue.setMax((int) Math.round(status.getRevenue().getPotentialDownload()));
            binding.pbDownloadRevenue.setProgress((int) Math.round(status.getRevenue().getDownload()));
        }

        // Contracts.
        if (status.getContracts() != null) {
            // The count is formatted as an integer; the money amounts nearby use two decimals.
            binding.lblContractCount.setText(String.format("%d", status.getContracts().getCount()));
            binding.lblFeeExpense.setText(String.format("%.2f", status.getContracts().getFeeExpense()));
            binding.lblContractIncome.setText(String.format(getString(R.string.clearShareFeeIncome), status.getContracts().getFeeIncome(), status.getContracts().getPotentialFeeIncome()));
            binding.pbContractIncome.setMax((int) Math.round(status.getContracts().getPotentialFeeIncome()));
            binding.pbContractIncome.setProgress((int) Math.round(status.getContracts().getFeeIncome()));
        }

        // Collateral.
        if (status.getCollateral() != null) {
            binding.lblCollateralLocked.setText(String.format("%.2f", status.getCollateral().getLocked()));
            binding.lblCollateralRisked.setText(String.format("%.2f", status.getCollateral().getRisked()));
            binding.lblCollateralLost.setText(String.format("%.2f", status.getCollateral().getLost()));
        }
    }
}
