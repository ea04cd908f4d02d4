/*
 * Settings screen that loads stored values into its controls and saves each change to SharedPrefs,
 * a one-byte flag file or system properties. onCreate fills the switches and the email field
 * before attaching their change listeners, so the initial setChecked and setText calls do not
 * cause a save. Two actions poll on a Handler: the reset flow checks up to ten times, one second
 * apart, whether the service came back, and the enable flow waits for a box id before starting it
 * and schedules follow-up steps. Static helpers let other code read the email, the beta enrollment
 * and the server choice without this activity. Several rows open another screen and finish this
 * one.
 */
package com.dranoren.clearlife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.databinding.ActivityAppSettingsBinding;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.family.ScanDisableGmActivity;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.clearlife.service.AppUpdatesService;
import com.dranoren.updates.InAppUpdateActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Function;

public class AppSettingsActivity extends BaseActivity {

    private static final String TAG = "AppSettingsActivity";

    /**
     * When the launching intent carries this extra with the value below, onCreate shows a dialog
     * that requires an update first.
     */
    private static final String UPDATE_REASON_EXTRA = "clearLifeUpdateReason";
    private static final String UPDATE_REASON_CLEARLIFE = "minimumServiceVersionRequired";
    /**
     * Preference keys. The email and beta keys are also read by the static helpers, which use the
     * application instance.
     */
    private static final String NOTIFICATION_EMAIL_KEY = "settings/email";
    private static final String BETA_UPDATES_KEY = "settings/betaUpdates";
    private static final String GM_DEBUG_LOGS_KEY = "settings/gmdebuglogs";

    private ActivityAppSettingsBinding binding;
    private SharedPrefs prefs;
    /**
     * Display names for the server chooser. The chosen string is stored verbatim, and
     * isDemoApiServer compares it against the demo string.
     */
    private String[] servers;
    /**
     * Drives the reset polling in checkResetClearGmDone. It is created near the end of onCreate,
     * before any click can use it.
     */
    private Handler executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAppSettingsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        setContentView(view);

        servers = new String[]{getString(R.string.settingsProduction), getString(R.string.settingsDemo)};
        toolbar();
        hideDisplayTitle();
        binding.toolbarLayout.toolbarTitle.setText(getString(R.string.settingsTitle));
        binding.toolbarLayout.toolbarTitle.setVisibility(View.VISIBLE);

        // Must be set before setupServerOptions, which reads the saved server from it.
        prefs = SharedPrefs.getInstance(getApplicationContext());

