/*
 * Extends the profile template with a default bundle id, a bundle id list and an
 * allow-request-unblock flag, which Gson fills from the default_bundle, bundles and
 * allow_request_unblock keys.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class AnProfileWlTemplate extends AnProfileTemplate {

    public boolean isAllowRequestUnblock() {
        return allowRequestUnblock;
    }

    @SerializedName("allow_request_unblock") private boolean allowRequestUnblock;

    public long getDefaultBundleId() {
        return defaultBundleId;
    }

    public long[] getBundleIds() {
        return bundleIds;
    }

    @SerializedName("default_bundle") private long defaultBundleId;
    @SerializedName("bundles") private long[] bundleIds;// (list[long]): List of bundle IDs
}
