package com.dranoren.updates;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * An APK file with the package and version its manifest gives.
 */
public class Apk {
    public final File file;
    public final String packageName;
    public final String versionName;
    public final long versionCode;

    /**
     * Reads the APK's manifest; a file that is not an APK throws IllegalArgumentException.
     */
    public Apk(Context context, File file) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (info == null) {
            throw new IllegalArgumentException("Not an APK: " + file);
        }
        this.file = file;
        this.packageName = info.packageName;
        this.versionName = info.versionName;
        this.versionCode = info.getLongVersionCode();
    }
}
