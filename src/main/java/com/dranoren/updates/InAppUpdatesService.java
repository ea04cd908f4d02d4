package com.dranoren.updates;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Function;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps this app up to date: it reads the updates host's list for its channel, and when the list
 * has a newer version of this app it downloads the APK from the marketplace bucket and installs it
 * through the privileged installer. Over a metered network it only does so when the user allowed
 * updates over cell.
 */
public class InAppUpdatesService extends Service {
    private static final String TAG = "InAppUpdatesService";
    /** The SharedPrefs key of the updates host's base URL. */
    public static final String UPDATES_HOST_KEY = "settings/value/updatesHost";
    public static final String DEFAULT_UPDATES_HOST = "https://updates-host.example";
    public static final String UPDATES_BUCKET = "dranoren.marketplace";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The list this service follows. */
    protected String getChannel() {
        return "stable";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> checkForUpdates(this, getChannel(), status -> {
            Log.i(TAG, status);
            stopSelf(startId);
            return null;
        })).start();
        return START_NOT_STICKY;
    }

    /**
     * The updates host's base URL, from its setting.
     */
    public static String getUpdatesHost(Context context) {
        String host = SharedPrefs.getInstance(context).getValue(UPDATES_HOST_KEY);
        return host == null ? DEFAULT_UPDATES_HOST : host;
    }

    /** The file whose one byte, 1, allows updates over cell. */
    public static File getUpdateOnCellFile(Context context) {
        return new File(context.getFilesDir(), "update_on_cell");
    }

    public static boolean isUpdateOnCellEnabled(Context context) {
        try {
            byte[] flag = Files.readAllBytes(getUpdateOnCellFile(context).toPath());
            return flag.length == 1 && flag[0] == 1;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts this app afresh from its launcher, on a new task.
     */
    public static void restartClearLife(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }

    /**
     * Checks the channel's list and installs a newer version of this app if there is one; the
     * status callback says what happened.
     */
    public static void checkForUpdates(Context context, String channel, Function<String, Void> status) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        if (connectivity != null && connectivity.isActiveNetworkMetered() && !isUpdateOnCellEnabled(context)) {
            status.apply("Not updating over a metered network.");
            return;
        }
        String url = String.format("%s/updates/%s.json", getUpdatesHost(context), channel);
        UpdateInfo latest = null;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                JsonObject list = new Gson().fromJson(response.body().string(), JsonObject.class);
                for (UpdateInfo info : new Gson().fromJson(list.get("apps"), UpdateInfo[].class)) {
                    if (context.getPackageName().equals(info.getPackageName())) {
                        latest = info;
                    }
                }
            }
        } catch (Exception e) {
            status.apply("Could not read the updates list: " + e.getMessage());
            return;
        }
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (latest == null || latest.getVersionCode() <= installed) {
            status.apply("This app is up to date.");
            return;
        }
        String key = String.format("repo/%s.apk", context.getPackageName());
        File apkFile = new File(context.getExternalCacheDir(), key);
        new AwsPublicDownloader(UPDATES_BUCKET, key, new AwsStaticCredentials(context).provider(),
                progress -> null, apkFile, file -> {
            if (file == null || !PrivilegedInstaller.isExtensionOk(context)) {
                status.apply("The update could not be downloaded or installed.");
                return null;
            }
            try {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                new PrivilegedInstaller(context, new Apk(context, file), result -> status.apply(
                        PrivilegedInstaller.ACTION_INSTALL_COMPLETE.equals(result) ? "Updated." : "Update failed: " + result))
                        .installPackageInternal(uri);
            } catch (IllegalArgumentException e) {
                status.apply("The update is not an APK.");
            }
            return null;
        }).execute();
    }
}
