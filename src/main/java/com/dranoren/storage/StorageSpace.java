package com.dranoren.storage;

/**
 * How much space a storage plan holds.
 */
public enum StorageSpace {
    BASIC, LAKE, OCEAN
}
