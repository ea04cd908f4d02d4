package com.dranoren.storage;

/**
 * Where stored data is kept.
 */
public enum StorageGeolocation {
    BASIC, PREMIUM
}
