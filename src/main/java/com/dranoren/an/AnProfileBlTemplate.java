/*
 * Extends the profile template with a default bundle id and a bundle id list, which Gson fills
 * from default_bundle and bundles.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class AnProfileBlTemplate extends AnProfileTemplate {

    public long getDefaultBundleId() {
        return defaultBundleId;
    }

    public long[] getBundleIds() {
        return bundleIds;
    }

    @SerializedName("default_bundle") private long defaultBundleId;
    @SerializedName("bundles") private long[] bundleIds;
}
