package com.dranoren.storage;

/**
 * How fast stored data is served.
 */
public enum StorageClass {
    BASIC, FAST, PREMIUM
}