        setupServerOptions();
        setupButtonClicks();
        binding.txtEmail.setText(getNotificationEmail());
        // The switches are set before their listeners are attached below, so loading the saved
        // state does not trigger a save or a dialog.
        binding.switchBetaUpdates.setChecked(isBetaUpdatesEnrolled());
        binding.switchUpdateOnCell.setChecked(AppUpdatesService.isUpdateOnCellEnabled(this));
        binding.switchClearGmDebugMode.setChecked(getClearGmLogLevelPref());
        bindEmailChanged();
        // Replaces the rlCheckUpdates listener set in setupButtonClicks, because a view holds one
        // click listener; tapping it starts the update check without finishing this screen.
        binding.rlCheckUpdates.setOnClickListener(e -> startActivity(InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class)));
        binding.switchBetaUpdates.setOnCheckedChangeListener((button, isChecked) ->
                AppSettingsActivity.this.saveBetaUpdatesSetting(isChecked));
        binding.switchUpdateOnCell.setOnCheckedChangeListener((button, isChecked) -> AppSettingsActivity.this.saveUpdateOnCell(isChecked));
        // Debug mode sets log level 6 and normal mode sets 1. The choice is also stored so the
        // switch shows it when the screen is opened again, and a dialog confirms the change.
        binding.switchClearGmDebugMode.setOnCheckedChangeListener((button, isChecked) -> {
            Log.d(TAG, String.format("Changing ClearGM Debug mode to %b", isChecked));
            if (isChecked) {
                SystemProperties.setClearGmLogLevel(6);
            } else {
                SystemProperties.setClearGmLogLevel(1);
            }
            setClearGmLogLevelPref(isChecked);
            confirmGmLogLevel(isChecked);
        });
        binding.rlRegisterKeys.setOnClickListener(e -> confirmReRegistration(e));

        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread.
        executor = new Handler();

        // The null check comes first because calling equals on a missing extra would throw.
        if (getIntent().getStringExtra(UPDATE_REASON_EXTRA) != null) {
            if (getIntent().getStringExtra(UPDATE_REASON_EXTRA).equals(UPDATE_REASON_CLEARLIFE)) {
                new AlertDialog.Builder(this)
                        .setTitle("ClearLIFE Update Required")
                        .setMessage("You must first update ClearLIFE before you can update other Clear apps.")
                        .setPositiveButton("Update now", (dialogInterface, i) -> startActivity(InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class)))
                        .setNegativeButton("Cancel", null).show();
            }
        }

    }

    private boolean getClearGmLogLevelPref() {
        return SharedPrefs.getInstance(getApplicationContext()).getBoolean(GM_DEBUG_LOGS_KEY, false);
    }

    private void setClearGmLogLevelPref(boolean isDebugMode) {
        SharedPrefs.getInstance(getApplicationContext()).saveBoolean(GM_DEBUG_LOGS_KEY, isDebugMode);
    }

    private void confirmGmLogLevel(boolean isDebugMode) {
        int msgResId = 0;
        if (isDebugMode) {
            msgResId = R.string.settingsConfirmGmLogLevelDebug;
        } else {
            msgResId = R.string.settingsConfirmGmLogLevelNormal;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(msgResId))
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Removes the two stored ids and every key matching the "register/app/" pattern, then restarts
     * the app service and shows a snackbar that tells the user.
     */
    private void resetPublicKeyRegistration() {
        prefs.rmValue("master-did");
        prefs.rmValue("application-did");
        prefs.clearPattern("register/app/");
        AppUpdatesService.restartClearLife(getApplicationContext());
        showRegisterResetOkSnackbar();
    }

    private void confirmReRegistration(View view) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.settingsConfirmRegisterAgain))
                .setPositiveButton("Yes", (dialog, id) -> {
                    resetPublicKeyRegistration();
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel())
                .create()
                .show();
    }

    private void showRegisterResetOkSnackbar() {
        // Stays on screen until the user taps OK.
        Snackbar resetMessage = Snackbar.make(findViewById(android.R.id.content), getString(R.string.settingsRegisterOkRestart), Snackbar.LENGTH_INDEFINITE);
        resetMessage.setAction("OK", null);
        resetMessage.setActionTextColor(getColor(R.color.colorPrimary));
        resetMessage.show();
    }

    /**
     * Writes a single byte, 1 or 0, to the flag file owned by AppUpdatesService. If the write
     * fails, the user gets a toast and the error is logged; the switch keeps its new position.
     */
    private void saveUpdateOnCell(boolean isUpdateOnCell) {
        File cellUpdateFile = AppUpdatesService.getUpdateOnCellFile(this);
        try {
            byte[] cellUpdateFlag = new byte[1];
            cellUpdateFlag[0] = (byte)(isUpdateOnCell ? 1 : 0);
            Files.write(cellUpdateFile.toPath(), cellUpdateFlag);
        } catch (IOException e) {
            threadSafeToast(this, getString(R.string.settingsErrorSaving));
            Log.e(TAG, "While saving in-app updates over cell setting", e);
        }
    }

    /**
     * Turning the switch on saves only after Yes. No or cancel flips the switch back off, which
     * calls this method again with false and saves false. Turning it off saves at once.
     */
    private void saveBetaUpdatesSetting(boolean enableBetaUpdates) {
        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
        if (enableBetaUpdates) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.settingsBetaUpdatesWarning)
                    .setPositiveButton(R.string.yes, (dialog, which) ->
                            prefs.saveBoolean(BETA_UPDATES_KEY, true))
                    .setNegativeButton(R.string.no, (dialog, which) ->
                            binding.switchBetaUpdates.setChecked(false))
                    .setOnCancelListener(dialog -> binding.switchBetaUpdates.setChecked(false))
                    .create()
                    .show();
        } else {
            prefs.saveBoolean(BETA_UPDATES_KEY, false);
        }
    }

    public static boolean isBetaUpdatesEnrolled() {
        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance());
        return prefs.getBoolean(BETA_UPDATES_KEY, false);
    }

    private void bindEmailChanged() {
        binding.txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saves on each edit, so typing "a@b" writes three times, each time with the full
                // current text.
                AppSettingsActivity.saveNotificationEmail(editable.toString());
            }
        });
    }

    public static String getNotificationEmail() {
        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance());
        return prefs.getValue(NOTIFICATION_EMAIL_KEY);
    }

    public static void saveNotificationEmail(String email) {
        Log.d(TAG, String.format("Saving %s as new notification email.", email));
        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance());
        prefs.saveValue(NOTIFICATION_EMAIL_KEY, email);
    }

    /**
     * Hides the spinner through a main-looper Handler because the disable callback may run on
     * another thread.
     */
    private void disableClearGMSegue() {
        Handler h = new Handler(getMainLooper());
        h.post(() -> binding.pbLoading.setVisibility(View.INVISIBLE));
    }

    /**
     * Returns false when nothing is stored, so the default server counts as production.
     */
    public static boolean isDemoApiServer(Context context) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        String server = prefs.getValue("settings/value/server");
        return server != null && server.equals(context.getString(R.string.settingsDemo));
    }

    /**
     * Checks once per second, starting at count 0, and reports true as soon as the service is
     * enabled. If it is still off after the count 9 check, the count 10 call reports false. For
     * example, if it is enabled at the third check (count 2), the callback gets true about two
     * seconds after the reset.
     */
    private void checkResetClearGmDone(Function<Boolean, Void> callback, int count) {
        if (count < 10) {
            if (SystemProperties.isClearGmEnabled()) {
                callback.apply(true);
            } else {
                executor.postDelayed(() -> checkResetClearGmDone(callback, count + 1), 1000);
            }
        } else {
            callback.apply(false);
        }
    }

    private void resetClearGm(Function<Boolean, Void> callback) {
        SystemProperties.resetClearGm(GmPolicyApplication.getCustomResolveVariables());
        checkResetClearGmDone(callback, 0);
    }

    /**
     * Builds an explicit intent; the class name is the package followed by ".SplashActivity".
     */
    static Intent openClearCare() {
        Intent intent = new Intent();
        final String chosenPackageName = "software.clear.clearcare";
        final String CLASS_NAME_SUFFIX = "SplashActivity";
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName(chosenPackageName, String.format("%s.%s", chosenPackageName, CLASS_NAME_SUFFIX));
        return intent;
    }

    private void setupButtonClicks() {
        binding.rlCheckUpdates.setOnClickListener(e -> {
            startActivity(InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class));
            finish();
        });
        // After OK the spinner is shown and disableGm runs; its completion callback hides the
        // spinner again.
        binding.rlDisableGm.setOnClickListener(e -> showMessageOKCancel(getString(R.string.disableGmWarning),
                (dialog, which) -> {
                    Handler h = new Handler(getMainLooper());
                    h.post(() -> binding.pbLoading.setVisibility(View.VISIBLE));
                    ScanDisableGmActivity.disableGm(this, () ->
                            AppSettingsActivity.this.disableClearGMSegue());
                }));
        binding.rlResetGm.setOnClickListener(e -> showMessageOKCancel(getString(R.string.resetGmWarning),
                (dialog, which) -> {
                    Handler h = new Handler(getMainLooper());
                    h.post(() -> binding.pbLoading.setVisibility(View.VISIBLE));
                    // The callback posts the spinner change to the UI thread and returns null, as
                    // Function<Boolean, Void> requires.
                    resetClearGm(success -> {
                        this.runOnUiThread(() -> {
                            binding.pbLoading.setVisibility(View.INVISIBLE);
                        });
                        if (success) {
                            GmPolicyApplication.getInstance().threadSafeToast(getString(R.string.resetGmSuccess));
                        } else {
                            GmPolicyApplication.getInstance().threadSafeToast(getString(R.string.resetGmFailed));
                        }
                        return null;
                    });
                }
        ));
        binding.rlGmLogs.setOnClickListener(e -> {
            startActivity(new Intent(AppSettingsActivity.this, GmLogsActivity.class));
            finish();
        });
        binding.rlBackupWords.setOnClickListener(e -> {
            startActivity(new Intent(AppSettingsActivity.this, BackupWordsActivity.class));
            finish();
        });
        binding.layoutContact.setOnClickListener(e -> navigateToHelpAndSupport());
        binding.lblContactUs.setOnClickListener(e -> navigateToHelpAndSupport());
        binding.rlClearCareReport.setOnClickListener(e -> navigateToClearCare());
        binding.lblClearCareReport.setOnClickListener(e -> navigateToClearCare());
        binding.rlEnableGm.setOnClickListener(e -> smartEnableGm(e));
    }

    private void navigateToHelpAndSupport() {
        startActivity(new Intent(AppSettingsActivity.this, HelpAndSupportActivity.class));
        finish();
    }

    private void navigateToClearCare() {
        startActivity(openClearCare());
        finish();
    }

    /**
     * An empty box id is retried up to five times, one second apart. That makes six checks in
     * total (counts 0 to 5), about five seconds, before a toast and a false result.
     */
    private void checkBoxIdOkay(int count, Function<Boolean, Void> callback) {
        if (!SystemProperties.getClearGmBoxId().isEmpty()) {
            callback.apply(true);
            return;
        }
        if (count < 5) {
            (new Handler()).postDelayed(() -> checkBoxIdOkay(count + 1, callback), 1000);
        } else {
            threadSafeToast(this, getString(R.string.enableGmMissingBoxId));
            callback.apply(false);
        }
    }

    private void notifyGmRunningDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.enableGmCompleted)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * The spinner is shown and the prefs and init steps run before waiting for the box id. On
     * success the service starts, a status check runs at 1.5 s and the always-start setup runs at
     * 3 s, so the status dialog can appear before that setup has run. The spinner is hidden right
     * after the two tasks are scheduled, without waiting for them.
     */
    private void smartEnableGm(View view) {
        binding.pbLoading.setVisibility(View.VISIBLE);
        SystemProperties.enableClearGmPrefs(this);
        SystemProperties.clearGmInitOnly();
        checkBoxIdOkay(0, success -> {
            if (success) {
                Log.i(TAG, "Starting ClearGM using the normal machinery.");
                SystemProperties.startClearGm();
                (new Handler()).postDelayed(() -> {
                    Log.i(TAG, "Enabling ClearGM to always start in OS layer.");
                    SystemProperties.startClearGmAlways(this, BaseApplication.getInstance().userKeys.getDid(),
                            BaseApplication.getCustomResolveVariables());
                }, 3000);
                (new Handler()).postDelayed(() -> {
                    if (SystemProperties.isClearGmEnabled()) {
                        this.runOnUiThread(() -> this.notifyGmRunningDialog());
                    }
                }, 1500);
            } else {
                Log.w(TAG, "Not enabling ClearGM; couldn't get config file setup.");
            }
            this.runOnUiThread(() -> {
                binding.pbLoading.setVisibility(View.GONE);
            });
            return null;
        });
    }

    /**
     * When nothing is saved, Production is only shown, not stored, until the user picks a server.
     */
    private void setupServerOptions() {
        String server = prefs.getValue("settings/value/server");
        if (server == null)
            server = getString(R.string.settingsProduction);
        binding.ddlApiServer.setText(server);
        binding.ddlApiServer.setOnClickListener(e -> showServerOptions());
    }

    /**
     * Preselects the entry whose name matches the displayed text, ignoring case, and falls back to
     * index 0 when none matches.
     */
    private void showServerOptions() {
        String server = binding.ddlApiServer.getText().toString();
        int selectedIndex = 0;
        for (int i = 0; i < servers.length; ++i) {
            String current = servers[i];
            if (current.equalsIgnoreCase(server)) {
                selectedIndex = i;
                break;
            }
        }

        new AlertDialog.Builder(this)
                .setTitle("Server")
                .setSingleChoiceItems(servers, selectedIndex, (dialog, which) -> {
                    Log.d(TAG, String.format("Saving %s as new API server target.", servers[which]));
                    prefs.saveValue("settings/value/server", servers[which]);
                    binding.ddlApiServer.setText(servers[which]);
                })
                .setPositiveButton("OK", (dialog, which) -> {
                })
                .show();
    }
}
