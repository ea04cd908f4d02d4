/*
 * Holds a DID with its owner's name and email address, exposed only through getters; nothing here
 * sets them.
 */
package com.dranoren.an;

public class AnRegisterResponse {

    private String did; // DID
    private String name; // Name of owner
    private String email; // email address

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
