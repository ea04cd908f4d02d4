package com.dranoren.gm;

import java.util.Date;
import java.util.List;

/**
 * A member of a circle, not to be confused with the CircleMembership container.
 */
public class CircleMember implements Comparable<CircleMember>{
    private String name;
    private String alias;
    private String did;
    private Date added;
    private List<String> tags;

    /**
     * Null after deserialisation until Circle.addMember or initCircleReferences sets it.
     */
    private transient Circle circle;

    /**
     * Create a new CircleMember
     * @param name name of the member
     * @param alias alias of member
     * @param did DID associated with the member
     * @param added date-time when membership was initiated
     * @param tags tags of the member
     */
    public CircleMember(String name, String alias, String did, Date added, List<String> tags) {
        this.name = name;
        this.alias = alias;
        this.did = did;
        this.added = added;
        this.tags = tags;
    }

    public void setCircle(Circle c) {
        this.circle = c;
    }

    public Circle getCircle() {
        return circle;
    }

    public boolean hasTag(String tag) {
        // Null tags throw NullPointerException. Matching is exact and case-sensitive.
        for (String t : this.tags) {
            if (t.equals(tag)) {
                return true;
            }
        }

        return false;
    }

    public boolean isType(CircleType circleType) {
        // The tag must equal the enum constant's name exactly, e.g. "family" for
        // CircleType.family.
        return hasTag(circleType.name());
    }

    public String getName() { return name; }

    public String getDid() { return did; }

    public Date getAdded() { return added; }

    public String getAlias() { return alias; }

    public List<String> getTags() { return tags; }

    @Override
    public int compareTo(CircleMember other) {
        // reverse ordering by DID
        return other.getDid().compareTo(did);
    }
}
