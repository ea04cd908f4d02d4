/*
 * Stores AnProfileMode values as their constant names and reads them back; null maps to null both
 * ways.
 */
package com.dranoren.gm.db;

import com.dranoren.an.AnProfileMode;

/**
 * Stores an AnProfileMode as its name.
 */
public class AnProfileModeConverter {
    public static String toString(AnProfileMode mode) {
        return mode == null ? null : mode.name();
    }

    public static AnProfileMode toAnProfileMode(String name) {
        // valueOf throws for a stored name with no matching constant.
        return name == null ? null : AnProfileMode.valueOf(name);
    }
}
