/*
 * Wraps a Circle with the PolicyManager that owns it. It gives access to the circle's members,
 * policy and DID, and it drives save, update and delete calls through the manager's API and
 * signing keys. A ManagedCircle can exist before its Circle is known on the server: ensure looks
 * the circle up by name and either adopts it or runs create, which stores the circle in the local
 * database and then posts it to the API. Member changes made with addMember, addCircle or
 * removeCircle stay in memory until saveMembers sends the whole member list. Results come back
 * through Function callbacks, and the as* methods re-view the same Circle as a specific circle
 * type.
 */
package com.dranoren.gm;

import android.util.Log;

import com.dranoren.an.AnProfile;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.gm.db.Injection;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import okhttp3.Call;

/**
 * ManagedCircle is one of the primary entry points for GM.
 * <p>
 * The ManagedCircle class contains a Circle and adds helper functionality to easily interact with
 * its members, its policies and to obtain/assign its identifier.  ManagedCircle can easily
 * be down-cast to each of the primary circle types: Location, Person, Family and Device.
 */
public class ManagedCircle {
    /**
     * Transient, like manager and configMember, so serializers that honour the modifier skip it.
     */
    private final transient String TAG = "ManagedCircle";

    private transient PolicyManager manager;
    /**
     * Cache for the member named "__config", filled lazily by getConfigMember or set directly.
     */
    private transient CircleMember configMember;

    /**
     * Null until a circle is supplied or fetched; some methods throw CircleNotEnsuredException or
     * return early when it is null, while others read it directly.
     */
    Circle circle = null;
    String circleName;
    private String[] roles;
    private CircleType circleType;

    /**
     * Adopts an existing Circle; circleType stays null here and is only read from the circle by
     * setCircle.
     */
    ManagedCircle(PolicyManager manager, Circle circle) {
        this.manager = manager;
        this.circle = circle;
        this.circleName = circle.getName();
        this.roles = circle.getRoles().toArray(new String[0]);
    }

    /**
     * Builds a new Circle that is not yet saved. The fields are assigned before getDid is called
     * because, with circle still null, getDid derives the DID from circleName through the
     * manager's API.
     */
    ManagedCircle(PolicyManager manager, String[] roles, String circleName, CircleType circleType) {
        this.roles = roles;
        this.manager = manager;
        this.circleName = circleName;
        this.circleType = circleType;

        circle = new Circle(circleName, getDid(), roles);
        circle.setCircleType(circleType);
    }

    /**
     * Replaces the wrapped circle and refreshes the cached name and type; roles keep their earlier
     * value.
     */
    void setCircle(Circle circle) {
        this.circle = circle;
        this.circleName = circle.getName();
        this.circleType = circle.getCircleType();
    }

    public void setConfigMember(CircleMember configMember) {
        this.configMember = configMember;
    }

    /**
     * Scans the members for the name "__config" and caches the first hit. When none matches it
     * returns null and scans again on the next call.
     */
    public CircleMember getConfigMember() {
        if (this.configMember == null) {
            for (CircleMember m: this.circle.getMembers()) {
                if (m.getName().equals("__config")) {
                    this.configMember = m;
                    break;
                }
            }
        }

        return this.configMember;
    }

    /**
     * Each as* method returns this when the runtime type already matches. Otherwise the type's
     * fromManagedCircle factory builds a new wrapper, which for Person shares this manager and
     * Circle.
     */
    Device asDevice() {
        if (this instanceof Device)
            return (Device) this;
        return Device.fromManagedCircle(this);
    }

    Family asFamily() {
        if (this instanceof Family)
            return (Family) this;
        return Family.fromManagedCircle(this);
    }

    Person asPerson() {
        if (this instanceof Person)
            return (Person) this;
        return Person.fromManagedCircle(this);
    }

    Location asLocation() {
        if (this instanceof Location)
            return (Location) this;
        return Location.fromManagedCircle(this);
    }

    /**
     * A policy whose profiles array is null counts as zero.
     */
    public int getProfileCount() {
        AnProfile[] profiles = getCirclePolicy().getProfiles();
        return (profiles == null)?0:profiles.length;
    }

