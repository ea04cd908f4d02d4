/*
 * Wraps a string array, made from one value or a given array; the getter returns the stored array
 * itself.
 */
package com.dranoren.gm;

/**
 * Holds one or more string values.
 */
public class DependsOnPatched {
    private final String[] values;

    public DependsOnPatched(String value) {
        values = new String[] { value };
    }

    public DependsOnPatched(String[] values) {
        this.values = values;
    }

    public String[] getValues() {
        return this.values;
    }
}
