package com.dranoren.clearlife.mdm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.storage.Gateway;
import com.dranoren.updates.Apk;
import com.dranoren.updates.AwsPublicDownloader;
import com.goterl.lazysodium.utils.Key;

import io.github.novacrypto.SecureCharBuffer;
import io.grpc.stub.StreamObserver;
import io.ipfs.multibase.Base58;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * Provides the ability to check if an MDM system exists and to set up that configured system.
 */
public class MdmSetup {
    private static final String TAG = "MdmSetup";
    private static final String STORAGE_SCHEME = "s3";
    private static final String MDM_CONTRACT_SET = "mdm";

    /**
     * Every one of these must be present in the decrypted index, or verifyRequiredProperties
     * rejects it. The did/publickey pair is later checked against whitelistedProviders, and
     * mdmactivity names the admin component used for device ownership.
     */
    static final MdmProperties[] requiredMdmProperties = {MdmProperties.mdmapk, MdmProperties.mdmhash,
            MdmProperties.mdmactivity, MdmProperties.did, MdmProperties.publickey};
    private static final String MARKET_REPO_PREFS_KEY = "mdmMarketRepoUrl";

    public static final String MDM_CERTS_PATH = "/data/clearmdm/certs.tar.gz";
    private static final String MARKET_APK_PATH = "/data/clearmdm/market.apk";
    private static final String MDM_APK_PATH = "/data/clearmdm/mdm.apk";
    /**
     * Encrypted index as downloaded. If it already exists, downloadIndexFile skips the download
     * and only decrypts.
     */
    static final File MDM_TARGET = new File("/data/clearmdm/index.conf.enc");
    /**
     * Decrypted plain properties file that getMdmProperty reads. Its existence is what
     * initializeMdm treats as a successful download.
     */
    static final File MDM_OUTPUT = new File("/data/clearmdm/index.conf");

    private static final String STAGE_MARKET = "Marketplace";
    private static final String STAGE_CERTS = "Certificates";
    private static final String STAGE_AGENT = "Agent";
    private static final String STAGE_INDEX = "Configuration";
    private static final String MDM_INDEX_PATH = "%s://public-clearmdm/%s";
    private static final String MDM_PACKAGE_NAME_FILE = "mdm_agent_package";
    public static final String CERTS_OK_EXTRA = "mdmSetupCertsOk";
    public static final String AGENT_OK_EXTRA = "mdmSetupAgentOk";
    public static final String MARKET_OK_EXTRA = "mdmSetupMarketOk";

    private Context appContext;
    private Installer installer;
    private ApkSignatureVerifier verifier;
    private Properties props;
    private IMdmSetupProgress progress;
    private FileDecrypt decrypt;
    /**
     * Counts status polls made by checkCertsUpdateStatus during the current certs() run and bounds
     * how long the certs stage waits.
     */
    private int certsStatusCheckCount = 0;
    private boolean certsOk = false;
    private boolean agentOk = false;
    private boolean marketOk = false;

    /**
     * Initialize MDM setup in the provided context.
     * @param appContext The context that MDM setup will be used in.
     * @param progressListener Callback that receives progress updates.
     * @param backupPassword Optional password used to decrypt the MDM index; if null, the decryptor is built from the context.
     * @param callback Callback that is called when setup is done with the initialized MDM setup.
     */
    public MdmSetup(Context appContext, IMdmSetupProgress progressListener, SecureCharBuffer backupPassword, Function<MdmSetup, Void> callback) {
        this.appContext = appContext;
        this.verifier = new ApkSignatureVerifier(appContext);
        this.installer = new Installer(appContext);
        this.progress = progressListener;
        // A supplied backup password selects password-based decryption of the index. Otherwise the
        // decryptor is built from the context.
        if(backupPassword != null) {
            this.decrypt = new FileDecrypt(backupPassword);
        } else {
            this.decrypt = new FileDecrypt(appContext);
        }
        // Index download and verification start from the constructor, so the progress listener
        // must be usable before construction returns. A null argument to the callback means the
        // index could not be obtained or verified, and setResultIntent reports all stages false
        // for it.
        initializeMdm(result -> {
            if(result) {
                callback.apply(this);
            } else {
                callback.apply(null);
            }
            return null;
        });
    }

    /**
     * Return true/false whether certs have been set up correctly.
     */
    public boolean isCertsOk() { return this.certsOk; }
    /**
     * Return true/false whether the agent has been set up correctly.
     */
    public boolean isAgentOk() { return this.agentOk; }
    /**
     * Return true/false whether the marketplace APK has been set up correctly.
     */
    public boolean isMarketOk() { return this.marketOk; }

    /**
     * Set the result of the MDM setup as an Intent into the provided activity.
     * @param mdmSetup The MDM setup; can be null.
     * @param intent The intent to modify with the results.
     */
    public static void setResultIntent(MdmSetup mdmSetup, Intent intent) {
        if(mdmSetup == null) {
            intent.putExtra(CERTS_OK_EXTRA, false);
            intent.putExtra(AGENT_OK_EXTRA, false);
            intent.putExtra(MARKET_OK_EXTRA, false);
        } else {
            intent.putExtra(CERTS_OK_EXTRA, mdmSetup.isCertsOk());
            intent.putExtra(AGENT_OK_EXTRA, mdmSetup.isAgentOk());
            intent.putExtra(MARKET_OK_EXTRA, mdmSetup.isMarketOk());
        }
    }

