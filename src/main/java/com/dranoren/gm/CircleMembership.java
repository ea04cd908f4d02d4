/*
 * Holds a circle string, a DID and a members array, set only through the constructor; the array
 * passed in is stored and returned as is.
 */
package com.dranoren.gm;

public class CircleMembership {

    private String circle;
    private String did;
    private CircleMember[] members;

    public CircleMembership(final String circle, final String did, final CircleMember[] members) {
        this.circle = circle;
        this.did = did;
        this.members = members;
    }

    public String getDid() {
        return this.did;
    }

    public String getCircle() { return this.circle; }

    public CircleMember[] getMembers() {
        return this.members;
    }
}
