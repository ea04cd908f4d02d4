/*
 * Holds a Gson-read schedule template: a default profile id under the key "default" and an array
 * of blocks, both read-only.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class AnScheduleTemplate {

    @SerializedName("default")
    private long defaultProfileId;
    private AnScheduleBlock[] times;

    public long getDefaultProfileId() {
        return defaultProfileId;
    }

    public AnScheduleBlock[] getTimes() {
        return times;
    }
}
