package com.dranoren.gm;

/**
 * How a device policy update that did not go through should be handled.
 */
public enum UpdateFailureMode {
    /** Try the update again later. */
    retry
}
