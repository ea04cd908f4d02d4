/*
 * Lists the profile modes with their wire strings, which toString also returns. Gson maps an enum
 * by its constant name unless @SerializedName is given, so only custom, whose wire string differs
 * from its name, needs the annotation.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public enum AnProfileMode {
    schedule("schedule"),
    wl("wl"),
    bl("bl"),
    unfiltered("unfiltered"),
    @SerializedName("rl-config")
    custom("rl-config"),
    global_wl("global_wl"),
    global_bl("global_bl");

    private final String val;

    AnProfileMode(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    @Override
    public String toString() {
        return val;
    }
}
