package com.dranoren.gm;

import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * Serialised with Gson, so transient fields are skipped and come back as defaults after fromJson.
 * Member back-links must then be restored with initCircleReferences.
 */
public class Circle {

    private String name;
    private String did;
    private List<String> roles;

    private List<CircleMember> members = new ArrayList<>();
    /**
     * Not serialised, so it is null after deserialisation; getManagedCircle rebuilds it on demand.
     */
    private transient ManagedCircle managedCircle = null;

    private CircleType circleType;
    private CirclePolicy policy;

    private List<String> adminDids;

    /**
     * Transient, so a deserialised circle always reports false here.
     */
    private transient boolean unsaved = false;

    /**
     * Create a new Circle, e.g. to be used as a request object for Api#newCircle.
     * @param name name of the circle
     * @param did DID associated with the circle
     * @param roles roles of the circle members
     */
    public Circle(String name, String did, String[] roles) {
        this.name = name;
        this.did = did;
        // A null array becomes an empty list, so constructed circles never return null from
        // getRoles.
        if (roles != null)
            this.roles = new ArrayList<>(Arrays.asList(roles));
        else
            this.roles = new ArrayList<>();
    }

    public List<String> getAdminDids () {
        return adminDids;
    }

    public void addAdministrator(String adminDid) {
        // A null adminDid throws NullPointerException here rather than being skipped.
        if (adminDid.equals("")) {
            return;                     // Bad (but allowed) value, shouldn't be registering this one
        }

        // Stays null until the first administrator is added, so getAdminDids may return null.
        if (adminDids == null) {
            adminDids = new ArrayList<>();
        }

        // Duplicate DIDs are ignored and insertion order is kept.
        if (!adminDids.contains(adminDid))
            adminDids.add(adminDid);
    }

    public boolean removeAdministrator(String adminDid) {
        if (adminDids == null) {
            return false;
        }
        return adminDids.remove(adminDid);
    }

    public void setCircleType(CircleType circleType) { this.circleType = circleType; }

    public CircleType getCircleType() { return circleType; }

    ManagedCircle toManagedCircle(PolicyManager pm) {
        // A null circleType throws NullPointerException; a type with no case returns null.
        switch(circleType) {
            case family:
                return new Family(pm, this);
            case location:
                return new Location(pm, this);
            case person:
                return new Person(pm, this);
            case device:
                return new Device(pm, this);
        }

        return null;
    }

    ManagedCircle getManagedCircle(PolicyManager pm) {
        // Only the first successful build is cached, so pm matters only then. A null result is not
        // cached and is retried on each call.
        if (managedCircle == null) {
            managedCircle = toManagedCircle(pm);
        }
        return managedCircle;
    }

    public void createCirclePolicy(UiPolicyContainer uiPolicyContainer) {
        this.policy = CirclePolicy.fromUiContainer(uiPolicyContainer);
    }

    public void createCirclePolicy(UiPolicyContainer uiPolicyContainer, PolicyManager pm) {
        this.policy = CirclePolicy.fromUiContainer(uiPolicyContainer, true, pm);
    }

    /**
     * Set a new policy definition, will replace any existing policy definition that the Circle
     * may have had.
     * @param circlePolicy CirclePolicy to use as the new definition
     */
    public void setPolicy(CirclePolicy circlePolicy) {
        this.policy = circlePolicy;
    }

    /**
     * Return the policy as held in this instance, may not have been pushed to the remote server
     * yet.
     * @return CirclePolicy associated with this circle
     */
    public CirclePolicy getPolicy() {
        return this.policy;
    }

    // TODO unit test for missing PolicyManager
    static Circle fromJson(ResponseBody body, PolicyManager pm) throws IOException {
        Gson gson = new Gson();
        Circle c = gson.fromJson(body.string(), Circle.class);
        Circle.initCircleReferences(c, pm);
        return c;
    }

    /**
     * Gson deserialisation does not initialise back-links, this method should be used to complete
     * the linkage within circle members.
     */
    public static void initCircleReferences(Circle c, PolicyManager pm) {
        // Members are linked before the policy. A null member list throws here.
        for (CircleMember m: c.getMembers()) {
            m.setCircle(c);
        }

        if (c.policy != null) {
            c.policy.setManagedCircle(c.getManagedCircle(pm));
        }
    }

    /**
     * Delete this Circle.
     * @param api Api instance
     * @param didKeys DidKeys instance
     * @param callback callback function
     */
    public Call delete(final Api api, final DidKeys didKeys, final Function<SuccessResponse, Void> callback) {
        return api.deleteCircle(this, didKeys, callback);
    }

    /**
     * Create a new circle from this instance.
     * @param pm PolicyManager reference required to build CreateCircleCallback
     * @param api Api instance
     * @param didKeys DidKeys instance
     * @param callback callback function specified to run logic post-create
     */
    public Call create(PolicyManager pm, final Api api, final DidKeys didKeys, final Function<Circle, Void> callback) {
        // Passes the cached field, which is null unless getManagedCircle ran first.
        return api.newCircle(this, didKeys, new CreateCircleCallback(pm, managedCircle, callback));
    }

    /**
     * Get a list of circles associated with this device ID.
     * @param api Api instance
     * @param didKeys DidKeys instance
     * @param callback callback function called with the CircleList
     */
    public static Call list(PolicyManager pm, final Api api, final DidKeys didKeys, final Function<CircleList, Void> callback) {
        return api.lsCircles(didKeys, new ListCirclesCallback(pm, callback));
    }

    /**
     * Get a specific circle associated with this device ID as identified by the circle DID.
     * @param circleDid id of circle to get
     * @param api Api instance
     * @param didKeys DidKeys instance
     * @param callback callback function called with the first circle found, or null
     */
    public static Call get(PolicyManager pm, String circleDid, final Api api, final DidKeys didKeys,
                           final Function<Circle, Void> callback) {

        return api.getCircle(circleDid, didKeys, new ListCirclesCallback(pm, list -> {
            Circle c = null;
            // Only the first circle is passed on and any others are dropped; an empty list gives
            // the callback null.
            if (list.getCircles().length > 0) {
                c = list.getCircles()[0];
            }
            callback.apply(c);
            return null;
        }));
    }

    private boolean memberExists(CircleMember member) {
        if (members == null || members.size() == 0) {
            return false;
        }

        for (CircleMember m: this.members) {
            // Matches on DID only; an existing member with a null DID throws.
            if (m.getDid().equals(member.getDid())) {
                return true;
            }
        }
        return false;
    }

    void removeMember(String memberDid) {
        this.members.removeIf(x -> x.getDid().equals(memberDid));
    }

    void addMember(CircleMember member) {
        member.setCircle(this);
        // A replaced member moves to the end of the list.
        if (memberExists(member)) {
            removeMember(member.getDid());                                   // replace an existing member with the same DID
        }
        this.members.add(member);
    }

    public String getDid() { return did; }

    public List<CircleMember> getMembers() { return members; }

    public Circle setMembers(List<CircleMember> members) {
        // Stores the given list itself and sets no back-links; call initCircleReferences
        // afterwards.
        this.members = members;
        return this;
    }

    public List<String> getRoles() { return roles; }

    public String getName() { return name; }

    public boolean isUnsaved() {
        return unsaved;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
