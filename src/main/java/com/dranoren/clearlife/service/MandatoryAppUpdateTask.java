/*
 * Downloads an APK for one package from a fixed storage bucket into the cache directory and
 * reports the outcome through an optional boolean callback. doInBackground passes a key built from
 * the package name to AwsPublicDownloader, along with the credentials' provider, the cancellation
 * signal and a progress listener. The downloader's result callback turns a non-null file into true
 * and a null file into false. Positive progress values are republished through publishProgress and
 * logged by onProgressUpdate. setDoneCallback has to be called before the download finishes for
 * the outcome to be delivered.
 */
package com.dranoren.clearlife.service;

import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.util.Log;

import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.updates.AwsPublicDownloader;

import java.io.File;
import java.util.function.Function;

public class MandatoryAppUpdateTask extends AsyncTask<Void, Float, Void> {
  private static final String TAG = "MandatoryAppUpdateTask";
  private static final String appUpdatesBucket = "dranoren.marketplace";

  private final String packageName;
  private final File cacheDir;
  private final AwsStaticCredentials credentials;
  private final CancellationSignal signal;
  /**
   * When null, outcomes are only logged; it is read inside the download result callback, not when
   * the download starts.
   */
  private Function<Boolean, Void> doneCallback = null;
  /**
   * Set to the target path before the download starts, so it is non-null even if the download
   * later fails; it stays null only before download runs or when the repo directory cannot be
   * created.
   */
  private File downloadedApk = null;

  public MandatoryAppUpdateTask(String packageName, File cacheDir, AwsStaticCredentials credentials,
                         CancellationSignal signal) {
    this.packageName = packageName;
    this.cacheDir = cacheDir;
    this.credentials = credentials;
    this.signal = signal;
  }

  public void setDoneCallback(Function<Boolean, Void> callback) {
    doneCallback = callback;
  }

  public File getDownloadedApk() {
    return downloadedApk;
  }

  private void download(String packageName, Function<File, Void> callback) {
    // For package com.example.app the key is repo/com.example.app.apk, used both as the bucket
    // object key and as the path relative to cacheDir.
    String key = String.format("repo/%s.apk", packageName);
    File downloadDir = new File(cacheDir, "repo");
    if (!downloadDir.exists()) {
      // mkdir creates only the last level, so cacheDir must already exist; on failure the callback
      // gets null, which doInBackground turns into a false outcome.
      if (!downloadDir.mkdir()) {
        Log.w(TAG, "Couldn't create the repo directory for APKs.");
        callback.apply(null);
        return;
      }
    }
    downloadedApk = new File(cacheDir, key);
    AwsPublicDownloader downloader = new AwsPublicDownloader(
            appUpdatesBucket, key, credentials.provider(),
            progress -> {
              // Zero and negative values are dropped, so only values above zero reach
              // onProgressUpdate.
              if(progress > 0) {
                publishProgress(progress);
              }
              return null;
            },
            downloadedApk, callback, signal);
    downloader.execute();
  }

  @Override
  protected Void doInBackground(Void... voids) {
    Log.d(TAG, String.format("Downloading latest app version for %s from marketplace.", packageName));

    // The lambda parameter shadows the field; a null file means the download failed.
    download(packageName, downloadedApk -> {
      if(downloadedApk != null){
        if(doneCallback != null){
          doneCallback.apply(true);
        }
      } else {
        Log.d(TAG, String.format("Download failed for %s APK.", packageName));
        if(doneCallback != null){
          doneCallback.apply(false);
        }
      }
      return null;
    });
    return null;
  }

  @Override
  protected void onProgressUpdate(Float... values) {
    super.onProgressUpdate(values);
    // Only the first value is logged, with two decimals, so 0.5 prints as 0.50.
    Log.v(TAG, String.format("Download progress for %s is now at %.2f.", packageName, values[0]));
  }
}