    /**
     * Returns an empty list before the circle is ensured. Otherwise it wraps the circles the
     * manager holds that are members of this circle, and callers such as PolicyHierarchy filter
     * them by type.
     */
    public List<ManagedCircle> getSubCircles() {
        List<ManagedCircle> subCircles = new ArrayList<>();
        if (this.circle == null) {
            return subCircles;
        }

        Circle[] circles = this.manager.getCircles();
        for (Circle c: circles) {
            // A circle counts as a sub-circle when its DID equals the DID of any member of this
            // circle.
            if (this.circle.getMembers().stream().anyMatch(m -> c.getDid().equals(m.getDid()))) {
                subCircles.add(c.toManagedCircle(this.manager));
            }
        }

        return subCircles;
    }

    public void setCirclePolicy(CirclePolicy policy) {
        this.circle.setPolicy(policy);
    }

    public CirclePolicy getCirclePolicy() {
        CirclePolicy policy = this.circle.getPolicy();
        // When the circle has no policy, a new one is built around this wrapper; it is not stored
        // on the circle here.
        if (policy == null) policy = new CirclePolicy(this);

        // Make sure that the policy has a reference to this circle.
        if (policy.getCircle() == null) {
            policy.setManagedCircle(this);
        }

        return policy;
    }

    public void setManager(PolicyManager manager) {
        this.manager = manager;
    }

    public PolicyManager getManager() {
        return this.manager;
    }

    public void addMember(CircleMember member) throws CircleNotEnsuredException {
        // Only the in-memory member list changes; saveMembers must be called to persist it.
        if (this.circle == null) {
            throw new CircleNotEnsuredException(this.circleName);
        }

        this.circle.addMember(member);
    }

    private boolean addConfigurationMember(UiPolicyContainer policyContainer)
            throws CircleNotEnsuredException {
        // Adds a member only when the container carries config tags; otherwise nothing changes and
        // false is returned.
        if (policyContainer.hasConfigTags()) {
            List<String> tags = policyContainer.getConfigTags();
            Log.d(TAG, String.format("Adding config tags %s for circle member", tags.toString()));

            // The config member's DID is minted from a path under this circle's DID, so getDid is
            // resolved first.
            DidKeys configKeys = this.manager.getApi()
                    .newDid(String.format("cleargm/%s/__config", this.getDid()), 0L);

            CircleMember configMember = new CircleMember("__config",
                    policyContainer.getAlias(), configKeys.getDid(), new Date(), tags);

            this.addMember(configMember);

            return true;
        }

        return false;
    }

    /**
     * The callback runs only when a config member was added and the save returned; with no config
     * tags it is never called.
     */
    void createConfigurationMember(UiPolicyContainer uiPolicyContainer,
                                   Function<Circle, Void> callback)
            throws CircleNotEnsuredException {
        // Ensure config member is present if it is needed.
        if (this.addConfigurationMember(uiPolicyContainer)) {
            this.saveMembers(callback);
        }
    }

    /**
     * Records another circle as a member of this one. The tags list is changed in place, so it
     * must be mutable: for tags [kids] and type device it becomes [kids, __circle, device], and
     * tags already present are not repeated.
     */
    public void addCircle(Circle circle, String memberAlias, List<String> tags, CircleType type)
            throws CircleNotEnsuredException {

        if (this.circle == null) {
            throw new CircleNotEnsuredException(this.circleName);
        }

        // Always add circle tags to every circle to identify it as a sub-circle.
        if (!tags.contains("__circle")) {
            tags.add("__circle");
        }

        if (!tags.contains(type.name())) {
            tags.add(type.name());
        }

        CircleMember member = new CircleMember(circle.getName(),
                memberAlias, circle.getDid(), new Date(), tags);

        this.circle.addMember(member);
    }

    /**
     * Removal is by DID and, like addMember, stays local until saveMembers; the circle must
     * already be set.
     */
    public void removeCircle(Circle circle) {
        this.circle.removeMember(circle.getDid());
    }

    public void removeCircle(String did) {
        this.circle.removeMember(did);
    }

