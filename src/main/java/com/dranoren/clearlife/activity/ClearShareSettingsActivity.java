/*
 * Loads node settings from the home-server API registered under a fixed key and shows them in a
 * switch, text fields and three seek bars. Save writes the edited values back. A ProgressHandler
 * tracks the load and save tasks by name: the load indicator disappears when loading completes,
 * and save completion shows a toast. The disk-space bar works in notches whose size depends on the
 * disk capacity; bindUi sets that size, and the label listener and the save path reuse it. A
 * successful save opens the status screen and closes this one.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.databinding.ActivityClearshareSettingsBinding;
import com.dranoren.clearlife.helper.ProgressBehavior;
import com.dranoren.clearlife.helper.ProgressHandler;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.networking.ClearShareApi;
import com.dranoren.clearlife.node.ClearShareSettings;

import java.util.Locale;

public class ClearShareSettingsActivity extends BaseActivity {
    private static final String TAG = "ClearShareSettingsActivity";
    private static final String LOAD_SETTINGS_TASK = "task/loadSettings";
    private static final String SAVE_SETTINGS_TASK = "task/saveSettings";

    private ActivityClearshareSettingsBinding binding;
    private ClearShareSettings settings;
    private ClearShareApi api;
    private ProgressHandler progressHandler;
    /**
     * Notches per unit of capacity; it stays 4 until bindUi derives it from the loaded disk
     * capacity.
     */
    private double notchMultiplier = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityClearshareSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.pbLoading);
        progressHandler.setCompletedBehavior(SAVE_SETTINGS_TASK, ProgressBehavior.toast);
        progressHandler.setCompletedBehavior(LOAD_SETTINGS_TASK, ProgressBehavior.gone);

        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.clearShareSettingsHeading));

        bindEvents();

        // Null when no API is registered under this key; both loadSettings and saveSettings check
        // for that.
        api = (ClearShareApi) BaseApplication.getInstance().getHomeServerApi("com.dranoren.clearshare");
        loadSettings();
    }

    private void loadSettings() {
        if (api != null) {
            progressHandler.onTaskStarted(LOAD_SETTINGS_TASK, getString(R.string.clearNodeSettingsLoadTask));
            // A null response hides Save, so nothing can be saved unless settings have loaded; a
            // good response is kept in the field that updateSettings later edits.
            api.getClearShareSettings(settings -> {
                if (settings != null) {
                    Log.i(TAG, "Got response from home server for settings: " + settings);
                    this.settings = settings;
                    runOnUiThread(() -> bindUi(settings));
                    progressHandler.onTaskCompleted(LOAD_SETTINGS_TASK);
                    runOnUiThread(() -> binding.btnSaveSettings.setVisibility(View.VISIBLE));
                } else {
                    Log.w(TAG, "Cannot bind settings to UI, no API response.");
                    threadSafeToast(this, getString(R.string.clearNodeSettingsApiError));
                    progressHandler.onTaskFailure(LOAD_SETTINGS_TASK, new Throwable("No settings from API response"));
                    runOnUiThread(() -> binding.btnSaveSettings.setVisibility(View.INVISIBLE));
                }
                return null;
            });
        } else {
            threadSafeToast(this, getString(R.string.clearNodeApiMissing));
        }
    }

    /**
     * For example, a capacity of 20 gives 2, so each notch is 0.5, while a capacity of 100 gives 1
     * notch per unit.
     */
    private void determineNotchMultiplier(double diskCapacity) {
        // when max disk capacity is <= 12.5, we divide by 4 to get the true rate.
        // when max disk capacity is > 12.5 and <= 25, we divide by 2 to get the true rate.
        // otherwise we use the disk capacity directly because of seekbar being limited to int.
        if (diskCapacity <= 12.5) {
            notchMultiplier = 4;
        } else if (diskCapacity <= 25) {
            notchMultiplier = 2;
        } else {
            notchMultiplier = 1;
        }
    }

    private void bindUi(ClearShareSettings settings) {
        binding.txtMaxContractLength.setText(String.format("%d", settings.getMaxDuration()));
        binding.switchEnabled.setChecked(settings.isEnabled());

        binding.sbCollateral.setProgress(settings.getCollateral());
        binding.txtCollateralBudget.setText(String.format(Locale.getDefault(), "%.2f", settings.getCollateralBudget()));
        binding.txtCollateralMax.setText(String.format(Locale.getDefault(), "%.2f", settings.getMaxCollateral()));

        binding.lblStoragePrice.setText(String.format(Locale.getDefault(), "%d%%", settings.getStorageRelativePercent()));
        binding.sbStoragePrice.setProgress(settings.getStorageRelativePercent());

        // Must run before setMax and setProgress, since both scale by the new multiplier.
        determineNotchMultiplier(settings.getDiskCapacity());
        // For example, disk capacity 10 and capacity 7.3 give multiplier 4, max 40 and progress
        // floor(29.2) = 29, which the label shows as 7.25.
        binding.sbMaxDiskSpace.setMax((int)Math.floor(settings.getDiskCapacity() * notchMultiplier));
        binding.sbMaxDiskSpace.setProgress((int)Math.floor(settings.getCapacity() * notchMultiplier));
    }

    private void bindEvents() {
        binding.imgCollateralInfo.setOnClickListener(view -> {
            if (binding.layoutCollateralInfo.getVisibility() == View.VISIBLE) {
                binding.layoutCollateralInfo.setVisibility(View.GONE);
            } else {
                binding.layoutCollateralInfo.setVisibility(View.VISIBLE);
            }
        });

        binding.sbCollateral.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shows progress divided by 4; a progress of 6 reads as 1.5.
                binding.lblCollateralHeading.setText(String.format(getString(R.string.clearShareCollateral), i / 4d));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.sbStoragePrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                binding.lblStoragePrice.setText(String.format(Locale.getDefault(), "%d%%", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.sbMaxDiskSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Turns notches back into capacity with the current multiplier, e.g. 29 / 4 =
                // 7.25.
                double realValue = i / notchMultiplier;
                binding.lblMaxDiskSpace.setText(String.format(getString(R.string.clearShareMaxSpace), realValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.btnSaveSettings.setOnClickListener(this::saveSettings);
    }

    /**
     * Edits the loaded settings object in place. It returns null when nothing has loaded or when
     * any field fails to parse, such as an empty contract length throwing NumberFormatException.
     */
    private ClearShareSettings updateSettings() {
        if (settings == null) return null;
        try {
            settings.setEnabled(binding.switchEnabled.isChecked())
                    .setMaxDuration(Integer.parseInt(binding.txtMaxContractLength.getText().toString()))
            ;
            // The bar shows collateral / storagePrice * 4 (getCollateral), so it is turned back the
            // same way.
            double realCollateralValue = binding.sbCollateral.getProgress() / 4d * settings.getStoragePrice();
            settings.setCollateral(realCollateralValue)
                    .setCollateralBudget(Double.parseDouble(binding.txtCollateralBudget.getText().toString()))
                    .setMaxCollateral(Double.parseDouble(binding.txtCollateralMax.getText().toString()))
                    .setCapacity(binding.sbMaxDiskSpace.getProgress() / notchMultiplier)
                    .setStorageRelativePercent(binding.sbStoragePrice.getProgress());
            return settings;
        } catch (Exception ex) {
            Log.e(TAG, "Error parsing settings from UI", ex);
        }
        return null;
    }

    private void goToStatus() {
        Intent statusIntent = new Intent(this, ClearShareStatusActivity.class);
        startActivity(statusIntent);
        finish();
    }

    private void saveSettings(View v) {
        Log.d(TAG, "Saving UI settings to home server.");
        // The task starts before the settings are checked, so a missing settings object is
        // reported through the same task.
        progressHandler.onTaskStarted(SAVE_SETTINGS_TASK, getString(R.string.clearNodeSettingsSaveTask));
        ClearShareSettings set = updateSettings();
        if (set != null && api != null) {
            api.saveClearShareSettings(set, result -> {
                if (result != null) {
                    Log.i(TAG, "Saving settings was successful.");
                    // goToStatus also finishes this activity, so Back does not return to the
                    // edited form.
                    runOnUiThread(this::goToStatus);
                    progressHandler.onTaskCompleted(SAVE_SETTINGS_TASK);
                } else {
                    progressHandler.onTaskFailure(SAVE_SETTINGS_TASK, new Throwable("No result from save settings API call."));
                }
                return null;
            });
        } else if (set == null) {
            Log.d(TAG, "Cannot update settings at home server; no settings to update.");
            progressHandler.onTaskFailure(SAVE_SETTINGS_TASK, new Throwable("No settings object to update with."));
        } else {
            threadSafeToast(this, getString(R.string.clearNodeApiMissing));
        }
    }
}
