package com.dranoren.updates;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;

/**
 * Installs an APK without asking the user, as the marketplace's privileged extension allows: the
 * APK goes into a PackageInstaller session, and the status callback gets INSTALL_COMPLETE when the
 * system installed it, or the system's message when it did not.
 */
public class PrivilegedInstaller {
    private static final String TAG = "PrivilegedInstaller";
    /** The package of the marketplace's privileged extension. */
    public static final String EXTENSION_PACKAGE = "com.dranoren.marketplace.privileged";
    /** The status that reports a finished install. */
    public static final String ACTION_INSTALL_COMPLETE = "com.dranoren.marketplace.installer.Installer.action.INSTALL_COMPLETE";
    private static final String ACTION_INSTALL_STATUS = "com.dranoren.updates.INSTALL_STATUS";

    private final Context context;
    private final Apk apk;
    private final Function<String, Void> statusCallback;

    public PrivilegedInstaller(Context context, Apk apk, Function<String, Void> statusCallback) {
        this.context = context.getApplicationContext();
        this.apk = apk;
        this.statusCallback = statusCallback;
    }

    /**
     * True when the privileged extension is installed, so installs need no user.
     */
    public static boolean isExtensionOk(Context context) {
        try {
            context.getPackageManager().getPackageInfo(EXTENSION_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Installs the APK at the URI (a file provider URI the extension may read).
     */
    public void installPackageInternal(Uri uri) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(apk.packageName);
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = session.openWrite(apk.packageName, 0, -1)) {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    session.fsync(out);
                } catch (IOException e) {
                    session.abandon();
                    throw e;
                }
                String action = ACTION_INSTALL_STATUS + "." + sessionId;
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        context.unregisterReceiver(this);
                        // A status intent without EXTRA_STATUS is the session's bare success signal.
                        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
                        statusCallback.apply(status == PackageInstaller.STATUS_SUCCESS ? ACTION_INSTALL_COMPLETE
                                : intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    }
                }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                PendingIntent pending = PendingIntent.getBroadcast(context, sessionId,
                        new Intent(action).setPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pending.getIntentSender());
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not install " + apk.packageName, e);
            statusCallback.apply(e.getMessage());
        }
    }
}