    public Call saveMembers(final Function<Circle, Void> callback) {
        // Sends the full current member list as a snapshot, not a diff, signed with the manager's
        // keys.
        CircleMembership membership = new CircleMembership(this.circleName, this.circle.getDid(),
                circle.getMembers().toArray(new CircleMember[0]));

        return this.manager.getApi().saveMembership(membership, this.manager.getSigningKeys(),
                response -> {
                    // On success the callback receives this wrapper's circle; on failure it
                    // receives null, so callers must check for null.
                    if (response.isSuccess()) {
                        callback.apply(this.circle);
                    }
                    else {
                        Log.d(TAG, "Member did not save correctly");
                        callback.apply(null);
                    }

                    return null;
                });
    }

    /**
     * Looks the circle up by name. When it is found, it replaces the wrapped circle and goes to
     * onResult. When it is missing, create is started with onResult and onMissing is called with
     * null straight away, without waiting for the creation to finish.
     */
    public Call ensure(final Function<Circle, Void> onResult, Function<Call, Void> onMissing) {
        return Circle.get(this.manager, this.circleName, this.manager.getApi(),
                this.manager.getSigningKeys(), circle -> {
                    if (circle != null) {
                        this.circle = circle;
                        onResult.apply(circle);
                    } else {
                        this.create(onResult);
                        onMissing.apply(null);
                    }

                    return null;
                });
    }

    /**
     * Prefers the circle's own DID. With no circle, or a circle without a DID, it asks the API for
     * a DID for the path "circles/<name>", for example "circles/home" for a circle named home.
     */
    public String getDid() {
        if (this.circle == null) {
            String did = String.format("circles/%s", this.circleName);
            return this.manager.getApi().newDid(did, 0L).getDid();
        } else if (this.circle.getDid() != null) {
            return this.circle.getDid();
        } else {
            String did = String.format("circles/%s", this.circleName);
            return this.manager.getApi().newDid(did, 0L).getDid();
        }
    }

    public String[] getRoles() {
        return this.roles;
    }

    public Circle getCircle() {
        return circle;
    }

    public Call update(final UiPolicyContainer policyContainer,
                       final Function<Circle, Void> callback) {
        // Returns null without contacting the API when no circle is set.
        if (this.circle != null) {
            // Ensure config member is updated if it is needed.
            try {
                // Runs on every update, so a "__config" member is added each time the container
                // has config tags.
                this.addConfigurationMember(policyContainer);
            } catch(CircleNotEnsuredException e) {
                Log.d(TAG, "Configuration member not added because circle not ensured...");
            }

            return this.manager.getApi().updateCircle(
                    this.circle, this.manager.getSigningKeys(),
                    new CreateCircleCallback(manager, this, callback)
            );
        } else {
            return null;
        }
    }

    /**
     * Saves the circle in the local database on an IO thread first and only then posts it to the
     * API, so no API call is made when the local save fails.
     */
    void create(final Function<Circle, Void> callback) {

        Injection.provideCircleDataSource(this.manager.getApplicationContext())
                .insertCircle(this.circle, this.manager)
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override

                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, String.format("Starting local database circle save for %s",
                                ManagedCircle.this.getDid()));
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG,
                                String.format("Local database circle save for %s completed; proceeding with API save.",
                                        ManagedCircle.this.getDid()));

                        // The caller's callback is handed to CreateCircleCallback, which receives
                        // the result of the API save.
                        ManagedCircle.this.manager.getApi().newCircle(
                                ManagedCircle.this.circle,
                                ManagedCircle.this.manager.getSigningKeys(),
                                new CreateCircleCallback(ManagedCircle.this.manager,
                                        ManagedCircle.this, callback)
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,
                                String.format("Error during local database circle save for %s",
                                        ManagedCircle.this.getDid()));

                        // Errors go only to the manager's reporter; the caller's callback is not
                        // invoked on this path.
                        manager.reportError("dao.insertCircleOnManagedCircleSave",
                                "Error trying local database circle save with api.newCircle",
                                e);
                    }
                });
    }

    /**
     * Requires a set circle; the delete runs on the wrapped Circle with the manager's API and
     * keys.
     */
    Call delete(final Function<SuccessResponse, Void> callback) {
        return this.circle.delete(this.manager.getApi(), this.manager.getSigningKeys(), callback);
    }
}
