/*
 * Holds one level's array of filtering profiles and combines a parent level with a child level
 * into one effective set. Profiles are grouped by mode through filterProfiles, which sets aside
 * any profile whose name contains "no internet". override folds each group within a level with
 * mergeProfileArray, then lays the child's result over the parent's with mergeBlackOrWhitelists or
 * mergeSchedules. The profile manager is kept as state so the built-in app list can be read from
 * it, and getLiveAppShortList sets it before reading.
 */
package com.dranoren.gm;

import com.dranoren.an.AnDayOfWeek;
import com.dranoren.an.AnProfile;
import com.dranoren.an.AnProfileManager;
import com.dranoren.an.AnProfileMode;
import com.dranoren.an.AnSchedule;
import com.dranoren.an.AnScheduleBlock;
import com.dranoren.an.AnVerifiedBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.LongStream;

public class PolicySet {
    private static final transient long[] defaultShortBuiltInList = {
            5686061770473472L,
            5750930406375424L,
            5706643790626816L,
            5644930428960768L,
            5678215402094592L,
            5689161126248448L,
            47930002L,
            5151765607481344L,
            5667397537103872L,
            5634738656116736L,
            5738120876130304L,
            45670001
    };
    static transient long defaultBlockBundleId = 5760536310448128L;
    static transient long defaultAllowBundleId = 5768730839613440L;
    static transient long defaultFamilyShieldBundleId = 6328352036093952L;
    /**
     * Boxed copy of defaultShortBuiltInList, filled once by the static block below in the same
     * order; the list itself stays mutable even though the reference is final.
     */
    static final List<Long> appShortList = new ArrayList<>();

    static {
        for (long appId: defaultShortBuiltInList) {
            appShortList.add(appId);
        }
    }

    /**
     * Marked transient so serialization skips it. It stays null until setProfileManager or
     * getLiveAppShortList sets it, and while it is null getBuiltInAppList yields an empty list.
     */
    private transient AnProfileManager profileManager;

    /**
     * Starts as an empty array, but setProfiles accepts null, so readers go through getProfiles or
     * check for null themselves.
     */
    private AnProfile[] profiles = new AnProfile[0];

    PolicySet() {
    }

    void setProfiles(AnProfile[] profiles) {
        this.profiles = profiles;
    }

    AnProfile[] getProfiles() {
        // Returns the backing array itself, not a copy, so changes to its elements are seen by
        // this set; null is mapped to a fresh empty array.
        return (profiles == null) ? new AnProfile[0] : profiles;
    }

    AnProfile getDefaultProfile() {
        if (profiles == null)
            return null;

        // Returns the first profile flagged default in array order; if several carry the flag, the
        // later ones are never reached.
        for (AnProfile profile: profiles) {
            if (profile.isDefault())
                return profile;
        }
        return null;
    }

    public void setDefaultProfile(long profileId) {
        if (profiles == null)
            return;

        // Every profile's flag is rewritten, so after the loop only profiles whose id equals
        // profileId are default; an id that matches nothing leaves no default at all.
        for (AnProfile profile : profiles) {
            profile.setDefault(profile.getProfileId() == profileId);

            if (profile.getDefaultBundleId() == 0) {
                // Default bundle is not set; fall back to the profile id.
                profile.setDefaultBundleId(profileId);
            }
        }
    }