    /**
     * Set the new progress update interface.
     * @param newProgress A new progress interface that will be used to send callbacks.
     */
    public void setProgressInterface(IMdmSetupProgress newProgress) {
        this.progress = newProgress;
    }

    /**
     * The string resource must contain exactly one %s placeholder, which receives the stage name.
     */
    private String formatProgressString(int id, String stage) {
        return String.format(appContext.getString(id), stage);
    }

    /**
     * Initialize the managed device and setup. Download and/or verify the MDM configuration file.
     * This configuration is used to drive the rest of the setup.
     * @param success A resulting boolean that indicates whether MDM was properly initialized.
     */
    public void initializeMdm(Function<Boolean, Void> success) {
        progress.onProgressMessage(formatProgressString(R.string.mdmDownloading, STAGE_INDEX));
        downloadIndexFile(result -> {
            // The order matters: the file must exist before properties are read, and required
            // properties are checked before the signature. getMdmProperty caches the file contents
            // on first read, so every later check sees the same values.
            if(result.exists() && verifyRequiredProperties() && verifyIndexSignature()) {
                progress.onProgressMessage(formatProgressString(R.string.mdmValid, STAGE_INDEX));
                success.apply(true);
            } else {
                if(!result.exists()) {
                    Log.d(TAG, "Index file was not downloaded; returning false to callback.");
                    progress.onProgressMessage(formatProgressString(R.string.mdmDownloadFailed, STAGE_INDEX));
                } else {
                    Log.d(TAG, "Index property verification or signature verification failed; returning false to callback.");
                    progress.onProgressMessage(formatProgressString(R.string.mdmDownloadInvalid, STAGE_INDEX));
                }
                success.apply(false);
            }
            return null;
        });
    }

    /**
     * Fetch any missing stages of MDM that were not already loaded (e.g. loading the agent package
     * but the agent was not installed). Will try to download any missing APKs, verify them, and
     * optionally load them into the device as the device owner app.
     * @param success A resulting boolean that indicates whether MDM was properly set up.
     */
    public void setupMdm(Function<Boolean, Void> success) {
        // Stages run strictly in the order agent, marketplace, certificates. A stage starts only
        // after the previous one succeeded, and the final result comes from certs() or from the
        // first failing stage.
        mdmAgent(result -> {
            agentOk = result;
            progress.onMdmApkDone(agentOk);
            if(result) {
                marketApk(success);
            } else {
                success.apply(false);
            }
            return null;
        });
    }

