/*
 * Holds a circle as a Room row in the "circles" table, keyed by its DID, with roles and
 * administrator DIDs flattened into ";"-joined strings that getRolesArray and getAdminDidsList
 * split back. Profile and member rows refer to this DID and are deleted with the circle.
 */
package com.dranoren.gm.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dranoren.gm.Circle;
import com.dranoren.gm.CircleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a private space held by the local (selected) DIDPrincipal. Can include other people
 * "members", with whom the circle's content can be shared.
 */

@Entity(tableName = "circles")
public class DbCircle {
    @PrimaryKey
    @NonNull private String did;
    private String roles;
    @NonNull private String name;
    @Nullable private String adminDids;
    @NonNull private CircleType circleType;

    /**
     * Not set by the Circle copy constructor, so it stays false there.
     */
    private boolean unsaved;

    public DbCircle(@NonNull String did, String roles, @NonNull String name, @Nullable String adminDids,
                    @NonNull CircleType circleType, boolean unsaved) {
        this.did = did;
        this.roles = roles;
        this.name = name;
        this.adminDids = adminDids;
        this.circleType = circleType;

        this.unsaved = unsaved;
    }

    /**
     * Copy constructor. Make a database Circle out of an instance of Circle.
     * @param from the Circle object to copy.
     */
    public DbCircle(Circle from) {
        did = from.getDid();

        // A circle without roles or administrators leaves the matching column null.
        if (from.getRoles() != null)
            roles = String.join(";", from.getRoles());

        name = from.getName();

        if (from.getAdminDids() != null)
            adminDids = String.join(";", from.getAdminDids());

        circleType = from.getCircleType();
    }

    public void setDid(@NonNull String did) {
        this.did = did;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setAdminDids(@Nullable String adminDids) {
        this.adminDids = adminDids;
    }

    public void setCircleType(@NonNull CircleType circleType) {
        this.circleType = circleType;
    }

    @NonNull
    public String getDid() {
        return did;
    }

    @NonNull
    public String[] getRolesArray() {
        // Splits on ";": "a;b" gives ["a", "b"] and an empty string gives one empty element.
        return roles.split(";");
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getRoles() { return roles; }
    public String getAdminDids() { return adminDids; }

    public List<String> getAdminDidsList() {
        // Null or empty gives a new empty list that can be modified; otherwise "d1;d2" gives [d1,
        // d2] in a fixed-size list whose add and remove throw UnsupportedOperationException.
        if (adminDids != null && !adminDids.isEmpty()) {
            String[] copy = adminDids.split(";").clone();
            return Arrays.asList(copy);
        } else {
            return new ArrayList<String>();
        }
    }

    @NonNull
    public CircleType getCircleType() {
        return circleType;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
