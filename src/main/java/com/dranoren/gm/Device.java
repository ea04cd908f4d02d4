/*
 * A managed circle for a device whose "__config" member carries the device's alias, DID and tags,
 * including the network ID tag. setUiDevice rebuilds that member. Given a positive network ID, it
 * asynchronously obtains a profile manager and a NetworkPolicy, caches the policy, then looks up
 * the default bundle ID from the policy's live features. Once cached, the policy short-circuits
 * later setUiDevice calls. The runtime fields are transient, so they stay out of the serialized
 * form.
 */
package com.dranoren.gm;

import com.dranoren.an.AnFeature;

import java.util.Date;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * A device circle whose network ID is kept as a "networkId:<n>" tag on its config member.
 */
public class Device extends ManagedCircle {
    private static final transient String TAG = "Device";
    private transient NetworkPolicy networkPolicy = null;
    private transient boolean needsSaving = false;
    /**
     * Atomic because it is set from the asynchronous bundle lookup. It reads 0 until the lookup
     * finds a FamilyShield feature, and stays 0 when none exists.
     */
    private final transient AtomicLong defaultBundleId = new AtomicLong(0);
    static final transient String deviceTagName = "__device";

    public Device(PolicyManager manager, Circle circle) {
        super(manager, circle);
    }

    // Creates a new `Device` using the information from `UiDevice`.
    public Device(PolicyManager manager, UiDevice uiDevice, long networkId, Function<NetworkPolicy, Void> onFetchCircle) {
        super(manager, null, uiDevice.getName(), CircleType.device);
        setUiDevice(uiDevice, networkId, onFetchCircle);
    }

    /**
     * Replaces the config member outright, so tags added earlier, such as a network ID, survive
     * only if uiDevice's config tags include them. Protection level and age group are copied only
     * when non-null.
     */
    public void resetConfigMember(UiDevice uiDevice) {
        setConfigMember(new CircleMember("__config", uiDevice.getAlias(), uiDevice.getDid(), new Date(), uiDevice.getConfigTags()));
        if(uiDevice.getRawProtectionLevel() != null) {
            getCirclePolicy().getContainer().setProtectionLevel(uiDevice.getRawProtectionLevel());
        }
        if(uiDevice.getAgeGroup() != null) {
            getCirclePolicy().getContainer().setAgeGroup(uiDevice.getAgeGroup());
        }
    }

    // Overwrites this `ManagedCircle` with the information from `UiDevice`.
    public void setUiDevice(UiDevice uiDevice, long networkId, Function<NetworkPolicy, Void> onFetchCircle) {
        // With a policy already cached, nothing from uiDevice is applied and the callback receives
        // the cached policy directly.
        if (this.networkPolicy != null) {
            onFetchCircle.apply(this.networkPolicy);
            return;
        }
        setConfigMember(new CircleMember("__config", uiDevice.getAlias(), uiDevice.getDid(), new Date(), uiDevice.getConfigTags()));
        this.needsSaving = true;

        // For a network ID of 0 or below, no profile lookup starts and onFetchCircle is never
        // invoked.
        if (networkId > 0) {
            // Set the network ID if we have one
            setNetworkId(networkId);
            getManager().getProfileManager(uiDevice, pmgr -> {
                if (pmgr != null) {
                    new NetworkPolicy(pmgr, networkId, netPolicy -> {
                        this.networkPolicy = netPolicy;
                        // The policy must be assigned before this call, because
                        // fetchDefaultBundleId answers 0 when no policy is cached.
                        fetchDefaultBundleId(bundleId -> {
                            defaultBundleId.set(bundleId);
                            return null;
                        });
                        if (onFetchCircle != null) {
                            onFetchCircle.apply(netPolicy);
                        }
                        return null;
                    });
                } else {
                    // Run callback if needed.
                    if (onFetchCircle != null) {
                        onFetchCircle.apply(null);
                    }
                }
                return null;
            });
        }
    }

    void setNetworkPolicy(NetworkPolicy np) {
        this.networkPolicy = np;
    }

    public NetworkPolicy getNetworkPolicy() {
        return this.networkPolicy;
    }

    public void setNetworkId(long networkId) {
        boolean replaced = false;
        // Only the first tag containing "networkId:" is replaced. For example, ID 42 is stored
        // as "networkId:42".
        for (ListIterator<String> itr = getConfigMember().getTags().listIterator(); itr.hasNext(); ) {
            if (itr.next().contains("networkId:")) {
                itr.set(String.format("networkId:%d", networkId));
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            getConfigMember().getTags().add(String.format("networkId:%d", networkId));
        }
        this.needsSaving = true;
    }

    public long getNetworkId() {
        for (String tag : getConfigMember().getTags()) {
            if (tag.contains("networkId:")) {
                // The text after the first colon is parsed, so "networkId:42" gives 42. A
                // non-numeric value throws NumberFormatException.
                String tagKey = tag.split(":")[1];
                return Long.parseLong(tagKey);
            }
        }
        // 0 is returned when no tag holds a network ID, matching the "no network" case that
        // setUiDevice skips.
        return 0;
    }

    /**
     * The new Device starts with no cached policy and a default bundle ID of 0, since those fields
     * are not carried over.
     */
    static Device fromManagedCircle(ManagedCircle circle) {
        return new Device(circle.getManager(), circle.getCircle());
    }

    public long getDefaultBundleId() {
        return defaultBundleId.get();
    }

    /**
     * The callback gets the first bundle ID of the first live feature whose name contains
     * "FamilyShield", otherwise 0. If getLiveFeatures answers synchronously, didRun keeps 0 from
     * being sent after a match. If it answers later, the callback first receives 0 here and then
     * the found ID.
     */
    public void fetchDefaultBundleId(Function<Long, Void> callback) {
        AtomicBoolean didRun = new AtomicBoolean(false);
        NetworkPolicy np = this.getNetworkPolicy();

        if(np == null) {
            callback.apply(0L);
            return;
        }

        this.getNetworkPolicy().getLiveFeatures(out -> {
           // A null feature list ends this handler without calling back, leaving the trailing
           // check to supply 0.
           if(out == null) {
               return null;
           }

            for (AnFeature af : out) {
                if(af.getName().contains("FamilyShield")) {
                    callback.apply(af.getBundleIds()[0]);
                    didRun.set(true);
                    return null;
                }
            }

            return null;
        });

        if(!didRun.get()) {
            callback.apply(0L);
        }
    }
}
