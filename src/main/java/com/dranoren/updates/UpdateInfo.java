package com.dranoren.updates;

/**
 * One app in an updates list: its package and the newest version code there is.
 */
public class UpdateInfo {
    private String packageName;
    private long versionCode;

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
