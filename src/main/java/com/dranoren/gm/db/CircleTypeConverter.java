/*
 * Stores CircleType values as their constant names and reads them back, passing null through
 * unchanged.
 */
package com.dranoren.gm.db;

import com.dranoren.gm.CircleType;

/**
 * Stores a CircleType as its name.
 */
public class CircleTypeConverter {
    public static String toString(CircleType type) {
        return type == null ? null : type.name();
    }

    public static CircleType toCircleType(String name) {
        // A name matching no constant makes valueOf throw.
        return name == null ? null : CircleType.valueOf(name);
    }
}
