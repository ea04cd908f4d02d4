package com.dranoren.gm;

/**
 * An enum to define the list of circle types supported.
 */
public enum CircleType {
    family, location, person, device;

    public static CircleType fromUiPolicyKind(String kind) {
        // Lowercases before lookup, so "Family" maps to family. An unknown kind throws
        // IllegalArgumentException.
        return valueOf(kind.toLowerCase());
    }
    
    public static String toUiPolicyKind(CircleType type) {
    	String name = type.name();
        // Capitalises the first letter, for example device becomes "Device".
        String uiName = name.substring(0, 1).toUpperCase() + name.substring(1);
        return uiName;
    }
}
