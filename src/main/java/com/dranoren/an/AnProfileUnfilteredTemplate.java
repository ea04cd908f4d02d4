/*
 * Extends the profile template with only a default bundle id, which Gson fills from
 * default_bundle.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class AnProfileUnfilteredTemplate extends AnProfileTemplate {

    public long getDefaultBundleId() {
        return defaultBundleId;
    }

    @SerializedName("default_bundle") private long defaultBundleId;

}
