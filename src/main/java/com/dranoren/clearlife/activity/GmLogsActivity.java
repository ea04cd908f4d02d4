/*
 * Shows the ClearGM log lines in a list and uploads them on request. onCreate posts getGmLogs
 * after 250 ms on a main-thread Handler. That step asks the system to produce the logs,
 * gmLogsReady then polls for a marker file in the app's files directory, and bindGmLogs reads
 * cleargm.log into a GmLogAdapter and reveals the send button. sendLogs takes the adapter's
 * current entries and hands them to a GmLogUploader whose callback closes the screen. Every
 * delayed step goes through the same Handler, whose queue onDestroy empties.
 */
package com.dranoren.clearlife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.adapter.GmLogAdapter;
import com.dranoren.clearlife.databinding.ActivityGmLogsBinding;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.networking.GmLogUploader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class GmLogsActivity extends BaseActivity {
    private static final String TAG = "GmLogsActivity";

    private ActivityGmLogsBinding binding;
    private GmLogAdapter adapter;
    /**
     * Created in onCreate on the main thread, so every posted polling step runs on the main thread
     * and may touch views directly.
     */
    private Handler executor;
    /**
     * Counts failed readiness checks. The first check comes 2 s after the trigger and one more
     * follows each second, so the 31st failed check, about 32 s after the trigger, stops polling
     * and shows the error.
     */
    private int numRetries = 0;
    private List<String> logs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGmLogsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        executor = new Handler();
        executor.postDelayed(this::getGmLogs, 250);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.rvLogEntries.setLayoutManager(linearLayoutManager);
        binding.rvLogEntries.setNestedScrollingEnabled(true);
        binding.rvLogEntries.setItemAnimator(new DefaultItemAnimator());

        binding.btnSend.setOnClickListener(this::sendLogs);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending getGmLogs or gmLogsReady callbacks so they cannot run against the
        // views of a destroyed screen.
        executor.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendLogs(View v) {
        binding.rvLogEntries.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.btnSend.setVisibility(View.INVISIBLE);
        // Uploads what the adapter currently holds rather than re-reading the file; the adapter is
        // set in bindGmLogs, the same step that makes the send button visible.
        logs = adapter.getEntries();
        Log.d(TAG, "Sending full set of logs of size " + logs.size());
        var did = BaseApplication.getInstance().appKeys.getDid();
        var uploader = new GmLogUploader(did, logs, this, (x) -> {
            // The upload callback is moved onto the UI thread before it hides the progress bar and
            // finishes, whichever thread invokes it.
            runOnUiThread(() -> {
                binding.progressBar.setVisibility(View.GONE);
                finish();
            });
            return null;
        });
        uploader.execute();
    }

    /** Generates the ClearGM log messages and saves them to disk. */
    private void getGmLogs() {
        SystemProperties.triggerClearGmLogs();
        // The first readiness check waits 2 s after triggering log generation.
        executor.postDelayed(this::gmLogsReady, 2000);
    }

    private File gmLogsFile() {
        return new File(this.getFilesDir(), "cleargm.log");
    }

    private File gmLogReady() {
        return new File(this.getFilesDir(), "cleargmlog.ready");
    }

    private void gmLogsReady() {
        // Readiness is judged only by the marker file; cleargm.log itself is read afterwards in
        // bindGmLogs.
        if(gmLogReady().exists()) {
            Log.i(TAG, "ClearGM logs are ready according to ready file existence.");
            runOnUiThread(this::bindGmLogs);
        } else {
            if(numRetries < 30) {
                numRetries++;
                Log.d(TAG, "Ready file is not present; checking again in 1 second.");
                executor.postDelayed(this::gmLogsReady, 1000);
            } else {
                Log.d(TAG, "File was not ready after 30 seconds; showing user error.");
                threadSafeToast(this, getString(R.string.gmLogsMissing));
                binding.progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void bindGmLogs() {
        var f = gmLogsFile();
        try {
            // readAllLines decodes as UTF-8, and undecodable bytes raise an IOException that is
            // handled the same way as a missing file.
            logs = Files.readAllLines(f.toPath());
            adapter = new GmLogAdapter(logs, 150);
            binding.rvLogEntries.setAdapter(adapter);
            binding.progressBar.setVisibility(View.GONE);
            binding.btnSend.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            // If reading fails, the user is told and the progress bar is hidden.
            Log.e(TAG, "While reading GM logs from disk", e);
            threadSafeToast(this, getString(R.string.gmLogsMissing));
            binding.progressBar.setVisibility(View.GONE);
        }
    }
}
