/*
 * Builds a tree of policy nodes, one per circle. Each node's children are the manager's
 * sub-circles whose type the parent may hold: a family holds people and locations, people and
 * locations hold devices, and devices hold nothing. The constructor calls reinitializeChildren,
 * which reuses any hierarchy the manager already has for a sub-circle's DID and otherwise builds a
 * new node; device nodes are leaves that also carry a NetworkPolicy. compileOverridePolicy applies
 * a built-in default policy first, then the root and each ancestor down to this node, with each
 * level overriding the levels above it. Other methods search the tree by DID, box ID or type, and
 * set up network policies for every device below a node.
 */
package com.dranoren.gm;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Function;

/**
 * PolicyHierarchy is used to build up a tree of GM information.  In many APIs it is necessary
 * to build up the overall picture of configured policies, locations, devices and so on.  The
 * hierarchy makes this easy and allows for overall management of configuration for families,
 * locations and devices in a unified hierarchical fashion.
 */
public class PolicyHierarchy {
    private static final CircleType[] familyChildren = new CircleType[]{CircleType.person, CircleType.location};
    private static final CircleType[] locationChildren = new CircleType[]{CircleType.device};
    private static final CircleType[] personChildren = new CircleType[]{CircleType.device};
    private static final CircleType[] deviceChildren = new CircleType[]{};
    /**
     * Maps a node's circle type to the child types it accepts; it is read-only after class
     * initialization and is the source for applicableTypes.
     */
    private static final Map<CircleType, CircleType[]> possibleChildren;
    private static final String TAG = "PolicyHierarchy";

    static {
        Map<CircleType, CircleType[]> map = new HashMap<>();
        map.put(CircleType.family, familyChildren);
        map.put(CircleType.location, locationChildren);
        map.put(CircleType.person, personChildren);
        map.put(CircleType.device, deviceChildren);
        possibleChildren = Collections.unmodifiableMap(map);
    }

    // Null for the default policy, which only holds a base policy.
    private ManagedCircle circle;
    /**
     * Null at the root and for the default node.
     */
    private PolicyHierarchy parentPolicy;
    /**
     * Direct children, replaced as a whole by reinitializeChildren; always empty for device nodes.
     */
    private List<PolicyHierarchy> children;
    /**
     * Policy used when circle is null; otherwise getBasePolicy reads the circle's policy afresh.
     */
    private CirclePolicy base;
    /**
     * Set only for device nodes; getCircleType prefers the circle's own type whenever a circle
     * exists.
     */
    private CircleType circleType;
    /**
     * Set only for device nodes, either at construction or by initializeNetworkPolicyRecursively.
     */
    private NetworkPolicy networkPolicy = null;

    /**
     * Building a node builds its whole subtree, because reinitializeChildren recurses through the
     * child constructors.
     */
    PolicyHierarchy(ManagedCircle circle, PolicyHierarchy parentPolicy) {
        this.circle = circle;
        this.parentPolicy = parentPolicy;

        this.base = this.circle.getCirclePolicy();
        children = new ArrayList<>();
        reinitializeChildren();
    }

    /**
     * Device nodes are leaves: children stay empty and reinitializeChildren is not called.
     */
    private PolicyHierarchy(Device device, PolicyHierarchy parent) {
        this.circle = device;
        this.parentPolicy = parent;
        this.circleType = CircleType.device;

        this.base = this.circle.getCirclePolicy();

        children = new ArrayList<>();
        networkPolicy = device.getNetworkPolicy();
    }

    /**
     * Default node, with no circle, no parent and no children list; only getBasePolicy and
     * getCircleType, which returns null, apply to it.
     */
    private PolicyHierarchy(CirclePolicy base) {
        this.base = base;
    }

    /**
     * Builds a fresh default node on each call, with the kid-friendly age group, YouTube and
     * search filtering, and the feature and app toggles returned for a null argument.
     */
    private PolicyHierarchy getDefaultPolicy() {
        UiPolicyContainer defaultContainer = new UiPolicyContainer(null, null, "default");
        defaultContainer.setAgeGroup(UiAgeGroup.kidFriendly);
        defaultContainer.setFilterYouTube(true, false);
        defaultContainer.setFilterSearch(true, false);

        List<ToggleSelection> featureToggles =
                UiPolicyContainer.getFeatureToggles(null, true);

        defaultContainer.setToggledFeatures(featureToggles);
        defaultContainer.setToggledApps(UiPolicyContainer.getAppToggles(null, true));

        CirclePolicy basePolicy = CirclePolicy.fromUiContainer(defaultContainer, false);
        return new PolicyHierarchy(basePolicy);
    }

