/*
 * Installs APK files by two paths, both reporting through IPackageInstallProgress.
 * installPackageDirect streams the file into a PackageInstaller session and commits it with a
 * broadcast PendingIntent. installPackageService hands a FileProvider URI to a PrivilegedInstaller
 * and maps its result message to the callbacks. The started callback comes first, except when the
 * service path's precondition fails, in which case only the failure callback is called.
 */
package com.dranoren.clearlife.mdm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dranoren.clearlife.R;
import com.dranoren.updates.Apk;
import com.dranoren.updates.PrivilegedInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Installer {
    private static final String TAG = "Installer";

    private final Context appContext;

    private static final String BROADCAST_ACTION_INSTALL = "com.dranoren.marketplace.PrivilegedExtension.ACTION_INSTALL_COMMIT";

    public Installer(Context context) {
        this.appContext = context;
    }

    /**
     * Completion is reported as soon as commit returns, with null package name and version. The
     * system's actual install result is delivered later to the BROADCAST_ACTION_INSTALL broadcast.
     */
    public void installPackageDirect(File apk, IPackageInstallProgress callback) {
        callback.onInstallStarted(apk);

        PackageManager pm = appContext.getPackageManager();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        PackageInstaller packageInstaller = pm.getPackageInstaller();
        int sessionID;
        InputStream is = null;
        OutputStream os = null;
        PackageInstaller.Session session = null;

        try {
            sessionID = packageInstaller.createSession(params);
            // Copies the APK in 64 KiB chunks.
            byte[] buffer = new byte[65536];
            session = packageInstaller.openSession(sessionID);

            is = new FileInputStream(apk);
            // Offset 0 and length -1 declare a stream of unknown length.
            os = session.openWrite("PackageInstaller", 0, -1);

            // Copy from input stream to output stream
            int c;

            try {
                while ((c = is.read(buffer)) != -1) {
                    os.write(buffer, 0, c);
                }

                // Flushes the written bytes to storage before the streams are closed and the
                // session is committed.
                session.fsync(os);
            } finally {
                closeQuietly(is);
                closeQuietly(os);
            }

            String action = BROADCAST_ACTION_INSTALL;
            Intent intent = new Intent(action);

            // Using sessionID as the request code gives each session its own PendingIntent.
            // FLAG_UPDATE_CURRENT updates a matching one that already exists.
            PendingIntent userIntent = PendingIntent.getBroadcast(appContext, sessionID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(userIntent.getIntentSender());
            callback.onInstallCompleted(null,null, apk);
        }
        catch (IOException e) {
            Log.d(TAG, "Failure", e);
            // Session is null if createSession or openSession threw; abandon discards any staged
            // data.
            if (session != null) {
                session.abandon();
            }
            callback.onInstallFailed(apk, "IOException while streaming package.");
        }
        finally {
            // Closes the session handle whether it was committed, abandoned or never opened.
            closeQuietly(session);
        }
    }

    /**
     * Closes a non-null resource and swallows checked exceptions. RuntimeExceptions are rethrown
     * so programming errors still surface.
     */
    static void closeQuietly(AutoCloseable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }


    void installPackageService(File apk, IPackageInstallProgress callback) {
        // Needs both the file and a usable privileged extension; otherwise it reports failure
        // without ever reporting a start.
        if (apk.exists() && PrivilegedInstaller.isExtensionOk(appContext)) {
            callback.onInstallStarted(apk);
            try {
                Apk apkInfo = new Apk(appContext, apk);
                // Only the exact INSTALL_COMPLETE action string counts as success. Any other
                // message, including null, is reported as a failure carrying that message. The
                // lambda returns null to satisfy its functional return type.
                PrivilegedInstaller p = new PrivilegedInstaller(appContext, apkInfo, (message) -> {
                    if (message != null && message.equals("com.dranoren.marketplace.installer.Installer.action.INSTALL_COMPLETE")) {
                        callback.onInstallCompleted(apkInfo.packageName, apkInfo.versionName, apk);
                    }
                    else {
                        callback.onInstallFailed(apk, message);
                    }
                    return null;
                });

                String providerName = appContext.getString(R.string.fileProviderName);
                Uri uri = FileProvider.getUriForFile(appContext, providerName, apk);
                // Grants the privileged extension package read access to the content URI so it can
                // open the APK.
                appContext.grantUriPermission("com.dranoren.marketplace.privileged", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Log.i(TAG, String.format("Calling install for URI %s by privileged extension.", uri.toString()));

                p.installPackageInternal(uri);
            }
            catch (Exception ble) {
                // Any exception, whether from parsing the Apk or resolving the URI, becomes a
                // failure carrying the exception message, which may be null.
                callback.onInstallFailed(apk, ble.getMessage());
            }
        }
        else {
            callback.onInstallFailed(apk, "The APK file does not exist or the privileged extension is not installed.");
        }
    }

}
