/*
 * Handles boot broadcasts for the app's startup path. Once the setup wizard is disabled, it first
 * confirms that any configured MDM agent package is installed, turning the wizard back on and
 * rebooting if it is not. It then restores keys from secure storage, and the KeyRestorer callbacks
 * either start background services for a logged-in session or open the splash screen after a
 * delay. While the wizard is still enabled, it schedules a single alarm broadcast to the cleargm
 * package. A static helper turns on the accessibility service and opens a bundled HTML page in a
 * specific browser activity through a FileProvider URI.
 */
package com.dranoren.clearlife;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dranoren.clearlife.activity.ChoosePlanActivity;
import com.dranoren.clearlife.activity.SplashActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.mdm.MdmSetup;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.service.StartupService;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.gm.UiPolicyContainer;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class BootReceiver extends BroadcastReceiver implements KeyRestorer {
    private static final String TAG = "BootReceiver";
    public static final String WIZARD_FINISHED_PREF_KEY = "wizardCompletedTimestamp";
    private static final String ACTION_CLEARGM_AUTO_SETUP = "com.dranoren.cleargm.AUTO_SETUP_DEVICE";
    private static final String FORCE_GM_SETUP_KEY = "autoGm/force";
    private static final String REGISTER_INFO_HTML = "register.html";

    private static final Integer[] workingConnectionResults = {18, 2, 0};

    private KeychainIntegrator integrator;

    /**
     * Kept from onReceive so the restore callbacks, which can run after onReceive returns, have a
     * context for starting the UI or services.
     */
    private Context appContext;

    @Override
    public void onReceive(Context c, Intent i) {
        Log.i(TAG, "Boot receiver activated with " + i);
        appContext = c;
        // Reset on every broadcast and passed unchanged to CryptoKey.fromSecureStorage.
        integrator = null;
        // Only these two actions run the MDM check and key restore; any other action goes straight
        // to the wizard check below.
        if (i.getAction() != null
                && (i.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                    || i.getAction().equals("android.intent.action.QUICKBOOT_POWERON"))) {
            Log.i(TAG, "Checking wizard finished status for boot receiver.");
            if (WifiSetupWizard.isClearLifeWizardDisabled(c)) {
                // A false result means the wizard has been re-enabled and a reboot has been
                // requested, so no keys are restored.
                if (!checkMdmInstalled(c)) {
                    // checkMdmInstalled has already turned the wizard back on and rebooted.
                    return;
                }
                Log.d(TAG, "Wizard has finished already; starting background services.");
                startKeyRestore(c);
            }
        }
        // Checked again rather than put in an else branch, so any received action, not only a boot
        // action, schedules the alarm while the wizard is enabled. 5 * 60 gives 300 seconds, which
        // is five minutes.
        if (!WifiSetupWizard.isClearLifeWizardDisabled(c)) {
            Log.d(TAG, "Setting alarm for auto-GM setup because we are in the setup wizard.");
            setAutoGmSetupAlarm(c, 5 * 60);
        }
    }

    public static Intent getAutoSetupGmIntent(boolean force) {
        Intent autosetup = new Intent();
        autosetup.setAction(ACTION_CLEARGM_AUTO_SETUP);
        autosetup.setPackage("com.dranoren.cleargm");
        autosetup.putExtra(FORCE_GM_SETUP_KEY, force);
        return autosetup;
    }

    public static void setAutoGmSetupAlarm(Context c, int seconds) {
        // The flag is shared across the process, so only the first call sets an alarm, and later
        // calls are ignored even with a different delay. It is set only after setExact, so a
        // missing AlarmManager leaves it false and a later call can try again.
        if (!BaseApplication.hasAutoGmSetupTriggered.get()) {
            AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                Log.w(TAG, "Couldn't setup timer to auto-setup ClearGM; no alarm manager.");
                return;
            }
            // Request code 0 and no flags, with force set to false.
            PendingIntent autosetup = PendingIntent.getBroadcast(c, 0, getAutoSetupGmIntent(false), 0);
            long now = System.currentTimeMillis();
            // Example: seconds = 300 fires at now + 300000 ms of wall-clock time. RTC does not
            // wake a sleeping device, so delivery waits until the device wakes.
            am.setExact(AlarmManager.RTC, now + TimeUnit.SECONDS.toMillis(seconds), autosetup);
            BaseApplication.hasAutoGmSetupTriggered.set(true);
        }
    }

    private void startUi(Context c) {
        Intent startUi = new Intent(c, SplashActivity.class);
        startUi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posted to the main looper with a 10000 ms delay; the activity needs
        // FLAG_ACTIVITY_NEW_TASK because it is started from a non-activity context.
        new Handler(c.getMainLooper()).postDelayed(() -> c.startActivity(startUi), 10000);
    }

    private void startKeyRestore(Context c) {
        Log.d(TAG, "Segue function for in-app updates called; restoring keys.");
        try {
            Log.d(TAG, "Attempting to restore keys from storage.");
            // The outcome arrives through onRestoreSuccess or onRestoreError on this receiver. An
            // exception thrown here is logged and the UI is started, as in onRestoreError.
            CryptoKey.fromSecureStorage(c, this, integrator);
        } catch (Exception e) {
            Log.e(TAG, "Error restoring keys from secure enclave. Cannot start ClearLIFE in background.", e);
            startUi(c);
        }
    }

    private void startServices(Context c) {
        // Always passes the application context, whatever context the caller holds.
        StartupService.startStartupService(c.getApplicationContext());
    }

    public static void startGoogleRegistration(Context c) {
        Log.d(TAG, "Enabling the accessibility service automatically.");
        // The HTML copy and the browser launch happen only if the accessibility service was
        // enabled.
        if (!ChoosePlanActivity.enableAccessibilityService(c)) {
            Log.w(TAG, "Could not auto-enable accessibility service");
        } else {
            Log.i(TAG, "Auto-enabled ClearLIFE accessibility service");
            Log.d(TAG, "Saving static HTML page to external storage.");
            File reg = saveExternalHtmlCopy(c);
            if (reg != null) {
                Log.d(TAG, String.format("Webpage file ready at %s, starting ClearWEB browser.", reg));
                // The file must lie under a path configured for this provider authority; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri fileUrl = FileProvider.getUriForFile(c, c.getString(R.string.fileProviderName), reg);
                // Read access is granted directly to the browser package because the intent below
                // does not carry FLAG_GRANT_READ_URI_PERMISSION.
                c.grantUriPermission("com.dranoren.clearweb", fileUrl, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUrl, "text/html");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.dranoren.clearweb", "org.chromium.chrome.browser.ChromeTabbedActivity");
                try {
                    c.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No activity to browse the web with. User must not have started ClearWEB yet.", e);
                    BaseApplication.getInstance().threadSafeToast(c.getString(R.string.noBrowserGoogleRegisterError));
                }
            } else {
                Log.w(TAG, "Could not start automatic Google Registration; missing instruction file.");
            }
        }
    }

    private static File saveExternalHtmlCopy(Context c) {
        try {
            byte[] rawContent = UiPolicyContainer.getResource(R.raw.register, c);
            File htmlDirDestination = new File(c.getExternalCacheDir(), "html");
            // mkdir creates only the single html level. A null return is logged by the caller, and
            // no browser is opened.
            if ((!htmlDirDestination.exists() && !htmlDirDestination.mkdir())) {
                Log.w(TAG, "Unable to create the `html` folder for static HTML content.");
                return null;
            }
            File dest = new File(htmlDirDestination, REGISTER_INFO_HTML);
            // Files.write with no options creates the file or truncates an existing copy, so each
            // call replaces the page.
            Files.write(dest.toPath(), rawContent);
            Log.i(TAG, "Copied HTML file to " + dest.toPath().toString());
            return dest;
        } catch (IOException e) {
            Log.e(TAG, "Could not save raw HTML resource to external files folder for viewing.", e);
            return null;
        }
    }

    /**
     * Checks to see if the MDM agent package is installed on the device if the phone is managed.
     * This does NOT check to see if the package is enabled.
     *
     * @return  True if the package is installed or no MDM agent package is configured; false
     *          otherwise.
     */
    private boolean checkMdmInstalled(Context c) {
        String mdmAgent = MdmSetup.getMdmAgentPackageName(c);
        // A null agent name means no agent is configured, and the method returns true.
        if (mdmAgent != null && !ChoosePlanActivity.isAppInstalled(c, mdmAgent)) {
            /* The phone is managed but the agent is missing. Turn the wizard back on and reboot. */
            enableWizardAndReboot(c);
            return false;
        }
        return true;
    }

    private void enableWizardAndReboot(Context c) {
        WifiSetupWizard.enableClearLifeWizard(c);
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager, the wizard stays enabled but no reboot happens, and onReceive
        // still stops without restoring keys.
        if (pm != null) {
            pm.reboot("ClearMDM agent is not installed, but phone is managed.");
        }
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys dk, String reset, SecureCharBuffer pin) {
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the"
                + " service for now (OYP keys only).");
    }

    @Override
    public void onRestoreSuccess(CryptoKey keys) {
        // When keys are null, neither services nor the UI are started.
        if (keys != null) {
            Log.d(TAG, "Key restored successfully. DID = " + keys.getDid());
            GmPolicyApplication.getInstance().setUserKeys(keys);
            if (GmPolicyApplication.getInstance().getSession().isLoggedIn()) {
                String user = GmPolicyApplication.getInstance().getSession().getUserName();
                String display = GmPolicyApplication.getInstance().getSession().getDisplayName();
                // Services start only inside this callback, after the keys have been registered
                // for the session user; the lambda returns null because the callback type expects
                // a value.
                GmPolicyApplication.getInstance().registerUserKeys(user, display, mKey -> {
                    startServices(appContext);
                    return null;
                });
            } else {
                // With keys restored but no logged-in session, the splash screen is shown after
                // the usual delay.
                startUi(appContext);
            }
        }
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring key from secure enclave. Starting main application.", e);
        // Matches the fallback in startKeyRestore, so every restore failure, whether thrown or
        // reported, ends with the delayed UI launch.
        startUi(appContext);
    }
}
