package com.dranoren.updates;

import android.os.Build;

/**
 * Facts about the phone that updates depend on.
 */
public class Utils {
    /**
     * True on a phone that runs the Clear system, whose maker or brand says so.
     */
    public static boolean isClearDevice() {
        return Build.MANUFACTURER.toLowerCase().contains("clear") || Build.BRAND.toLowerCase().contains("clear");
    }
}
