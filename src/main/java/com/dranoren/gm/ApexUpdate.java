package com.dranoren.gm;

import android.util.Log;

import com.dranoren.dlt.ApiObject;

import java.io.File;
import java.util.function.Function;

/**
 * Type returned to indicate an available APEX update
 */
public class ApexUpdate extends ApiObject {

    // TAG
    private final transient String TAG = "ApexUpdater";

    // Indicates whether a newer version is available.
    private boolean newer;

    // The APEX version to update to.
    private String version;

    /**
     * Create the update object for a server response
     */
    public ApexUpdate() {}

    /**
     * Perform the APEX update if there is one.
     */
    public void doUpdate(Function<File, Void> callback) {
        if(this.newer) {
            Log.i(TAG, "Performing APEX update of distribution for ClearGM.");
            ((Api)getApiClient()).getApexPackage(this.version, (file) -> {
                if(file != null && file.exists()) {
                    Log.i(TAG, "Starting application installer with downloaded file.");
                    callback.apply(file);
                } else {
                    callback.apply(null);
                }
                return null;
            });

        } else {
            // No update, call callback immediately.
            callback.apply(null);
        }
    }
}