    void setProfileManager(AnProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    AnProfileManager getProfileManager() {
        return profileManager;
    }

    /**
     * If the default profile has not been set, make the first schedule or whitelist profile the default.
     */
    public void pickDefaultProfile() {
        // Acts only when no profile is flagged default. It walks in array order and stops at the
        // first schedule or whitelist profile, so with [blacklist, whitelist, schedule] the
        // whitelist becomes the default.
        if (getDefaultProfile() == null) {
            for (AnProfile profile: getProfiles()) {
                if (profile.isSchedule()) {
                    profile.setDefault(true);
                    break;
                } else if (profile.getMode().equals(AnProfileMode.wl)) {
                    profile.setDefault(true);
                    break;
                }
            }
        }
    }

    private List<AnProfile> filterProfiles(AnProfileMode profileMode) {
        List<AnProfile> filtered = new ArrayList<>();

        // Null entries are skipped. The name check is case-insensitive, so a profile named "No
        // Internet Weekend" is left out of every mode and is never merged; getNoInternetPolicy is
        // the only way to read it.
        for (AnProfile profile: getProfiles()) {
            if (profile != null && profile.getName().toLowerCase().contains("no internet")) {
                continue;
            }

            if (profile != null && profile.getMode().equals(profileMode)) {
                filtered.add(profile);
            }
        }

        return filtered;
    }

    AnProfile getNoInternetPolicy() {
        // The first match in array order wins; null is returned when no name contains the phrase.
        for (AnProfile profile: getProfiles()) {
            if (profile != null && profile.getName().toLowerCase().contains("no internet")) {
                return profile;
            }
        }

        return null;
    }

    AnProfile[] getSchedules() { return filterProfiles(AnProfileMode.schedule).toArray(new AnProfile[]{}); }
    AnProfile[] getWhiteLists() { return filterProfiles(AnProfileMode.wl).toArray(new AnProfile[]{}); }
    AnProfile[] getBlackLists() { return filterProfiles(AnProfileMode.bl).toArray(new AnProfile[]{}); }

    AnProfile getUnfiltered() {
        // Takes the first unfiltered profile that is not a no-internet profile; with none, get(0)
        // throws IndexOutOfBoundsException.
        return filterProfiles(AnProfileMode.unfiltered).get(0);
    }

    public boolean isBundleEnabled(long bundleId) {
        // True if any profile reports the bundle id; an empty profile array gives false.
        for (AnProfile profile: getProfiles()) {
            if (profile.hasBundleId(bundleId))
                return true;
        }

        return false;
    }

    private Collection<AnVerifiedBundle> getBuiltInAppList() {
        if (profileManager != null) {
            return profileManager.getEntireAppList();
        }

        return new ArrayList<>();
    }

    /**
     * Replaces the stored profile manager with the argument before reading its app list. The
     * result keeps the order of the manager's list, not the order of defaultShortBuiltInList, and
     * holds one toggle per matching bundle; with a null manager the result is empty.
     */
    public List<AppToggle> getLiveAppShortList(AnProfileManager profileManager) {
        setProfileManager(profileManager);

        List<AppToggle> shortList = new ArrayList<>();
        for (AnVerifiedBundle bundle : getBuiltInAppList()) {
            // Scans the built-in id array linearly for each bundle.
            if (LongStream.of(PolicySet.defaultShortBuiltInList).anyMatch(x -> x == bundle.getBundleId())) {
                shortList.add(new AppToggle(bundle.getName(), bundle.getDesc(), bundle.getKey(), bundle.getBundleId()));
            }
        }

        return shortList;
    }

    /**
     * Builds a new profile rather than changing either input. The bundle set is the parent's ids
     * minus those the child negates, plus the child's own ids: parent {1,2,3} and child {4} with
     * negated {2} give {1,3,4}. Name, profile id and network id come from the child.
     */
    private static AnProfile mergeBlackOrWhitelists(AnProfileMode listType, AnProfile parentList, AnProfile childList) {
        Set<Long> parentBundles = parentList.getBundleIdSet();
        Set<Long> childBundles = childList.getBundleIdSet();
        Set<Long> childNegatedBundles = childList.getBundleIdNegatedSet();
        Set<Long> bundleIds = new HashSet<>();

        for (Long parentBundle: parentBundles) {
            if (!childNegatedBundles.contains(parentBundle)) {
                bundleIds.add(parentBundle);
            }
        }
        bundleIds.addAll(childBundles);

        // A zero default bundle id on the child counts as unset, so the parent's is inherited; if
        // both are zero the result is zero.
        long childDefaultBundleId = childList.getDefaultBundleId();
        if (childDefaultBundleId == 0) {
            childDefaultBundleId = parentList.getDefaultBundleId();
        }

        AnProfile blackOrWhiteList = new AnProfile(childList.getName(), listType, bundleIds, childDefaultBundleId);
        // The result counts as modified whenever either input was last modified.
        blackOrWhiteList.setLastModified(Math.max(childList.getLastModified(), parentList.getLastModified()));
        blackOrWhiteList.setProfileId(childList.getProfileId());
        blackOrWhiteList.setNetworkId(childList.getNetworkId());
        return blackOrWhiteList;
    }

    private static AnProfile mergeSchedules(AnProfile parent, AnProfile child) {
        AnSchedule parentSchedule = parent.getSchedule();
        AnSchedule childSchedule = child.getSchedule();

        List<AnScheduleBlock> mergedTimes = new ArrayList<>();
        // Days are visited in AnDayOfWeek declaration order, and each day's blocks come wholly
        // from one side. A child with Monday only and a parent with Monday and Tuesday give the
        // child's Monday blocks plus the parent's Tuesday blocks, never a mix within one day.
        for (AnDayOfWeek day: AnDayOfWeek.values()) {
            if (childSchedule.hasDaySet(day)) {
                // If the child has a block for this day, use it.
                mergedTimes.addAll(childSchedule.getTimesForDay(day));
            } else if (parentSchedule.hasDaySet(day)) {
                // Otherwise if the parent has a block for this day, use it.
                mergedTimes.addAll(parentSchedule.getTimesForDay(day));
            }
        }

        // The schedule's default and current profile ids come from the child alone.
        AnSchedule mergedSchedule = new AnSchedule(childSchedule.getDefaultProfileId(), childSchedule.getCurrentProfileId());
        mergedSchedule.setTimes(mergedTimes);

        // Only the child's name and the merged schedule are set on the new profile; the ids of the
        // inputs are not copied here.
        AnProfile mergedScheduleProfile = new AnProfile(child.getName());
        mergedScheduleProfile.setSchedule(mergedSchedule);

        return mergedScheduleProfile;
    }

    /**
     * Folds left: profiles[0] is the root and each later entry acts as a child over the running
     * result, so [A, B, C] gives merge(merge(A, B), C). A single profile is returned itself, not a
     * copy, and an empty array gives null.
     */
    private static AnProfile mergeProfileArray(AnProfile[] profiles, AnProfileMode mode) {
        if (profiles.length == 0) {
            return null;
        }

        if (profiles.length > 1) {
            // If there are multiple sets of profiles, then collapse them down.
            AnProfile baseProfile = profiles[0];

            switch (mode) {
                case wl:
                case bl:
                    for (int i = 1; i < profiles.length; i++) {
                        baseProfile = mergeBlackOrWhitelists(mode, baseProfile, profiles[i]);
                    }
                    break;
                case schedule:
                    for (int i = 1; i < profiles.length; i++) {
                        baseProfile = mergeSchedules(baseProfile, profiles[i]);
                    }
                    break;
                // Other modes are not merged; the first profile of the array is returned as is.
                default:
                    break;
            }

            return baseProfile;
        }

        return profiles[0];
    }

    /**
     * Returns at most four profiles, in this order: the whitelist, the blacklist, the schedule,
     * then one no-internet profile. Within each level the profiles of a mode are folded first, and
     * then the child's result is laid over the parent's. A mode present at only one level is taken
     * from that level unmerged. A null parent returns the child's backing array directly,
     * unfiltered profiles included. Child must not be null.
     */
    public static AnProfile[] override(PolicySet parent, PolicySet child) {
        // Simplest case, there is no parent, so we can just take the child.
        if (parent == null)
            return child.getProfiles();

        List<AnProfile> aggregation = new ArrayList<>();

        // Getting long lived profiles, whitelist/blacklist/schedule should be merged
        // if there are resources to share other wise only the deepest profile.
        AnProfile parentWhiteLists = mergeProfileArray(parent.getWhiteLists(), AnProfileMode.wl);
        AnProfile childWhiteLists = mergeProfileArray(child.getWhiteLists(), AnProfileMode.wl);
        if (parentWhiteLists != null && childWhiteLists != null) {
            aggregation.add(mergeBlackOrWhitelists(AnProfileMode.wl, parentWhiteLists, childWhiteLists));
        } else if (parentWhiteLists != null) {
            aggregation.add(parentWhiteLists);
        } else if (childWhiteLists != null) {
            aggregation.add(childWhiteLists);
        }

        AnProfile parentBlackLists = mergeProfileArray(parent.getBlackLists(), AnProfileMode.bl);
        AnProfile childBlackLists = mergeProfileArray(child.getBlackLists(), AnProfileMode.bl);
        if (parentBlackLists != null && childBlackLists != null) {
            aggregation.add(mergeBlackOrWhitelists(AnProfileMode.bl, parentBlackLists, childBlackLists));
        } else if (parentBlackLists != null) {
            aggregation.add(parentBlackLists);
        } else if (childBlackLists != null) {
            aggregation.add(childBlackLists);
        }

        AnProfile parentSchedules = mergeProfileArray(parent.getSchedules(), AnProfileMode.schedule);
        AnProfile childSchedules = mergeProfileArray(child.getSchedules(), AnProfileMode.schedule);
        if (parentSchedules != null && childSchedules != null) {
            // If there are profiles on each level then merge them.
            aggregation.add(mergeSchedules(parentSchedules, childSchedules));
        } else if (parentSchedules != null) {
            aggregation.add(parentSchedules);
        } else if (childSchedules != null) {
            aggregation.add(childSchedules);
        }

        // A child that has no internet takes precedence over a parent lockdown.
        AnProfile configNoInternetProfile = child.getNoInternetPolicy();
        // The no-internet profile is never merged: the child's is taken whole, and the parent's is
        // used only when the child has none.
        if (configNoInternetProfile != null) {
            aggregation.add(configNoInternetProfile);
        } else {
            configNoInternetProfile = parent.getNoInternetPolicy();
            if (configNoInternetProfile != null) {
                aggregation.add(configNoInternetProfile);
            }
        }

        return aggregation.toArray(new AnProfile[]{});
    }
}
