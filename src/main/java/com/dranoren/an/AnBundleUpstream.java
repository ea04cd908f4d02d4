/*
 * Upstream settings nested in an AnBundle: an operation mode string and endpoint numbers, null
 * when absent.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class AnBundleUpstream {
    @SerializedName("operation_mode")
    private String operationMode;

    private long[] endpoints;

    public long[] getEndpoints() {
        return endpoints;
    }

    public String getOperationMode() {
        return operationMode;
    }
}
