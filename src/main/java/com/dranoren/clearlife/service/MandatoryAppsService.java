/*
 * Runs as a scheduled job that keeps a per-phone-model list of required apps at or above the
 * version codes the updates host publishes. The list JSON is fetched asynchronously through
 * OkHttp. For each entry newer than the installed version, a MandatoryAppUpdateTask downloads the
 * APK and the privileged installer extension installs it. Every outcome path, whether skipped,
 * download failed, or install reported, counts down the shared latch updateList and then calls
 * checkJobFinished, which ends the job once the count reaches zero. onStopJob cancels the list
 * request and the CancellationSignal shared by all download tasks.
 */
package com.dranoren.clearlife.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.ApiCallback;
import com.dranoren.dlt.fido.AddHeaderInterceptor;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.updates.Apk;
import com.dranoren.updates.PrivilegedInstaller;
import com.dranoren.updates.InAppUpdatesService;
import com.dranoren.updates.UpdateInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MandatoryAppsService extends JobService {
    private static final String TAG = "MandatoryAppsService";
    private static final Gson gson = new Gson();
    private final Context context;
    private final File cacheDir;
    private final AwsStaticCredentials credentials;
    /**
     * Kept so that callbacks running on network, task or handler threads can pass it to
     * jobFinished.
     */
    private JobParameters params;
    private final Object syncSuccess = new Object();
    /**
     * Holds the latest install status per package name, set by the installer's action callback.
     * triggerInstallError reads it after a delay, so a completion that arrives late overwrites an
     * earlier failure status.
     */
    private final Map<String, Boolean> installSuccess = new ConcurrentHashMap<>();
    private final AtomicInteger appsUpdateCount = new AtomicInteger(0);
    /**
     * One signal is handed to every update task, so a single cancel in onStopJob reaches all
     * downloads in flight.
     */
    private final CancellationSignal signal = new CancellationSignal();
    /**
     * Stays null if building the request fails in getCustom, which is why onStopJob checks it
     * before cancelling.
     */
    private Call appsDownloadCall = null;
    /**
     * Replaced on each list received, with a count equal to the number of list entries, including
     * ones that end up skipped.
     */
    private CountDownLatch updateList;


    /**
     * Every request made through doRequest passes through AddHeaderInterceptor and uses these
     * read, write and connect timeouts.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new AddHeaderInterceptor())
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(40, TimeUnit.SECONDS)
            .build();

    /**
     * A service's own base context is not attached yet while its constructor runs, so the
     * application context and external cache directory come from the BaseApplication singleton.
     */
    public MandatoryAppsService() {
        this.context = BaseApplication.getInstance().getApplicationContext();
        this.cacheDir = BaseApplication.getInstance().getExternalCacheDir();
        this.credentials = new AwsStaticCredentials(this);
    }

    /**
     * The call is enqueued on OkHttp's dispatcher, so the callback runs on a background thread.
     * The returned Call is kept only so the request can be cancelled.
     */
    private Call doRequest(Request request, Callback callback) {
        Call newCall = client.newCall(request);
        newCall.enqueue(callback);
        return newCall;
    }

    /**
     * Returning true keeps the job active after this method returns. It ends only when a callback
     * calls jobFinished.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "Mandatory Apps Service Started");
        this.params = params;

        getMandatoryAppsList(list -> {
            // A null list covers URI errors, request failures and empty or unparsable bodies. With
            // nothing to do, the job ends without a reschedule.
            if (list == null || list.getApps().length <= 0) {
                Log.w(TAG, "No mandatory apps list to update received from server.");
                jobFinished(this.params, false);
                return null;
            }
            appsUpdateCount.set(list.getApps().length);
            // Each entry must count down exactly once. For example, with 3 entries, 1 skipped and
            // 2 downloaded and installed, the third countDown brings the count to zero and ends
            // the job.
            updateList = new CountDownLatch(list.getApps().length);
            for (UpdateInfo info : list.getApps()) {
                if (shouldUpgradePackage(info)) {
                    MandatoryAppUpdateTask task = new MandatoryAppUpdateTask(
                            info.getPackageName(),
                            cacheDir, credentials, signal
                    );
                    // The done callback receives whether the download succeeded. Only on success
                    // is the APK from getDownloadedApk handed to the installer.
                    task.setDoneCallback(success -> {
                        if (success) {
                            // Start the installation
                            installPackage(task.getDownloadedApk(), info.getPackageName(), s -> {
                                if (s) {
                                    Log.i(TAG, String.format("Auto-install of %s@%d successful.",
                                            info.getPackageName(), info.getVersionCode()));
                                } else {
                                    Log.w(TAG, String.format("Install failed for %s@%d",
                                            info.getPackageName(), info.getVersionCode()));
                                }
                                // The count goes down whether the install succeeded or failed, so
                                // one failed package does not keep the job running.
                                updateList.countDown();
                                checkJobFinished();
                                return null;
                            });
                        } else {
                            Log.d(TAG, String.format("Download failed for %s; can't install.",
                                    info.getPackageName()));
                            updateList.countDown();
                            checkJobFinished();
                        }
                        return null;
                    });
                    task.execute();
                } else {
                    Log.d(TAG, String.format("Skipping %s; already has latest/later version: %d.",
                            info.getPackageName(), info.getVersionCode()));
                    // A skipped entry counts down right away. Its checkJobFinished call ends the
                    // job only if every other entry has already finished.
                    updateList.countDown();
                    checkJobFinished();
                }
            }
            return null;
        });
        return true;
    }

    /**
     * Finishes with needsReschedule false once no download or install is pending. Otherwise it
     * only logs, leaving the last completing entry to end the job.
     */
    private void checkJobFinished() {
        synchronized (syncSuccess) {
            if (updateList.getCount() == 0) {
                jobFinished(this.params, false);
            } else {
                Log.d(TAG, "There are still some unfinished downloads and installs running.");
            }
        }
    }

    /**
     * Returning false tells the scheduler not to retry the interrupted job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        if (appsDownloadCall != null)
            appsDownloadCall.cancel();
        signal.cancel();
        return false;
    }

    /**
     * The URL is the updates host plus the phone model with all whitespace removed. For example,
     * model "X 5 Pro" gives "<host>/updates/X5Pro.json". Gson returns null for a null body string,
     * so a missing body reaches the callback as a null list.
     */
    private void getMandatoryAppsList(Function<MandatoryAppsList, Void> callback) {
        String url = String.format("%s/updates/%s.json", InAppUpdatesService.getUpdatesHost(context),
                SystemProperties.getPhoneModel().replaceAll("\\s", ""));
        try {
            appsDownloadCall = getCustom(new URI(url), new ApiCallback() {
                @Override
                public void onFailure(Call call, Exception exception, Response response) {
                    Log.e(TAG, "Failure requesting mandatory apps update list", exception);
                    callback.apply(null);
                }

                @Override
                public void onResponse(String requestPath, Response result) {
                    Log.i(TAG, "Successfully retrieved apps list JSON file.");
                    String responseString = getResponseBody(result, requestPath);
                    MandatoryAppsList response = gson.fromJson(responseString, MandatoryAppsList.class);
                    callback.apply(response);
                }
            });
        } catch (URISyntaxException e) {
            Log.e(TAG, "Error parsing URI for model's mandatory app update list.", e);
            callback.apply(null);
        }
    }

    /**
     * Strict less-than: an installed version equal to or newer than the listed one is skipped. An
     * app that is not installed reads as 0, so any positive listed version triggers a download.
     */
    private boolean shouldUpgradePackage(UpdateInfo info) {
        long versionCode = getPackageVersionCode(info.getPackageName());
        return versionCode < info.getVersionCode();
    }

    /**
     * Returns 0 when the package is not installed, which shouldUpgradePackage treats as older than
     * any listed version.
     */
    private long getPackageVersionCode(String packageName) {
        long versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't find existing package version info; returning 0.");
        }
        return versionCode;
    }

    /**
     * Runs 15 s after a non-completion status and reports whatever is stored then. If
     * INSTALL_COMPLETE arrived in between, the stored value is true and the once wrapper has
     * usually already reported success, so this call is ignored.
     */
    private void triggerInstallError(String name, Function<Boolean, Void> callback) {
        synchronized (syncSuccess) {
            boolean isInstalled = this.installSuccess.getOrDefault(name, false);
            callback.apply(isInstalled);
        }
    }

    /**
     * Needs the downloaded file on disk and a usable privileged extension. Otherwise it reports
     * false at once. When it proceeds, the result comes later through the installer's action
     * callback.
     */
    private void installPackage(File downloadedApk, String packageName, Function<Boolean, Void> callback) {
        // Check if APK exists and the privileged extension is available.
        if (downloadedApk.exists() && PrivilegedInstaller.isExtensionOk(getApplicationContext())) {
            try {
                final AtomicBoolean reported = new AtomicBoolean(false);
                // The installer can report several statuses for one install, so this wrapper lets
                // only the first result reach the caller, whether it is the 500 ms success or the
                // 15 s delayed status.
                Function<Boolean, Void> once = s -> reported.compareAndSet(false, true) ? callback.apply(s) : null;
                Apk apk = new Apk(getApplicationContext(), downloadedApk);
                PrivilegedInstaller installer = new PrivilegedInstaller(getApplicationContext(), apk,
                        action -> {
                            // Only this exact completion action counts as success. Any other
                            // action, including null, is stored as a failure status pending the
                            // delayed check.
                            if (action != null && action.equals("com.dranoren.marketplace.installer.Installer.action.INSTALL_COMPLETE")) {
                                Log.d(TAG, String.format("Installation of APK %s is completed.",
                                        downloadedApk));
                                synchronized (syncSuccess) {
                                    this.installSuccess.put(packageName, true);
                                }
                                // Success is reported 500 ms later on the main thread rather than
                                // inside the installer's callback.
                                Handler mHandler = new Handler(getApplicationContext().getMainLooper());
                                mHandler.postDelayed(() -> once.apply(true), 500);
                            } else {
                                Log.d(TAG, String.format("Installation status for APK at %s is %s",
                                        downloadedApk, action));
                                synchronized (syncSuccess) {
                                    this.installSuccess.put(packageName, false);
                                    // A Handler built without a looper uses the looper of the
                                    // thread running the installer callback.
                                    new Handler().postDelayed(() -> {
                                        triggerInstallError(packageName, once);
                                    }, TimeUnit.SECONDS.toMillis(15));
                                }
                            }
                            return null;
                        });

                // Get URI for the downloaded APK.
                String authority = getString(R.string.fileProviderName);
                // The authority comes from resources and must match a FileProvider declared for
                // this app, or getUriForFile throws and the catch below reports failure.
                Uri fileUri = FileProvider.getUriForFile(
                        getApplicationContext(), authority, downloadedApk);
                // The extension runs in another package, so it needs read permission on this
                // content URI to open the APK.
                grantUriPermission(
                        "com.dranoren.marketplace.privileged", fileUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Log.i(TAG, String.format("Calling install for URI %s by privileged extension.",
                        fileUri.toString()));

                // Starts the install. The outcome arrives only through the action callback given
                // to the installer above.
                installer.installPackageInternal(fileUri);
            } catch (Exception e) {
                Log.e(TAG, "Error while installing the APK at " + downloadedApk, e);
                // Any exception while preparing or starting the install is reported as a failure
                // directly, bypassing the once wrapper.
                callback.apply(false);
            }
        } else {
            Log.i(TAG, "The APK file does not exist or the privileged extension is not installed.");
            callback.apply(false);
        }
    }

    /**
     * body.string() reads the whole body and closes it. Returns null when there is no body or
     * reading fails.
     */
    private String getResponseBody(Response response, String requestPath) {
        try {
            ResponseBody body = response.body();
            return body != null ? body.string() : null;
        } catch (IOException e) {
            Log.e(TAG, "IO Error during API request to " + requestPath, e);
            return null;
        }
    }

    /**
     * Builds a GET request with an empty header set, leaving the interceptor to add headers. If
     * the URI cannot become a request, failure is reported synchronously with a null call and null
     * is returned.
     */
    private Call getCustom(URI url, final ApiCallback callback) {
        final String path = url.getPath();
        Request request = null;

        try {
            request = new Request.Builder()
                    .url(url.toURL())
                    .headers(Headers.of(new HashMap<>()))
                    .get()
                    .build();
        } catch (Exception e) {
            callback.onFailure(null, e, null);
            return null;
        }

        Log.d("TAG", "" + path + ": " + request);
        Log.d(TAG, String.format("Performing API GET to %s with request %s and headers %s",
                path, request, request.headers().toString()));
        return doRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, String.format("API Error calling %s", path), e);
                callback.onFailure(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only 2xx codes reach onResponse. Exceptions thrown by that handler, such as JSON
                // parse errors, are turned into onFailure with the response attached.
                if (response.code() >= 200 && response.code() < 300) {
                    try {
                        callback.onResponse(path, response);
                    } catch (Exception e) {
                        Log.e(TAG, String.format("API Error calling %s", path), e);
                        callback.onFailure(call, e, response);
                    }
                } else {
                    // For non-2xx codes the body is read here only for logging, and the failure
                    // carries the HTTP status message.
                    Log.e(TAG, String.format("API call failed: %d @ %s; %s", response.code(), path, getResponseBody(response, path)));
                    callback.onFailure(call, new IOException(response.message()), response);
                }
            }
        });
    }

}