    /**
     * Get the device owner by calling the hidden DevicePolicyManager method reflectively.
     * @return The device owner or null if not set.
     */
    private String getDeviceOwner() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(devicePolicyManager != null) {
            try {
                // getDeviceOwner is a hidden platform method, so it is looked up reflectively. Its
                // result is cast to String, which here is the owner's package name.
                Method setDeviceOwnerMethod = devicePolicyManager.getClass().getMethod("getDeviceOwner");
                String currentDeviceOwner = (String) setDeviceOwnerMethod.invoke(devicePolicyManager);
                return currentDeviceOwner;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                     IllegalArgumentException e) {
                Log.e(TAG, "Error invoking get device owner from ClearLIFE.", e);
            }
        }
        // Null covers both "no owner set" and a reflection failure. mdmAgent treats either as "not
        // set" and goes on to install and claim ownership.
        return null;
    }

    /**
     * Install the newly downloaded and verified MDM agent as the device owner.
     */
    private void setDeviceOwner(Function<Boolean, Void> finished) {
        File mdmApk = new File(MDM_APK_PATH);
        Apk apk = new Apk(appContext, mdmApk);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

        if(devicePolicyManager != null) {
            // this is hidden API, try to use it reflectively
            try {
                // With createRelative, a class name beginning with "." is appended to the package
                // name. For example, package "com.example.agent" and ".AdminReceiver" give
                // "com.example.agent.AdminReceiver", while a name without the dot is used as
                // given.
                ComponentName activityComponent = ComponentName.createRelative(apk.packageName, getMdmProperty(MdmProperties.mdmactivity));

                // setActiveAdmin(@NonNull ComponentName adminReceiver, boolean refreshing)
                Method activeAdmin = devicePolicyManager.getClass().getMethod("setActiveAdmin", ComponentName.class, boolean.class);
                // The component is made an active admin first, because the platform only accepts
                // an active admin as device owner.
                activeAdmin.invoke(devicePolicyManager, activityComponent, Boolean.TRUE);

                // setDeviceOwner(@NonNull ComponentName who, String ownerName)
                // - the owner name is taken from the manager property of the MDM configuration
                Method setDeviceOwnerMethod = devicePolicyManager.getClass().getMethod("setDeviceOwner", ComponentName.class, String.class);
                // The owner name comes from the manager property, which is not in
                // requiredMdmProperties and may be absent. Exceptions thrown inside the platform
                // call arrive wrapped in InvocationTargetException and are handled below as a
                // failure.
                boolean ok = (boolean) setDeviceOwnerMethod.invoke(devicePolicyManager, activityComponent, getMdmProperty(MdmProperties.manager));
                // The stage result is delivered before the progress listener hears about it.
                finished.apply(ok);
                progress.onMdmAgentInstall(ok);
                progress.onProgressMessage(formatProgressString(R.string.mdmStageCompleted, STAGE_AGENT));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                     IllegalArgumentException e) {
                Log.e(TAG, "Cannot access hidden method to set device owner from ClearLIFE.", e);
                finished.apply(false);
                progress.onMdmAgentInstall(false);
                progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_AGENT));
            }
        } else {
            finished.apply(false);
            progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_AGENT));
        }
    }

    /**
     * Download, verify and install the certificates listed in the MDM configuration.
     * @param callback A resulting callback that returns true/false whether certificates were installed properly.
     */
    public void certs(Function<Boolean, Void> callback) {
        // Clears the previous status so checkCertsUpdateStatus cannot read a "completed" or
        // "failed" left by an earlier run.
        SystemProperties.resetMdmCertsStatus();
        certsStatusCheckCount = 0;
        if (getMdmProperty(MdmProperties.certs) == null) {
            // The certificates are optional in the index.
            certsOk = true;
            progress.onCertsDone(true);
            callback.apply(true);
            return;
        }
        Uri certificateTarget = Uri.parse(getMdmProperty(MdmProperties.certs));
        File certificateFile = new File(MDM_CERTS_PATH);

        progress.onProgressMessage(formatProgressString(R.string.mdmDownloading, STAGE_CERTS));
        downloadAny(certificateTarget, certificateFile, result -> {
            if(result != null && result.exists()) {
                progress.onProgressMessage(formatProgressString(R.string.mdmValid, STAGE_CERTS));
                String certsHash = verifier.getFileHash(result);
                // Hashes are compared case-insensitively, so upper- and lower-case hex both match.
                // A null file hash counts as a mismatch. verifyRequiredProperties ensures
                // certshash exists whenever certs is set.
                final boolean hashMatch = certsHash != null ? certsHash.toLowerCase().equals(getMdmProperty(MdmProperties.certshash).toLowerCase()) : false;
                if(!hashMatch) {
                    Log.w(TAG, String.format("File hash for certs does not match %s vs %s",
                            certsHash != null ? certsHash.toLowerCase() : "null",
                            getMdmProperty(MdmProperties.certshash).toLowerCase()));
                }

                // Both checks are needed. The hash ties the downloaded file to certshash, and the
                // signature ties certshash to the whitelisted public key.
                if(hashMatch && verifyCertsSignature()) {
                    progress.onProgressMessage(formatProgressString(R.string.mdmInstalling, STAGE_CERTS));
                    // trigger system properties to do the copy & installation
                    // wait for it to complete via checking the property status
                    SystemProperties.triggerCertsCopy();

                    // The update trigger and the first status poll run on the main looper 2000 ms
                    // after the copy is requested, so the copy is always requested before the
                    // update.
                    new Handler(appContext.getMainLooper()).postDelayed(() -> {
                        SystemProperties.triggerCertsUpdate();
                        checkCertsUpdateStatus(callback);
                    }, 2000);
                } else {
                    progress.onProgressMessage(formatProgressString(R.string.mdmDownloadInvalid, STAGE_CERTS));
                    progress.onCertsDone(false);
                    callback.apply(false);
                }
            } else {
                progress.onProgressMessage(formatProgressString(R.string.mdmDownloadFailed, STAGE_CERTS));
                progress.onCertsDone(false);
                callback.apply(false);
            }
            return null;
        });
    }

    /**
     * Check the certs update status for a few times until we get a response we're happy with and then
     * proceed with returning to the original callback.
     * @param callback The callback from certs().
     */
    private void checkCertsUpdateStatus(Function<Boolean, Void> callback) {
        // Only "completed" and "failed" end the polling. Any other value schedules another check
        // one second later.
        final String status = SystemProperties.getMdmCertsStatus();
        progress.onProgressMessage(String.format(appContext.getString(R.string.mdmCertsProgress), certsStatusCheckCount));

        if(status.equals("completed")) {
            certsOk = true;
            callback.apply(true);
            progress.onCertsDone(true);
            progress.onProgressMessage(formatProgressString(R.string.mdmStageCompleted, STAGE_CERTS));
        } else if(status.equals("failed")) {
            certsOk = false;
            progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_CERTS));
            callback.apply(false);
            progress.onCertsDone(false);
        } else if(certsStatusCheckCount > 10) {
            // The count starts at 0 and is incremented on each pending poll until it exceeds 10.
            // The 12th poll therefore reports failure, about 2 s + 11 × 1 s = 13 s after the copy
            // was triggered, and polls no more.
            certsOk = false;
            progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_CERTS));
            callback.apply(false);
            progress.onCertsDone(false);
        } else {
            certsStatusCheckCount++;
            new Handler(appContext.getMainLooper()).postDelayed(() -> checkCertsUpdateStatus(callback), 1000);
        }
    }

    /**
     * Download and install the MDM marketplace APK, then continue with the certificates.
     */
    public void marketApk(Function<Boolean, Void> callback) {
        if (getMdmProperty(MdmProperties.marketapk) == null) {
            // The marketplace APK is optional in the index.
            marketOk = true;
            progress.onMarketApkDone(true);
            certs(callback);
            return;
        }
        // An attempts value of 0 allows one delete-and-retry when an existing APK fails its hash
        // check.
        verifyInstallApkProperty(MARKET_APK_PATH, MdmProperties.marketapk, MdmProperties.markethash, result -> {
            marketOk = result;
            progress.onMarketApkDone(marketOk);
            if(result) {
                progress.onProgressMessage(formatProgressString(R.string.mdmStageCompleted, STAGE_MARKET));
                // The caller's callback is passed straight on, so the certificate result becomes
                // the overall result of setupMdm.
                certs(callback);
            } else {
                progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_MARKET));
                callback.apply(false);
            }
            return null;
        }, 0);
    }

    /**
     * The file sits in app-private storage and holds the agent package name as raw UTF-8 without a
     * line break.
     */
    private static File getMdmAgentPackageFile(Context context) {
        return new File(context.getFilesDir(), MDM_PACKAGE_NAME_FILE);
    }

    /**
     * Get the MDM agent package name stored on disk. This is used for restart checks.
     * @param context App context used to return contents of files.
     * @return Package name of the MDM agent.
     */
    public static String getMdmAgentPackageName(Context context) {
        File mdmAgentPackage = getMdmAgentPackageFile(context);
        String packageName = null;
        if(mdmAgentPackage.exists()) {
            try {
                // The content is read back exactly as written by mdmAgent, with no trimming. The
                // result is null when the file is missing or cannot be read.
                packageName = new String(Files.readAllBytes(mdmAgentPackage.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                Log.w(TAG, "Error reading contents of MDM agent package name.", e);
            }
        }
        return packageName;
    }

    /**
     * Pause for a certain number of seconds while waiting for the package to be installed and available on the system.
     * @param packageName The package name to check has been installed.
     * @param className The component to check that is in the APK.
     * @param maxPauseTime The maximum number of seconds to pause.
     * @param callback Callback that is called if the package/component is available.
     */
    private void waitForPackageInstall(String packageName, String className, int maxPauseTime, Function<Boolean, Void> callback) {
        // This blocks the calling thread for up to maxPauseTime seconds, so it must not run on the
        // main thread. className is only logged. Every check is followed by a one-second sleep, so
        // with a limit of 15 a package found on the first check still costs 1 s. An interrupted
        // sleep does not end the wait.
        boolean available = false;
        int secondsWaited = 0;
        while(secondsWaited < maxPauseTime) {
            if (available) break;
            available = isPackageInstalled(packageName);
            secondsWaited++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.w(TAG, "Thread sleep interrupted while waiting for package to be ready.");
            }
        }
        Log.i(TAG, String.format("Waiting for pacakge %s and component %s after %d seconds: ready=%b", packageName, className, secondsWaited, available));
        callback.apply(available);
    }

    /**
     * Returns true/false whether the specified package is installed on the device. Does not take
     * into account whether specific ActivityComponents, etc. are enabled.
     */
    private boolean isPackageInstalled(String packageName) {
        Log.d(TAG, String.format("Checking whether package %s is installed", packageName));
        PackageManager pm = appContext.getPackageManager();
        try {
            // Flags of 0 only test for presence. NameNotFoundException is the "not installed"
            // answer.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            Log.d(TAG, String.format("Package %s is installed.", packageName));
            return true;
        } catch(PackageManager.NameNotFoundException err) {
            Log.d(TAG, String.format("Package %s is not installed.", packageName));
            return false;
        }
    }

    /**
     * Returns true/false whether the specified component is available to be enabled on the system.
     * When the enabled setting is not explicit, the component's declared state in the package is used.
     */
    private boolean isComponentAvailable(String packageName, String className) {
        Log.d(TAG, String.format("Checking whether %s/%s is enabled", packageName, className));
        PackageManager pm = appContext.getPackageManager();
        ComponentName componentName = new ComponentName(packageName, className);
        // check the runtime enabled setting first
        int state = pm.getComponentEnabledSetting(componentName);
        Log.d(TAG, String.format("Component %s enabled setting has value %d", componentName, state));
        switch(state) {
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                Log.d(TAG, String.format("Component %s state is explicitly enabled", componentName));
                return true;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                Log.d(TAG, String.format("Component %s state is explicitly disabled", componentName));
                return false;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                Log.d(TAG, String.format("Component %s state is disabled until used; returning as available", componentName));
                return true;
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
            default:
                break;
        }

        // check installation by finding the activity amongst installed components
        try {
            // these flags mean we retrieve all possible component info
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
            List<ComponentInfo> components = new ArrayList<>();
            if(packageInfo.activities != null) {
                Collections.addAll(components, packageInfo.activities);
            }
            if(packageInfo.services != null) {
                Collections.addAll(components, packageInfo.services);
            }
            if(packageInfo.providers != null) {
                Collections.addAll(components, packageInfo.providers);
            }

            for(ComponentInfo info : components) {
                if (info.name.equals(className)) {
                    Log.d(TAG, String.format("Component %s state is enabled via %s", componentName, info));
                    return info.isEnabled();
                }
            }
            Log.d(TAG, String.format("Cannot find component %s; returning false by default.", componentName));
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, String.format("Package %s is not installed on the device.", packageName));
            return false;
        }
    }

    /**
     * Check if a device owner is already set. If not, download the MDM agent APK, install it and
     * make it the device owner.
     */
    public void mdmAgent(Function<Boolean, Void> callback) {
        // Any existing device owner, whatever its package, counts as agent success. In that case
        // no APK is downloaded and the package name file is not written.
        String deviceOwner = getDeviceOwner();
        if(deviceOwner != null) {
            callback.apply(true);
            progress.onMdmAgentInstall(true);
            progress.onProgressMessage(formatProgressString(R.string.mdmStageCompleted, STAGE_AGENT));
            return;
        }

        verifyInstallApkProperty(MDM_APK_PATH, MdmProperties.mdmapk, MdmProperties.mdmhash, result -> {
            if(result) {
                File mdmApk = new File(MDM_APK_PATH);
                final Apk apk = new Apk(appContext, mdmApk);

                try {
                    // The package name is saved before device ownership is attempted, so restart
                    // checks can find the agent. A write failure fails the stage even though the
                    // APK is already installed.
                    Files.write(getMdmAgentPackageFile(appContext).toPath(), apk.packageName.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Log.e(TAG, "Error saving MDM agent package name to disk for restart checks.");
                    callback.apply(false);
                    progress.onMdmApkDone(false);
                    return null;
                }

                progress.onMdmApkDone(true);

                // Ownership is checked again after installation. If an owner is now set,
                // setDeviceOwner is skipped and the stage succeeds.
                if(getDeviceOwner() == null) {
                    // wait for the package to be installed before setting it as the device owner
                    final String activity = getMdmProperty(MdmProperties.mdmactivity);
                    // run this as a thread since waitForPackageInstall sleeps while waiting
                    new Thread(() -> waitForPackageInstall(apk.packageName, activity, 15, waitResult -> {
                        if (waitResult) {
                            setDeviceOwner(callback);
                        } else {
                            callback.apply(false);
                            progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_AGENT));
                        }
                        return null;
                    })).start();
                } else {
                    callback.apply(true);
                    progress.onMdmAgentInstall(true);
                    progress.onProgressMessage(formatProgressString(R.string.mdmStageCompleted, STAGE_AGENT));
                }
            } else {
                callback.apply(false);
                progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, STAGE_AGENT));
            }
            return null;
        }, 0);
    }

    /**
     * Download, verify, and optionally install an APK. If the download or verification fails, it
     * will re-download the APK once more and will fail if the proper APK wasn't retrieved.
     * @param target The target on disk that stores the APK or will store the APK.
     * @param downloadProperty MDM property from the config that holds the download URL.
     * @param hashProperty MDM property from the config that contains the hash of the APK.
     * @param callback The callback that receives the result of downloading the APK.
     */
    private void verifyInstallApkProperty(String target, MdmProperties downloadProperty, MdmProperties hashProperty, Function<Boolean, Void> callback, int attempts) {
        File targetFile = new File(target);
        // mdmhash marks the agent stage. Any other hash property is reported as the marketplace
        // stage.
        final String stageName = hashProperty.equals(MdmProperties.mdmhash) ? STAGE_AGENT : STAGE_MARKET;
        // There are three paths. With no file, the APK is downloaded and then processed. With a
        // file whose hash matches, it is reused without downloading. With a file whose hash does
        // not match, the file is deleted and this method runs again with attempts set to 1, which
        // finds no file and downloads it.
        if (!targetFile.exists()) {
            progress.onProgressMessage(formatProgressString(R.string.mdmDownloading, stageName));
            download(downloadProperty, targetFile, result -> {
                if (result != null && result.exists()) {
                    progress.onProgressMessage(formatProgressString(R.string.mdmValid, stageName));
                    processApkFile(result, hashProperty, callback);
                } else {
                    callback.apply(false);
                    progress.onProgressMessage(formatProgressString(R.string.mdmDownloadFailed, stageName));
                }
                return null;
            });
        } else if(verifyFileHash(targetFile, hashProperty)) {
            processApkFile(targetFile, hashProperty, callback);
        } else if(targetFile.delete()) {
            // apk does not match hash because the one already downloaded is invalid
            if(attempts == 0) {
                verifyInstallApkProperty(target, downloadProperty, hashProperty, callback, 1);
            } else {
                Log.e(TAG, "Couldn't download the correct APK with correct hash after 2 tries. Failing.");
                callback.apply(false);
                progress.onProgressMessage(formatProgressString(R.string.mdmDownloadFailed, stageName));
            }
        } else {
            Log.w(TAG, String.format("Couldn't delete APK file at %s even though hash doesn't match...", target));
            callback.apply(false);
            progress.onProgressMessage(formatProgressString(R.string.mdmDownloadFailed, stageName));
        }
    }

    /**
     * Verify whether the file matches the hash passed as a property.
     * @return Returns true if it matches or false if it does not.
     */
    private boolean verifyFileHash(File file, MdmProperties hashProperty) {
        String fileHash = null;
        try {
            // Any exception while hashing yields a null hash, which counts as a mismatch.
            fileHash = verifier.getFileHash(file);
        } catch (Exception e) {
            Log.e(TAG, "Error getting file hash or signature from APK.");
        }
        return fileHash != null ? fileHash.toLowerCase().equals(getMdmProperty(hashProperty).toLowerCase()) : false;
    }

    /**
     * Process an APK file, verify the signature, and install it as a package. Returns true if it
     * was correctly installed or false if not.
     * @param result The result of the download, which is the target file for the APK.
     * @param hashProperty The property with the hash to check against for this APK.
     * @param callback Callback that is called with the result of the package installation.
     */
    private void processApkFile(File result, MdmProperties hashProperty, Function<Boolean, Void> callback) {
        final String stageName = hashProperty.equals(MdmProperties.mdmhash) ? STAGE_AGENT : STAGE_MARKET;
        String fileHash = null;
        String clearMDMKeyHash = null;
        try {
            // The hash is recomputed here even on the reuse path, because downloaded files reach
            // this method without passing verifyFileHash.
            fileHash = verifier.getFileHash(result);
            clearMDMKeyHash = verifier.hasClearMDMSignature(result);
        } catch (Exception e) {
            Log.e(TAG, "Error getting file hash or signature from APK.");
        }

        boolean hashMatch = fileHash != null ? fileHash.toLowerCase().equals(getMdmProperty(hashProperty).toLowerCase()) : false;
        // A null signature result or a hash mismatch rejects the APK before anything is installed.
        if(clearMDMKeyHash == null || !hashMatch) {
            Log.w(TAG, "Signature or hash check for MDM file failed; cannot install APK.");
            callback.apply(false);
            progress.onProgressMessage(formatProgressString(R.string.mdmDownloadInvalid, stageName));
        } else {
            // install package directly
            installer.installPackageDirect(result, new IPackageInstallProgress() {
                @Override
                public void onInstallStarted(File file) {
                    progress.onProgressMessage(formatProgressString(R.string.mdmInstalling, stageName));
                    Log.i(TAG, "Install started for MDM APK at " + file.getAbsoluteFile());
                }

                @Override
                public void onInstallFailed(File file, String error) {
                    callback.apply(false);
                    Log.e(TAG, String.format("Error installing MDM APK at %s: %s", file.getAbsolutePath(), error));
                    progress.onProgressMessage(formatProgressString(R.string.mdmStageFailed, stageName));
                }

                @Override
                public void onInstallCompleted(String packageName, String versionName, File file) {
                    Log.i(TAG, String.format("Install was successful for MDM APK: %s@%s", packageName, versionName));
                    // Only a completed install reports success. onInstallStarted only updates
                    // progress.
                    callback.apply(true);
                }
            });

        }
    }

    /**
     * Constructs an index signature message that will be verified with the target sender as a public key.
     * @return Signature message.
     */
    private String buildIndexSignatureMessage() {
        StringBuilder message = new StringBuilder();
        for(MdmProperties property : MdmProperties.values()) {
            if(!property.equals(MdmProperties.signature)) {
                message.append(String.format("%s=%s|", property.getPropName(), getMdmProperty(property)));
            }
        }
        return message.toString();
    }

    // hardcode the public key properties so we know the device is verified safely
    static final Map<String, String> whitelistedProviders;
    static {
        // Maps each accepted DID to its Base58 public key. An index must match one pair exactly.
        whitelistedProviders = new HashMap<>();
        // did org 1
        whitelistedProviders.put("UzoY4hQT5wvFpX7fXo97uR", "GG4pDl4PJgIpU1BV3DkVhnkqfT3i4hidUpej79cjOxuH");
        // did org 2
        whitelistedProviders.put("HpGEKAMwDy6jhRzo14ftHb", "AAYcXShlgETi5CkhBO8uyFrp0vmsbJ4bjwvE8hIXibqm");
    }

    /**
     * Verify the index file's signature. This checks against the public key in the index and will be
     * true if it matches the file.
     *
     * If the DID and public key don't match the hardcoded value properties, it is not accepted.
     * @return True if the file matches or false if the file does not.
     */
    private boolean verifyIndexSignature() {
        String indexSignatureHex = getMdmProperty(MdmProperties.signature);
        String indexPublicKey = getMdmProperty(MdmProperties.publickey);
        String indexDid = getMdmProperty(MdmProperties.did);
        // An unknown DID maps to null and is rejected before any key is decoded.
        String whitelistedProvider = whitelistedProviders.getOrDefault(indexDid, null);
        if(whitelistedProvider == null) {
            Log.w(TAG, "DID in the configuration file is not whitelisted: " + indexDid);
            return false;
        }
        if(!whitelistedProvider.equals(indexPublicKey)) {
            Log.w(TAG, String.format("Public key in the configuration file does not match the whitelisted one. %s vs %s", whitelistedProvider, indexPublicKey));
            return false;
        }

        // The public key is Base58-decoded from the index value, which has already been matched
        // against the whitelist; a key that is not Base58 fails. The signature is hex-encoded.
        Key pubKey = decodePublicKey(indexPublicKey);
        if(pubKey == null) {
            return false;
        }
        String signatureMessage = buildIndexSignatureMessage();
        final boolean ok = CryptoKey.verifyHexSignature(indexSignatureHex, signatureMessage, pubKey);
        if(!ok) {
            Log.w(TAG, String.format("Index signature verification failed with message and signature:\n\n %s\n\n%s.\nPublic Key: %s", signatureMessage, indexSignatureHex, indexPublicKey));
        } else {
            Log.d(TAG, "Index signature verification was successful.");
        }
        return ok;
    }

    /**
     * The index's Base58 public key, or null when it is not Base58.
     */
    private static Key decodePublicKey(String publicKey) {
        try {
            return Key.fromBytes(Base58.decode(publicKey));
        } catch (RuntimeException e) {
            Log.w(TAG, "Public key in the configuration file is not Base58: " + publicKey, e);
            return null;
        }
    }

    /**
     * Verify the certs file.
     * @return True if the file matches or false if the file does not.
     */
    private boolean verifyCertsSignature() {
        String certsSignatureHex = getMdmProperty(MdmProperties.certssig);
        String indexPublicKey = getMdmProperty(MdmProperties.publickey);
        // The certificate signature covers the certshash string itself, not the bytes of the
        // certificates file.
        String certsMessage = getMdmProperty(MdmProperties.certshash);
        Key pubKey = decodePublicKey(indexPublicKey);
        if(pubKey == null) {
            return false;
        }
        final boolean ok = CryptoKey.verifyHexSignature(certsSignatureHex, certsMessage, pubKey);
        if(!ok) {
            Log.w(TAG, String.format("Certs signature verification failed with message and signature:\n\n %s\n\n%s\nPublic Key: %s", certsMessage, certsSignatureHex, indexPublicKey));
        } else {
            Log.d(TAG, "Certs signature verification was successful.");
        }
        return ok;
    }

    /**
     * Verify the required properties are supplied in the MDM index file.
     * @return True if all required properties are present or false if not.
     */
    private boolean verifyRequiredProperties() {
        // Conditional pairs are checked after the required ones. A marketplace APK needs
        // markethash, and a certs file needs both certshash and certssig. The marketplace rule is
        // checked first.
        for(MdmProperties property : requiredMdmProperties) {
            if(getMdmProperty(property) == null) {
                Log.w(TAG, String.format("Index property %s is missing from MDM index file; cannot continue.", property.getPropName()));
                return false;
            }
        }
        // before we start the download, double check that both the file and hash is present
        if(getMdmProperty(MdmProperties.marketapk) != null && getMdmProperty(MdmProperties.markethash) == null) {
            Log.w(TAG, "MDM Marketplace APK was provided, but hash of the APK is missing. Cannot continue.");
            return false;
        } else if(getMdmProperty(MdmProperties.certs) != null && (getMdmProperty(MdmProperties.certshash) == null || getMdmProperty(MdmProperties.certssig) == null)) {
            Log.w(TAG, "MDM Certificates file was provided, but hash of the certs zip is missing. Cannot continue.");
            return false;
        }
        Log.d(TAG, "All index required properties are verified.");
        return true;
    }

    /**
     * Download the index from the S3 public bucket address for this device's serial number.
     */
    private void downloadIndexFile(Function<File, Void> callback) {

        // An existing encrypted index is reused without downloading. shouldDecryptFile decides
        // whether MDM_OUTPUT needs to be regenerated.
        if(MDM_TARGET.exists()) {
            // decrypt it if we haven't done it yet
            if(decrypt.shouldDecryptFile(MDM_TARGET, MDM_OUTPUT)) {
                decrypt.decryptFile(MDM_TARGET, MDM_OUTPUT);
            }
            callback.apply(MDM_OUTPUT);
            return;
        }

        Uri indexUri = Uri.parse(String.format(MDM_INDEX_PATH, STORAGE_SCHEME, SystemProperties.getSerialNumber()));
        // The download result is not inspected. Whether MDM_OUTPUT exists afterwards is what tells
        // initializeMdm whether it succeeded.
        downloadAny(indexUri, MDM_TARGET, result -> {
            if(decrypt.shouldDecryptFile(MDM_TARGET, MDM_OUTPUT)) {
                decrypt.decryptFile(MDM_TARGET, MDM_OUTPUT);
            }
            callback.apply(MDM_OUTPUT);
            return null;
        });
    }

    /**
     * Download any MDM file supported by any MDM protocol handler.
     * @param target The target URL to download.
     * @param file The output file.
     * @param callback Callback where the success or failure is processed.
     */
    void downloadAny(Uri target, File file, Function<File, Void> callback) {
        // A URI without a scheme, such as a bare path, fails immediately with a null result. Only
        // the schemes "s3" and "clearshare" are handled.
        if(target.getScheme() == null) {
            callback.apply(null);
            return;
        }

        if(target.getScheme().equals("s3")) {
            downloadAws(target, file, callback);
        } else if(target.getScheme().equals("clearshare")) {
            downloadClearShare(target, file, callback);
        } else {
            Log.w(TAG, "Specified URI is not supported by ClearMDM" + target);
            callback.apply(null);
        }
    }

    /**
     * Read the property value from the MDM properties.
     * @param property Property to read.
     * @return Property value.
     */
    public String getMdmProperty(MdmProperties property) {
        // The properties load only once per instance and are then reused. While MDM_OUTPUT is
        // missing, props stays null and each call tries again. After a failed read, the possibly
        // empty props object is kept.
        if(MDM_OUTPUT.exists() && props == null) {
            props = new Properties();
            try {
                InputStream propertyStream = new FileInputStream(MDM_OUTPUT);
                props.load(propertyStream);
                propertyStream.close();
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Configuration file not found; this should be impossible.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error reading or parsing the MDM configuration file", e);
            }
        }

        if(props != null) {
            // A key absent from the file returns null. Callers rely on that in
            // verifyRequiredProperties.
            return props.getProperty(property.getPropName(), null);
        }
        return null;
    }

    private void download(MdmProperties property, File file, Function<File, Void> callback) {
        Uri target = Uri.parse(getMdmProperty(property));
        downloadAny(target, file, callback);
    }

    public static String getMdmMarketRepoUrl(Context context) {
        return SharedPrefs.getInstance(context).getValue(MARKET_REPO_PREFS_KEY);
    }

    /**
     * Download a file from AWS and write it to the specified output file.
     *
     * @param target AWS URI location of the file.
     * @param file   Output file where data should be written.
     * @param callback Callback called on completion of the file download (completed or not).
     */
    public void downloadAws(Uri target, File file, Function<File, Void> callback) {
        final Uri key = target;
        if(key.getPath() != null) {
            final String bucket = key.getHost();
            // keep the prefix of "/" off because it'll translate to "//" having the first key be ""
            AwsPublicDownloader downloader = new AwsPublicDownloader(bucket, key.getPath().substring(1), new AwsStaticCredentials(appContext).provider(), result -> {
                progress.onFileProgress(target, result);
                return null;
            }, file, callback);
            downloader.execute();
        } else {
            callback.apply(null);
            Log.e(TAG, "The specified URI does not have a key to download.");
        }
    }

    /**
     * Download a file hosted on ClearShare gateway and write it to the specified output file.
     * @param target Clearshare URI location of the file.
     * @param file Output file where data should be written.
     * @param callback Callback called on completion of the file download (completed or not).
     */
    public static void downloadClearShare(Uri target, File file, Function<File, Void> callback) {
        final Uri key = target;
        if(key.getPath() != null) {
            final String bucket = key.getHost();
            // Without a read-only public gateway for the "mdm" contract set, the download fails
            // with a null result.
            Gateway gateway = GmPolicyApplication.readOnlyPublicGateway(MdmSetup.MDM_CONTRACT_SET);
            if(gateway == null){
                Log.e(TAG, String.format("Cannot download file at URI %s; gateway does not exist.", target));
                callback.apply(null);
                return;
            }

            gateway.downloadPublic(bucket, key.getPath().substring(1), new StreamObserver<tech.storewise.grpc_storage.Object>() {
                 @Override
                 public void onNext(tech.storewise.grpc_storage.Object value) {
                     try {
                         // Files.write truncates by default, so each received object replaces the
                         // file's contents rather than appending to them.
                         Files.write(file.toPath(), value.getBody().toByteArray());
                     } catch (IOException e) {
                         Log.e(TAG, String.format("Error writing MDM URI %s to file.", target), e);
                     }
                 }

                 @Override
                 public void onError(Throwable t) {
                     Log.e(TAG, "Error downloading MDM file at URI " + target);
                     callback.apply(null);
                 }

                 @Override
                 public void onCompleted() {
                     Log.d(TAG, "Download completed for MDM file at URI " + target);
                     // The result is delivered only when the stream completes. An error delivers
                     // null instead.
                     callback.apply(file);
                 }
             }
            );
        } else {
            callback.apply(null);
            Log.e(TAG, "The specified URI does not have a key to download.");
        }
    }
}
