/*
 * Error kinds a policy manager can report; gmauth is the only one.
 */
package com.dranoren.gm;

public enum PolicyManagerError {
    gmauth
}
