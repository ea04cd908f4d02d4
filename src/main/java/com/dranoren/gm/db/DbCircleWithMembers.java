/*
 * Gathers a circle row with the member, profile and schedule rows whose parentDid equals its did,
 * as Room loads them, and rebuilds a Circle from them. asCircle creates the circle first so each
 * member can point at it, then adds administrators, members, policy and the unsaved flag before
 * handing it to Circle.initCircleReferences.
 */
package com.dranoren.gm.db;

import android.util.Log;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.dranoren.gm.Circle;
import com.dranoren.gm.CircleMember;
import com.dranoren.gm.PolicyManager;

import java.util.ArrayList;
import java.util.List;

public class DbCircleWithMembers {
    private static final String TAG = "DbCircleWithMembers";
    @Embedded
    public DbCircle circle;

    @Relation(
            parentColumn = "did",
            entityColumn = "parentDid"
    )
    public List<DbCircleMember> members;

    @Relation(
            parentColumn = "did",
            entityColumn = "parentDid",
            entity = DbAnProfile.class
    )
    public DbAnProfile circleProfile;

    @Relation(
            parentColumn = "did",
            entityColumn = "parentDid"
    )
    public DbAnSchedule schedule;

    public DbAnSchedule getSchedule() {
        return schedule;
    }

    public DbCircle getCircle() {
        return circle;
    }

    /**
     * Each member is given the passed circle as parent; the members list must be non-null.
     */
    public List<CircleMember> getMembers(Circle parentCircle) {
        List<CircleMember> members = new ArrayList<>();
        for (DbCircleMember dbCircleMember : this.members) {
            members.add(dbCircleMember.asMember(parentCircle));
        }
        return members;
    }

    public DbAnProfile getCircleProfile() {
        return circleProfile;
    }

    public Circle asCircle(PolicyManager policyManager) {
        Log.d(TAG, String.format("Converting DbCircle %s to regular circle %s:%s of type %s",
                this, this.circle.getName(), this.circle.getDid(), this.circle.getCircleType()));
        Circle circle = new Circle(this.circle.getName(), this.circle.getDid(), this.circle.getRolesArray());
        circle.setCircleType(this.circle.getCircleType());

        for (String adminDid : this.circle.getAdminDidsList())
            circle.addAdministrator(adminDid);

        circle.setMembers(getMembers(circle));

        // Without a profile row the circle gets no policy from here.
        if (circleProfile != null)
            circle.setPolicy(circleProfile.asCirclePolicy());

        circle.setUnsaved(this.circle.isUnsaved());

        // Called last, once every field above is set on the new circle.
        Circle.initCircleReferences(circle, policyManager);

        return circle;
    }
}
