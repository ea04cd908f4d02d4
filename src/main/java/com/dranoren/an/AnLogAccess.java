/*
 * The three query-log visibility levels: none, own and all.
 */
package com.dranoren.an;

public enum AnLogAccess {
    none,
    own,
    all;
}