    public ManagedCircle getManagedCircle() {
        return circle;
    }

    public List<PolicyHierarchy> getChildren() {
        return children;
    }

    public CirclePolicy getBasePolicy() {
        if (this.circle != null) {
            return this.circle.getCirclePolicy();
        }

        return this.base;
    }

    public PolicyHierarchy getParentPolicy() {
        return this.parentPolicy;
    }

    /**
     * Follows parent links up to the root; a root returns itself.
     */
    public PolicyHierarchy getParentPolicyRecursively() {
        return (this.parentPolicy != null) ? this.parentPolicy.getParentPolicyRecursively() : this;
    }

    /**
     * The stack holds this node at the bottom, then each ancestor up to the root, with the default
     * node on top. For a device under a location under a family, the pushes are device, location,
     * family, default.
     */
    public Stack<PolicyHierarchy> getPolicyHierarchy() {
        Stack<PolicyHierarchy> policyHierarchy = new Stack<>();
        PolicyHierarchy p = this.getParentPolicy();

        policyHierarchy.push(this);
        while (p != null) {
            policyHierarchy.push(p);
            p = p.getParentPolicy();
        }
        
        policyHierarchy.push(this.getDefaultPolicy());
        return policyHierarchy;
    }

    /**
     * Pops from the top, so the default is applied first with a null predecessor and each later
     * level overrides the policy compiled so far. In the example above the order is default,
     * family, location, device. The result is this node's policy object after its own override
     * call.
     */
    public CirclePolicy compileOverridePolicy(Context context) {
        Stack<PolicyHierarchy> policyHierarchy = this.getPolicyHierarchy();
        CirclePolicy overriddenPolicy = null;

        while (policyHierarchy.size() > 0) {
            PolicyHierarchy hierarchyItem = policyHierarchy.pop();
            CirclePolicy currentPolicy = hierarchyItem.getBasePolicy();
            currentPolicy.override(context, overriddenPolicy);
            overriddenPolicy = currentPolicy;
        }

        return overriddenPolicy;
    }

    public static Map<CircleType, CircleType[]> getPossibleChildren() {
        return PolicyHierarchy.possibleChildren;
    }

