package com.dranoren.gm;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.ApiCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Implementation of ApiCallback that writes responses into temporary APEX files
 * in application cache for installation.
 */
public class ApexPackageCallback implements ApiCallback {

    // TAG
    private final String TAG = "ApexPackage";

    // Path to local file to save APEX data to.
    private File target;

    // Callback to fire on completion.
    private Function<File, Void> callback;

    /**
     * Create a new APEX package callback.
     *
     * @param context used to locate the application cache directory
     * @param apexVersion version of the APEX package being downloaded
     * @param callback fired with the written file, or null on failure
     */
    public ApexPackageCallback(Context context, String apexVersion, Function<File, Void> callback) {
        File apexCacheDir = new File(context.getCacheDir(), "apex_pkgs");
        this.target = new File(apexCacheDir, String.format("%s.apex", apexVersion));
        this.callback = callback;
        if(!apexCacheDir.exists()) {
            try {
                Files.createDirectory(apexCacheDir.toPath());
            } catch(IOException ioe) {
                Log.e(TAG, "Error creating apex cache directory.", ioe);
                callback.apply(null);
                return;
            }
        }
    }

    @Override
    public void onFailure(Call inprog, Exception reason, Response response) {
        Log.e(TAG, "Failure during APEX package download.", reason);
        this.callback.apply(null);
    }

    @Override
    public void onResponse(String response, Response raw) {
        // Open stream to the target file.
        try (FileOutputStream out = new FileOutputStream(this.target, false)) {

            // Get the response body bytes and write to the stream.
            ResponseBody body = raw.body();
            if(body != null) {
                out.write(body.bytes());
                out.close();
                this.callback.apply(this.target);
                return;
            }
        } catch(FileNotFoundException fnf) {
            Log.e(TAG, "Error opening file stream for response body.", fnf);
        } catch(IOException ioe) {
            Log.e(TAG, "Error writing null response body to file.", ioe);
        }
        this.callback.apply(null);
    }
}
