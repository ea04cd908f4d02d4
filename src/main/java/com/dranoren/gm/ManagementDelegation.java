/*
 * A read-only record of a management delegation: a box ID, its delegation time as a string, and a
 * manager DID.
 */
package com.dranoren.gm;

/**
 * Simple data holder for a management delegation.
 */
public class ManagementDelegation {
    private String boxId;
    private String delegatedAt;
    private String managerDid;

    public String getBoxId() {
        return boxId;
    }

    public String getDelegatedAt() {
        return delegatedAt;
    }

    public String getManagerDid() {
        return managerDid;
    }
}