    /**
     * Skips a child whose DID matches an existing child's DID, so the same circle appears only
     * once.
     */
    void addUniqueChild(PolicyHierarchy hierarchy) {
        boolean exists = false;
        for (PolicyHierarchy h: this.children) {
            if (h.getDid().equals(hierarchy.getDid())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            this.children.add(hierarchy);
        }
    }

    /**
     * Swaps the wrapped Circle and re-reads its policy into base; children are not rebuilt.
     */
    void resetCircle(Circle circle) {
        this.circle.setCircle(circle);
        this.base = this.circle.getCirclePolicy();
    }

    void reinitializeChildren() {
        Log.v(TAG, String.format("Reinitializing children for %s", this.circle.circleName));
        this.children = new ArrayList<>();
        for (ManagedCircle subcircle: this.applicableSubCircles()) {
            // Hierarchies the manager already holds are reused by DID, so their parent link is the
            // one set when they were first built.
            PolicyHierarchy subcircleHierarchy = subcircle.getManager().findPolicyHierarchy(subcircle.getDid());

            if (subcircleHierarchy == null) {
                // A device-type sub-circle must already be a Device instance for the cast below to
                // succeed.
                if (subcircle.circle.getCircleType() != CircleType.device) {
                    subcircleHierarchy = new PolicyHierarchy(subcircle, this);
                } else {
                    Device device = (Device) subcircle;
                    subcircleHierarchy = new PolicyHierarchy(device, this);
                }
            }

            this.addUniqueChild(subcircleHierarchy);
        }
    }

    /**
     * Each getAs* method returns null unless the node's type matches, and the cast assumes the
     * wrapped circle is the matching subclass.
     */
    public Location getAsLocation() {
        CircleType type = this.getCircleType();

        if (type != null && type.equals(CircleType.location)) {
            return (Location)(circle);
        }

        return null;
    }

    public Family getAsFamily() {
        CircleType type = this.getCircleType();

        if (type != null && type.equals(CircleType.family)) {
            return (Family)(circle);
        }

        return null;
    }

    public Person getAsPerson() {
        CircleType type = this.getCircleType();

        if (type != null && type.equals(CircleType.person)) {
            return (Person)(circle);
        }

        return null;
    }

    public Device getAsDevice() {
        CircleType type = this.getCircleType();

        if (type != null && type.equals(CircleType.device)) {
            return (Device)(circle);
        }

        return null;
    }

    /**
     * Search order is this node's own policy, then its direct device children, then each child's
     * subtree depth-first in list order; the first non-null policy wins.
     */
    public NetworkPolicy getNetworkPolicyRecursively() {
        List<PolicyHierarchy> devices = this.getDevices();

        // First see if we can find a network policy on our local device list.
        NetworkPolicy policy = this.networkPolicy;
        if (policy == null && devices.size() > 0) {
            for (PolicyHierarchy d : devices) {
                if (d.networkPolicy != null) {
                    policy = d.networkPolicy;
                    break;
                }
            }
        }

        // Now see if we can find it in our children.
        if (policy == null) {
            for (PolicyHierarchy child : this.getChildren()) {
                policy = child.getNetworkPolicyRecursively();
                if (policy != null) {
                    break;
                }
            }
        }

        return policy;
    }

    /**
     * Calls the callback once, with the device count, after every device below this node has been
     * handled. A synchronized stack counts completions because setUiDevice answers through a
     * callback. Example: with three devices, one of them without a UiDevice container, that one
     * pushes at once and the others push from their callbacks; the third push triggers
     * callback(3).
     */
    void initializeNetworkPolicyRecursively(Function<Integer, Void> callback){
        final Stack<String> names = new Stack<>();
        final List<PolicyHierarchy> devices = this.getDevicesRecursively();
        for(PolicyHierarchy tempDevice : devices){
            Device temp = (Device) tempDevice.getManagedCircle();
            UiDevice uiDevice = (UiDevice) temp.getCirclePolicy().toPolicyContainer();
            if (uiDevice == null) {
                // A skipped device counts as done, or the report below would never come.
                synchronized (names) {
                    names.push(temp.getDid());
                    if (names.size() == devices.size()) {
                        callback.apply(names.size());
                    }
                }
                continue;
            }
            temp.setUiDevice(uiDevice, uiDevice.getNetworkId(), policy -> {
                tempDevice.networkPolicy = policy;
                // Enable the app for the device that belongs to this box.
                if (!SystemProperties.getBoxId().isEmpty() && uiDevice.getBoxId().equals(SystemProperties.getBoxId())){
                    SystemProperties.setAppEnabled(temp.getDid());
                }
                // Report once every device has been set up.
                synchronized (names){
                    names.push(temp.getDid());
                    if (names.size() == devices.size()){
                        callback.apply(names.size());
                    }
                }
                return null;
            });
        }
        // With no devices nothing is ever pushed, so the count is reported here.
        if (devices.size() == 0){
            callback.apply(0);
        }
    }

    public NetworkPolicy getNetworkPolicy() { return this.networkPolicy; }

    public void setCircle(ManagedCircle circle) {
        this.circle = circle;
    }

    public String getName() {
        return this.circle.getCircle().getName();
    }

    public String getDid() {
        return this.circle.getCircle().getDid();
    }

    /**
     * Checks direct children of the requested type first, then recurses into children of each type
     * this node accepts. Device nodes accept no types, so the search stops at them.
     */
    public PolicyHierarchy findPolicy(String did, CircleType type) {
        PolicyHierarchy returnPolicy = null;
        for (PolicyHierarchy policy : filterHierarchies(type)) {
            Log.v(TAG, String.format("Examining %s hierarchy member %s with %s against %s", type, policy, policy.getDid(), did));
            if (policy.getDid().equals(did)) {
                returnPolicy = policy;
                break;
            }
        }

        if (returnPolicy == null) {
           for (CircleType applicableType : this.applicableTypes()) {
               for (PolicyHierarchy policy : filterHierarchies(applicableType)) {
                   Log.v(TAG, String.format("Examining %s hierarchy member %s with %s against %s", type, policy, policy.getDid(), did));
                   PolicyHierarchy childPolicy = policy.findPolicy(did, type);
                   if (childPolicy != null) {
                        returnPolicy = childPolicy;
                        break;
                   }
               }
           }
        }

        return returnPolicy;
    }

    /**
     * Returns null when no node in the subtree has both the DID and the type.
     */
    public ManagedCircle findCircle(String did, CircleType type) {
        PolicyHierarchy policy = this.findPolicy(did, type);
        if (policy != null) {
            return policy.circle;
        }

        return null;
    }

    public List<PolicyHierarchy> getLocations() {
        return this.filterHierarchies(CircleType.location);
    }

    public List<PolicyHierarchy> getPeople() {
        return this.filterHierarchies(CircleType.person);
    }

    public List<PolicyHierarchy> getDevices() {
        return this.filterHierarchies(CircleType.device);
    }

    /**
     * Matches on the box ID in each device's UiDevice container. It checks direct devices before
     * descending depth-first into non-device children; the first match wins, and null means none
     * matched.
     */
    public PolicyHierarchy findDeviceByBoxId(String boxId){
        List<PolicyHierarchy> devices = this.getDevices();
        for (PolicyHierarchy p: devices){
            UiDevice u = (UiDevice) p.getBasePolicy().toPolicyContainer();
            Log.d(TAG, String.format("Comparing %s to %s for findByBoxId", u.getBoxId(), boxId));
            if (u.getBoxId().equals(boxId)){
                return p;
            }
        }
        for (PolicyHierarchy p : this.children){
            if (p.getCircleType() == CircleType.device){
                continue;
            }
            PolicyHierarchy queryResult = p.findDeviceByBoxId(boxId);
            if (queryResult!=null){
                return queryResult;
            }
        }
        return null;
    }

    /**
     * Same search as findDeviceByBoxId, but it compares the DID stored in each device's UiDevice
     * container.
     */
    public PolicyHierarchy findDeviceByDid(String did){
        List<PolicyHierarchy> devices = this.getDevices();
        for (PolicyHierarchy p: devices){
            UiDevice u = (UiDevice) p.getBasePolicy().toPolicyContainer();
            Log.d(TAG, String.format("Comparing %s to %s for findbyDid", u.getDid(), did));
            if (u.getDid().equals(did)){
                return p;
            }
        }
        for (PolicyHierarchy p : this.children){
            if (p.getCircleType() == CircleType.device){
                continue;
            }
            PolicyHierarchy queryResult = p.findDeviceByDid(did);
            if (queryResult!=null){
                return queryResult;
            }
        }
        return null;
    }

    /**
     * Direct devices come first, then each non-device child's devices in child order.
     */
    public List<PolicyHierarchy> getDevicesRecursively() {
        List<PolicyHierarchy> devices = new ArrayList<>(this.getDevices());
        for (PolicyHierarchy child: this.children) {
            if (child.getCircleType() != CircleType.device) {
                devices.addAll(child.getDevicesRecursively());
            }
        }

        return devices;
    }

    /**
     * Keeps direct children whose type equals the argument, in the order of the children list.
     */
    private List<PolicyHierarchy> filterHierarchies(CircleType type) {
        List<PolicyHierarchy> newHierarchies = new ArrayList<>();

        for (PolicyHierarchy policy : this.children) {
            if (policy.getCircleType().equals(type)) {
                newHierarchies.add(policy);
            }
        }

        return newHierarchies;
    }

    /**
     * Reads the type from the wrapped circle when there is one; otherwise it returns the stored
     * type, which is null for the default node.
     */
    public CircleType getCircleType() {
        if (this.circle != null) {
            return this.circle.getCircle().getCircleType();
        }

        return this.circleType;
    }

    /**
     * Returns the child types this node's type allows, taken from possibleChildren.
     */
    private List<CircleType> applicableTypes() {
        return Arrays.asList(possibleChildren.get(this.getCircleType()));
    }


    /**
     * Filters the circle's sub-circles down to the accepted types; for a family, people and
     * locations are kept and devices are dropped.
     */
    private List<ManagedCircle> applicableSubCircles() {
        List<ManagedCircle> allSubcircles = this.circle.getSubCircles();
        List<ManagedCircle> applicableCircles = new ArrayList<>();

        for (ManagedCircle c : allSubcircles) {
            Circle u = c.getCircle();
            boolean containsType = applicableTypes().contains(u.getCircleType());
            if (containsType) {
                applicableCircles.add(c);
            }
        }
        return applicableCircles;
    }
}
