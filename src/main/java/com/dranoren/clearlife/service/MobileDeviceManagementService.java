/*
 * Exposes a bound binder interface that gives device identifiers and certificate updates to a
 * fixed set of MDM agent packages, and a market repository URL to a fixed marketplace package.
 * Each guarded call resolves the caller's packages from its binder UID and rejects it unless one
 * of them is on the list for that call. Callers register a callback keyed by the comma-joined
 * package names of their UID. A certificate update downloads an archive, raises a system property
 * to start the OS-side update, and then polls a status property. Progress is reported to the
 * caller's callback as onDownloaded, onTriggered, onInstalled or onFailed.
 */
package com.dranoren.clearlife.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.mdm.MdmSetup;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MobileDeviceManagementService extends Service {
    private static final String TAG = "MobileDeviceManagementService";
    private static final String[] COMPASS_MDM_AGENTS = {
            "io.orbitmobile.beacon",
            "io.orbitmobile.beacon.ctgroup",
            "io.orbitmobile.beacon.electwood",
            "io.orbitmobile.beacon.mwpol",
            "net.emypeople.securelock"
    };
    private static final String[] COMPASS_MARKETPLACE = {
            "io.orbitmobile.cloudberry",
    };

    /**
     * Binder calls arrive on binder pool threads, hence the synchronized map. A root caller
     * produces a null key, which HashMap accepts.
     */
    private final Map<String, IMdmServiceCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    private final IMobileDeviceManagement.Stub binder = new IMobileDeviceManagement.Stub() {

        public String getSerialNumber() throws RemoteException {
            verifyCompassMdm();
            return SystemProperties.getSerialNumber();
        }

        public long getImei1() throws RemoteException {
            verifyCompassMdm();
            return SystemProperties.getMtkImeiSlot1();
        }

        public long getImei2() throws RemoteException {
            verifyCompassMdm();
            return SystemProperties.getMtkImeiSlot2();
        }

        public String getMarketRepoUrl() throws RemoteException {
            verifyCompassMarketplace();
            return MdmSetup.getMdmMarketRepoUrl(getApplicationContext());
        }

        // The download callback runs after this binder call has returned, when
        // Binder.getCallingUid no longer identifies the caller.
        public void triggerCertsUpdate(String packageUrl) throws RemoteException {
            verifyCompassMdm();
            // The caller is known only during this binder call, so its id goes with the update.
            final String callerId = getCallingPackageId();
            // The archive is written to a fixed path. The update steps run only if the callback
            // receives a file that exists, so a failed download triggers no callback to the
            // caller.
            MdmSetup.downloadClearShare(Uri.parse(packageUrl), new File("/data/clearmdm/certs.tar.gz"),
                    (file) -> {
                        if (file != null && file.exists()) {
                            // Clear the status, so an earlier update's result is not read as this
                            // one's, then trigger onDownloaded callback and the certs-update system property.
                            SystemProperties.resetMdmCertsStatus();
                            triggerOnDownloaded(callerId, packageUrl);
                            SystemProperties.triggerCertsUpdate();
                            checkCertsUpdateStatus(callerId, packageUrl, 0);
                        }
                        return null;
                    });
        }

        // Registration is not restricted to the allowed package lists. A new registration from the
        // same UID replaces the earlier callback.
        public void registerCallback(IMdmServiceCallback callback) {
            String id = getCallingPackageId();
            callbacks.put(id, callback);
        }

        public void unregisterCallback() {
            String id = getCallingPackageId();
            callbacks.remove(id);
        }

    };

    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind called in MDM service.");
        Log.d(TAG, binder.toString());
        return binder;
    }

    /**
     * Returns null for root (uid 0) and for a UID with no packages. Both are treated as
     * unidentified callers.
     */
    private Collection<String> getCallingPackages() {
        int uid = Binder.getCallingUid();
        if (uid == 0) {
            // calling is root:
            return null;
        } else {
            String[] callingPackages = getPackageManager().getPackagesForUid(uid);
            return (callingPackages != null) ? Arrays.asList(callingPackages) : null;
        }
    }

    /**
     * For example, a shared UID holding packages "a" and "b" yields "a,b". That id must match the
     * one used at registration for the callback to be found.
     */
    private String getCallingPackageId() {
        Collection<String> callingPackages = getCallingPackages();
        String id = (callingPackages != null) ? String.join(",", callingPackages) : null;
        return id;
    }

    /**
     * The caller passes if any one of its UID's packages is in the allowed list. A null package
     * list, which includes root, is always rejected.
     */
    private void verifyPackageIdentity(String[] allowedPackageNames) throws RemoteException {
        Collection<String> callingPackages = getCallingPackages();

        if (callingPackages == null) {
            throw new RemoteException("Process UID for caller has no associated package name.");
        }

        boolean allowed = false;
        for (String item : allowedPackageNames) {
            if (callingPackages.contains(item)) {
                allowed = true;
                break;
            }
        }
        if (!allowed) {
            throw new RemoteException(String.format("None of the allowed package names %s match process UID for caller (%s).",
                    String.join(", ", allowedPackageNames),
                    String.join(", ", callingPackages)));
        }
    }

    private void verifyCompassMdm() throws RemoteException {
        verifyPackageIdentity(COMPASS_MDM_AGENTS);
    }

    private void verifyCompassMarketplace() throws RemoteException {
        verifyPackageIdentity(COMPASS_MARKETPLACE);
    }

    private IMdmServiceCallback getCallback(String id) {
        IMdmServiceCallback callback = callbacks.getOrDefault(id, null);
        Log.d(TAG, String.format("Returning %s as callback for package %s", callback, id));
        return callback;
    }

    private void triggerOnDownloaded(String callerId, String packageUrl) {
        IMdmServiceCallback callback = getCallback(callerId);
        if (callback != null) {
            try {
                callback.onDownloaded(packageUrl);
            } catch (RemoteException e) {
                Log.e(TAG, "Error triggering onDownloaded callback for " + packageUrl);
            }
        }
    }

    private void triggerOnTriggered(String callerId, String packageUrl) {
        IMdmServiceCallback callback = getCallback(callerId);
        if (callback != null) {
            try {
                callback.onTriggered(packageUrl);
            } catch (RemoteException e) {
                Log.e(TAG, "Error triggering onTriggered callback for " + packageUrl);
            }
        }
    }

    private void triggerOnInstalled(String callerId, String packageUrl) {
        IMdmServiceCallback callback = getCallback(callerId);
        if (callback != null) {
            try {
                callback.onInstalled(packageUrl);
            } catch (RemoteException e) {
                Log.e(TAG, "Error triggering onInstalled callback for " + packageUrl);
            }
        }
    }

    private void triggerOnFailed(String callerId, String packageUrl, String error) {
        IMdmServiceCallback callback = getCallback(callerId);
        if (callback != null) {
            try {
                callback.onFailed(packageUrl, error);
            } catch (RemoteException e) {
                Log.e(TAG, "Error triggering onFailed callback for " + packageUrl);
            }
        }
    }

    /**
     * Reads the OS status once per attempt and stops at the first recognised state, so after
     * "started" it reports onTriggered and polls no further. Any other value is retried one second
     * later on the main looper. Attempts 0 through 10 allow up to 11 reads over about 10 s, after
     * which polling ends with no callback.
     */
    private void checkCertsUpdateStatus(String callerId, String packageUrl, int attempt) {
        switch (SystemProperties.getMdmCertsStatus()) {
            case "completed":
                triggerOnInstalled(callerId, packageUrl);
                break;
            case "failed":
                triggerOnFailed(callerId, packageUrl, "Certs update failed in the OS layer.");
                break;
            case "started":
                triggerOnTriggered(callerId, packageUrl);
                break;
            default:
                // The job hasn't been triggered by the system yet so we repeat.
                if (attempt < 10) {
                    new Handler(getMainLooper()).postDelayed(() -> {
                        checkCertsUpdateStatus(callerId, packageUrl, attempt + 1);
                    }, 1000);

                }
        }
    }
}
