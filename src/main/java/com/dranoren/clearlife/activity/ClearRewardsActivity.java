/*
 * Shows a screen that, on each resume, checks the installed version codes of two packages and
 * brings each one up to date in turn. A package whose version is below its threshold has its APK
 * downloaded from a fixed bucket into the external cache and handed to a privileged installer. The
 * old package is handled first, and the second package is checked only after that step reports
 * success. The final result drives the progress bar, the status label and the Continue button. The
 * static updatesRunning flag and the instance allDone flag, checked under syncSuccess, stop a
 * later resume from starting a second run. Continue stores a visit timestamp, so later launches go
 * straight to the main page.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.databinding.ActivityClearRewardsBinding;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.updates.Apk;
import com.dranoren.updates.AwsPublicDownloader;
import com.dranoren.updates.PrivilegedInstaller;

import java.io.File;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class ClearRewardsActivity extends BaseActivity {

    /**
     * Set to true on the main-page intent only when a notification message is passed on from this
     * screen.
     */
    public static final String LAUNCH_CLEARPAY_EXTRA = "launchClearPay";

    private static final String TAG = "ClearRewardsActivity";
    private static final String appUpdatesBucket = "dranoren.marketplace";
    public static final String clearPayPackageName = "com.dranoren.clearpay";
    private static final String oldPackageName = "com.dranoren.com.dranoren.clearpay";
    /**
     * Holds the epoch millis of the Continue click; any value above zero means the user has been
     * through this screen.
     */
    private static final String USER_VISITED_PREFS_KEY = "clearlife/rewards/visited";

    private ActivityClearRewardsBinding binding;
    private DecryptedMqttMessage notificationMessage;
    /**
     * Set by any non-complete installer status and cleared by a complete one; triggerInstallError
     * reads it 15 seconds later.
     */
    private boolean failed = false;
    /**
     * Set once the second update step finishes, whether it succeeded or failed, so onResume does
     * not run the chain again.
     */
    private boolean allDone = false;
    /**
     * Static, so a recreated instance of this activity sees that a run is already in progress and
     * does not start another.
     */
    private static volatile boolean updatesRunning = false;
    private final Object syncSuccess = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityClearRewardsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.progressBar.setMax(100);

        // May be null; it is only carried forward to the next screen's intent.
        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");

        binding.rlContinueButton.setOnClickListener(this::continueButtonClick);
        // Stays hidden until the update chain ends, either in success or in an error.
        binding.rlContinueButton.setVisibility(View.INVISIBLE);
        binding.rlVisitPhone.setOnClickListener(view -> visitWebPage(MoreInfoTarget.phone));
        binding.rlVisitCommunity.setOnClickListener(view -> visitWebPage(MoreInfoTarget.community));
        binding.rlVisitMore.setOnClickListener(view -> visitWebPage(MoreInfoTarget.more));
    }

    enum MoreInfoTarget {
        phone, community, more;
    }

    private void visitWebPage(MoreInfoTarget target) {
        Uri url;
        switch (target) {
            case phone:
                url = android.net.Uri.parse("https://www.vendor.example/phone");
                break;
            case community:
                url = android.net.Uri.parse("https://community.vendor.example/");
                break;
            case more:
                url = android.net.Uri.parse("https://www.vendor.example/phone-subscription");
                break;
            default:
                url = android.net.Uri.parse("https://www.vendor.example/");
        }
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (syncSuccess) {
            // The check and the set happen under one lock, so two quick resumes cannot both start
            // a run.
            if (!allDone && !updatesRunning) {
                updatesRunning = true;
                startAppUpdates();
            }
        }
    }

    /**
     * Chains the two steps through callbacks; all view changes go through runOnUiThread so they
     * run on the main thread, whatever thread calls the callback.
     */
    private void startAppUpdates() {
        upgradeOldPackage(oldUpgraded -> {
            if (oldUpgraded) {
                // Runs only after the old-package step reports true.
                upgradeNewPackage(newUpgraded -> {
                    if (newUpgraded) {
                        runOnUiThread(() -> {
                            binding.progressBar.setProgress(100);
                            binding.progressBar.setIndeterminate(false);
                            binding.lblStatusLabel.setText(R.string.clearRewardsUpgradeSuccessful);
                            binding.rlContinueButton.setVisibility(View.VISIBLE);
                        });
                    } else {
                        showUpgradeError();
                    }
                    // Setting allDone here makes later resumes skip the update chain.
                    synchronized (syncSuccess) {
                        allDone = true;
                        updatesRunning = false;
                        return null;
                    }
                });
            } else {
                // A failed old-package step skips the second package entirely.
                showUpgradeError();
                updatesRunning = false;
            }
            return null;
        });
    }

    private void showUpgradeError() {
        runOnUiThread(() -> {
            threadSafeToast(this, getString(R.string.clearRewardsUpgradeError));
            binding.lblStatusLabel.setText(R.string.clearRewardsUpgradeFailed);
            binding.progressBar.setVisibility(View.INVISIBLE);
            binding.rlContinueButton.setVisibility(View.VISIBLE);
        });
    }

    private boolean shouldUpgradeOldPackage() {
        // A missing package reads as version 0, so it is always treated as needing the upgrade;
        // for example, an installed 10009 also upgrades, while 10010 does not.
        return getPackageVersionCode(oldPackageName) < 10010;
    }

    private boolean shouldUpgradeClearPay() {
        return getPackageVersionCode(clearPayPackageName) < 10218;
    }

    /**
     * Returns the long version code, or 0 when the package is not installed, which makes an absent
     * package look older than any threshold.
     */
    private long getPackageVersionCode(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't find existing package version info; returning 0.");
            return 0;
        }
    }

    /**
     * When the installed version is current, reports success at once without downloading anything.
     */
    private void upgradeNewPackage(Function<Boolean,Void> callback) {
        if (shouldUpgradeClearPay()) {
            download(clearPayPackageName, file -> {
                if (file != null) {
                    runOnUiThread(() -> binding.progressBar.setProgress(100));
                    installPackage(file, callback);
                } else {
                    Log.d(TAG, "Download failed for ClearPAY APK.");
                    callback.apply(false);
                }
                return null;
            });
        } else {
            callback.apply(true);
        }
    }

    private void upgradeOldPackage(Function<Boolean,Void> callback) {
        if (shouldUpgradeOldPackage()) {
            download(oldPackageName, file -> {
                if (file != null) {
                    // skip 100% for the download step, in case ClearPay needs to be downloaded as well
                    runOnUiThread(() -> binding.progressBar.setProgress(50));
                    installPackage(file, callback);
                } else {
                    Log.d(TAG, "Download failed for the old ClearPAY APK.");
                    callback.apply(false);
                }
                return null;
            });
        } else {
            // assume success if the old package does not need to be upgraded
            callback.apply(true);
        }
    }

    /**
     * Fetches the object at key "repo/<packageName>.apk" and passes the local File to the
     * callback, or null when the download cannot start.
     */
    private void download(String packageName, Function<File,Void> callback) {
        String s3Key = String.format("repo/%s.apk", packageName);

        // The local path mirrors the key under the external cache, so the "repo" subdirectory must
        // exist before the downloader writes into it.
        File cacheDir = new File(getExternalCacheDir(), "repo");
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                Log.w(TAG, "Couldn't create the repo directory for APKs.");
                callback.apply(null);
                return;
            }
        }

        File localFile = new File(getExternalCacheDir(), s3Key);
        AwsPublicDownloader downloader = new AwsPublicDownloader(
                appUpdatesBucket,
                s3Key,
                new AwsStaticCredentials(getApplicationContext()).provider(),
                progress -> {
                    // A progress value of 0 is ignored, so the bar stays indeterminate until data
                    // arrives; a value such as 37.8 is floored to 37.
                    if (progress > 0) {
                        runOnUiThread(() -> {
                            binding.progressBar.setIndeterminate(false);
                            binding.progressBar.setProgress((int)Math.floor(progress));
                        });
                    }
                    return null;
                },
                localFile,
                callback);
        downloader.execute();
    }

    /**
     * Runs 15 seconds after a non-complete status and reports failure only if no complete status
     * has cleared the flag in the meantime.
     */
    private void triggerInstallError(Function<Boolean,Void> callback) {
        synchronized (syncSuccess) {
            if (failed) {
                // we were using the failed flag to wait out the 15 seconds for a success callback.
                // but never got one.
                callback.apply(false);
            }
        }
    }

    private void installPackage(File file, Function<Boolean,Void> callback) {
        // Both the file and the privileged extension are required; without either, failure is
        // reported at once.
        if (!file.exists() || !PrivilegedInstaller.isExtensionOk(getApplicationContext())) {
            Log.i(TAG, "The APK file does not exist or the privileged extension is not installed.");
            callback.apply(false);
            return;
        }

        try {
            Apk apk = new Apk(getApplicationContext(), file);
            PrivilegedInstaller installer = new PrivilegedInstaller(getApplicationContext(), apk, s -> {
                // Only this exact action string counts as success; any other status, including
                // null, starts the 15-second failure wait.
                if (s != null && s.equals("com.dranoren.marketplace.installer.Installer.action.INSTALL_COMPLETE")) {
                    Log.d(TAG, String.format("Installation of APK %s is completed.", file));
                    synchronized (syncSuccess) {
                        failed = false;
                    }
                    // Success is delivered 500 ms later on the main looper instead of straight
                    // from the status callback.
                    new Handler(getApplicationContext().getMainLooper()).postDelayed(() -> {
                        callback.apply(true);
                    }, 500);
                } else {
                    Log.d(TAG, String.format("Installation status for APK at %s is %s", file, s));
                    synchronized (syncSuccess) {
                        failed = true;

                        // report the failure only if no success status arrives within 15 seconds
                        new Handler().postDelayed(() -> {
                            triggerInstallError(callback);
                        }, TimeUnit.SECONDS.toMillis(15));
                    }
                }

                return null;
            });

            // The APK is exposed through a FileProvider content URI, and only the privileged
            // extension package is granted read access to it.
            String fileProviderName = getString(R.string.fileProviderName);
            Uri uri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    fileProviderName,
                    file);
            grantUriPermission("com.dranoren.marketplace.privileged", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.i(TAG, String.format("Calling install for URI %s by privileged extension.", uri.toString()));
            // The bar switches to indeterminate while the install runs, because this code gets no
            // percentage from the installer.
            runOnUiThread(() -> binding.progressBar.setIndeterminate(true));
            installer.installPackageInternal(uri);
        } catch (Exception ex) {
            Log.e(TAG, "Error while installing the APK at " + file, ex);
            callback.apply(false);
        }
    }

    private void saveVisitedState() {
        SharedPrefs.getInstance(getApplicationContext())
                .saveLong(USER_VISITED_PREFS_KEY, Instant.now().toEpochMilli());
    }

    /**
     * True once any positive timestamp has been saved under the visit key.
     */
    private static boolean hasVisited(Context context) {
        return SharedPrefs.getInstance(context)
                .getLong(USER_VISITED_PREFS_KEY) > 0;
    }

    /**
     * Records the visit before leaving, so getTransitionIntent sends later launches to the main
     * page; finish keeps this screen off the back stack.
     */
    private void continueButtonClick(View view) {
        saveVisitedState();
        startActivity(getMainPageIntent());
        finish();
    }

    /**
     * When a notification message came in, it is forwarded and LAUNCH_CLEARPAY_EXTRA is set
     * alongside it.
     */
    private Intent getMainPageIntent() {
        Intent activity = MainActivity.getMainPageIntent(this, new KeychainIntegrator(this));
        if (notificationMessage != null) {
            activity.putExtra("mqttMessageExtra", notificationMessage);
            activity.putExtra(LAUNCH_CLEARPAY_EXTRA, true);
        }
        return activity;
    }

    public static Intent getTransitionIntent(Activity caller, DecryptedMqttMessage notificationMessage, KeychainIntegrator keychainIntegrator) {
        // Until the user has been through ClearRewards once, it comes first; its Continue goes on
        // to the main page.
        Intent activity = hasVisited(caller) ? MainActivity.getMainPageIntent(caller, keychainIntegrator)
                : new Intent(caller, ClearRewardsActivity.class);
        // The message is forwarded on both routes, but LAUNCH_CLEARPAY_EXTRA is added only later,
        // by getMainPageIntent, after Continue.
        if (notificationMessage != null) {
            activity.putExtra("mqttMessageExtra", notificationMessage);
        }
        return activity;
    }
}
