/*
 * Converts between a UiPolicyContainer and a set of AnProfiles plus whitelist and blacklist domain
 * lists. fromUiContainer builds a default whitelist profile and, when the container has a
 * schedule, a no-internet profile and a schedule profile that switches between the two; it then
 * derives the domain lists from the app toggles. toPolicyContainer goes the other way: it finds
 * the circle's policy hierarchy, builds a typed container from the circle type and member tags,
 * replays every profile and both domain lists onto it, and caches the result in container. Each
 * domain list has a set view that is built from the list on first access. override merges another
 * policy into this one, with the argument taking precedence.
 */
package com.dranoren.gm;

import android.content.Context;
import android.util.Log;

import com.dranoren.an.AnDayOfWeek;
import com.dranoren.an.AnFeature;
import com.dranoren.an.AnProfile;
import com.dranoren.an.AnProfileMode;
import com.dranoren.an.AnSchedule;
import com.dranoren.an.AnScheduleBlock;
import com.dranoren.an.AnVerifiedBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This represents a set of {@link AnProfile}s that can be converted to and from a {@link UiPolicyContainer}.
 */
public class CirclePolicy extends PolicySet {
    private static final transient String TAG = "CirclePolicy";
    /**
     * Holds the source container after fromUiContainer, the cached result of toPolicyContainer, or
     * the container adopted in override.
     */
    private transient UiPolicyContainer container = null;
    private transient ManagedCircle circle;
    /**
     * Set by fromUiContainer to the default whitelist profile, or lazily by getLatestProfile when
     * only one profile exists.
     */
    private transient AnProfile latestProfile;
    private transient List<String> wlDomains;
    private transient List<String> blDomains;
    /**
     * Lazily built copies of the lists above. They are built once, so a later setWlDomains or
     * setBlDomains does not change a set that already exists.
     */
    private transient Set<String> wlDomainsSet;
    private transient Set<String> blDomainsSet;
    /**
     * Added to every whitelist produced by buildWhitelistBundle, whatever the app selections are.
     */
    private static transient String CLEARFOUNDATION = "clearfoundation.com";
    /**
     * Scope key passed to the manager to fetch the global whitelist and blacklist merged by the
     * getScoped methods.
     */
    private static transient String GLOBAL_LIST_SCOPE = "global";

    /**
     * Leaves circle null. toPolicyContainer dereferences circle, so setManagedCircle must be
     * called before it.
     */
    public CirclePolicy() {}

    CirclePolicy(ManagedCircle circle) {
        this.circle = circle;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CirclePolicy setLatestProfile(AnProfile profile) {
        latestProfile = profile;
        return this;
    }

    public UiPolicyContainer getContainer() {
        return container;
    }

    void setManagedCircle(ManagedCircle circle) {
        this.circle = circle;
    }

    /**
     * Add a single domain to the whitelist.
     * @param domain
     */
    public void addWlDomain(String domain) {
        // If this is added and already there is a blacklist, just allow for now
        if (!getWlDomainsSet().contains(domain)) {
            // The getWlDomainsSet call in the condition has already created the set, so the field
            // can be used directly here.
            wlDomainsSet.add(domain);
            // The list can still be null when the set was built from an absent list.
            if (wlDomains == null) {
                wlDomains = new ArrayList<>();
            }
            wlDomains.add(domain);

            // If it's also blacklisted, make sure that's removed
            if (getBlDomainsSet().contains(domain)) {
                // The domain is removed from both the set and the list, so a domain ends up only
                // in the list it was added to last.
                blDomainsSet.remove(domain);
                blDomains.remove(domain);
            }
        }
    }

    /**
     * Add a single domain to the blacklist.
     * @param domain
     */
    public void addBlDomain(String domain) {
        // Mirrors addWlDomain: a duplicate is ignored, and a domain that is currently whitelisted
        // moves to the blacklist.
        if (!getBlDomainsSet().contains(domain)) {
            blDomainsSet.add(domain);
            if (blDomains == null) {
                blDomains = new ArrayList<>();
            }
            blDomains.add(domain);

            // If it's also whitelisted, make sure that's removed
            if (getWlDomainsSet().contains(domain)) {
                wlDomainsSet.remove(domain);
                wlDomains.remove(domain);
            }
        }
    }

    /**
     * Set the whitelist domains.
     * @param wl
     */
    public void setWlDomains(List<String> wl) {
        // Replaces only the list. A set that getWlDomainsSet has already built keeps its old
        // contents; a set not yet built is later derived from this list.
        this.wlDomains = wl;
    }

    public List<String> getWlDomains() {
        return this.wlDomains;
    }

    /**
     * Returns a set of whitelist domains.
     * @return
     */
    public Set<String> getWlDomainsSet() {
        if (wlDomainsSet == null) {
            wlDomainsSet = wlDomains == null ? new HashSet<>() : new HashSet<>(wlDomains);
        }
        return wlDomainsSet;
    }

    /**
     * Given a PolicyManager instance return a Set of whitelist domains, with globals applied to it.
     * This call returns with a protection level of medium.
     * @param manager
     * @return
     */
    public Set<String> getScopedWlDomainsSet(PolicyManager manager) {
        // MEDIUM is a level other than ULTRA, so the global whitelist is included whenever a
        // manager is given.
        return getScopedWlDomainsSet(manager, UiPolicyContainer.ProtectionLevel.MEDIUM);
    }

    public Set<String> getScopedWlDomainsSet(PolicyManager manager, UiPolicyContainer.ProtectionLevel level) {
        // This does the same lazy build as getWlDomainsSet, so the stored set is created here if
        // no earlier call created it.
        if (wlDomainsSet == null) {
            Log.d(TAG, "Creating empty WL domains set since null");
            wlDomainsSet = wlDomains == null ? new HashSet<>() : new HashSet<>(wlDomains);
        }

        // This works on a copy, so merging the global domains never alters this policy's own set.
        // For example, own {a.com} with global {b.com} gives {a.com, b.com} at MEDIUM and {a.com}
        // at ULTRA.
        Set<String> wlSet = new HashSet<>(wlDomainsSet);

        // If protection level is ULTRA, global whitelist is irrelevant
        if (manager != null && level != UiPolicyContainer.ProtectionLevel.ULTRA) {
            ScopedList globalWl = manager.getScopedWhitelist(GLOBAL_LIST_SCOPE);
            if (globalWl != null) {
                Log.d(TAG, "Adding global whitelisted domains to scoped list.");
                wlSet.addAll(Arrays.asList(globalWl.getDomains()));
            }
        }
        return wlSet;
    }

    /**
     * Set the blacklist domains.
     * @param bl
     */
    public void setBlDomains(List<String> bl) {
        this.blDomains = bl;
    }

    public List<String> getBlDomains() {
        return this.blDomains;
    }

    public Set<String> getBlDomainsSet() {
        if (blDomainsSet == null) {
            blDomainsSet = blDomains == null ? new HashSet<>() : new HashSet<>(blDomains);
        }
        return blDomainsSet;
    }

    /**
     * Given a PolicyManager obtain the scoped domain list. Globals are applied to it.
     * @param manager
     * @return
     */
    public Set<String> getScopedBlDomainsSet(PolicyManager manager) {
        // Unlike the whitelist variant, there is no protection-level check here, so the global
        // blacklist is merged whenever a manager is given and has one.
        if (blDomainsSet == null) {
            blDomainsSet = blDomains == null ? new HashSet<>() : new HashSet<>(blDomains);
        }
        // This is a copy, so the policy's own blacklist set is not changed by the global merge.
        Set<String> blSet = new HashSet<>(blDomainsSet);
        if (manager != null) {
            ScopedList globalBl = manager.getScopedBlacklist(GLOBAL_LIST_SCOPE);
            if (globalBl != null) {
                blSet.addAll(Arrays.asList(globalBl.getDomains()));
            }
        }
        return blSet;
    }

    public AnProfile getLatestProfile() {
        if (latestProfile != null) {
            return latestProfile;
        } else if (getProfiles().length == 1) {
            latestProfile = getProfiles()[0];
            return latestProfile;
        }
        return null;
    }

    public void prependBundleIds(long... ids) {
        // Only non-null profiles in whitelist mode receive the ids; profiles in any other mode,
        // such as the schedule profile, are left as they are.
        for(AnProfile profile : getProfiles()) {
            if (profile != null && profile.getMode() == AnProfileMode.wl) {
                profile.prependBundleIds(ids);
            }
        }
    }

    public void addBundleIds(long... ids) {
        // Same filter as prependBundleIds, but the ids go through AnProfile.addBundleIds.
        for (AnProfile profile : getProfiles()) {
            if (profile != null && profile.getMode() == AnProfileMode.wl) {
                profile.addBundleIds(ids);
            }
        }
    }

    static CirclePolicy fromUiContainer(UiPolicyContainer c) {
        // Defaults to explicit toggles only, and to no manager.
        return fromUiContainer(c, true);
    }

    static CirclePolicy fromUiContainer(UiPolicyContainer c, boolean explicitOnly) {
        return fromUiContainer(c, explicitOnly, null);
    }

    static CirclePolicy fromUiContainer(UiPolicyContainer c, boolean explicitOnly, PolicyManager manager) {
        CirclePolicy policy = new CirclePolicy();
        List<AnProfile> profiles = new ArrayList<>();
        // The default whitelist profile is always first in the profile array. It is also recorded
        // as the latest profile.
        AnProfile defaultProfile = getWlProfile(c, explicitOnly);
        profiles.add(defaultProfile);
        policy.latestProfile = defaultProfile;

        // With a schedule, the no-internet profile is the schedule's exception, and the default
        // profile fills the wake-to-bedtime blocks. Both must be in the array alongside the
        // schedule profile that refers to them.
        if (c.hasSchedule()) {
            AnProfile noInternet = noInternet(c);
            profiles.add(noInternet);

            AnProfile schedule = buildScheduleProfile(noInternet, defaultProfile, c);
            profiles.add(schedule);
        }

        // Order in the array is default, then no-internet, then schedule. Without a schedule, the
        // array has only the default profile.
        policy.setProfiles(profiles.toArray(new AnProfile[0]));

        // convert blacklist for policy
        policy.setBlDomains(buildBlacklistBundle(c, explicitOnly, manager));

        // convert whitelist for policy
        policy.setWlDomains(buildWhitelistBundle(c, manager));

        // The container is kept as the policy's source. Note that a policy built here has no
        // circle attached.
        policy.container = c;
        return policy;
    }

    /**
     * Collect the domains of all unselected apps (only explicit toggles when explicitOnly is set)
     * into a blacklist. The container's custom blacklisted domains are added afterwards.
     * @param container
     * @param explicitOnly
     * @param manager
     * @return
     */
    private static List<String> buildBlacklistBundle(UiPolicyContainer container,
                                                     boolean explicitOnly,
                                                     PolicyManager manager) {
        // A List keeps duplicates, so a domain reached through two unselected apps appears twice.
        List<String> domains = new ArrayList<>();
        for(ToggleSelection toggle : container.getToggledApps()) {
            // When explicitOnly is false, every toggle counts. When it is true, only toggles the
            // user set explicitly are considered.
            if (toggle.isExplicit() || !explicitOnly) {
                // Only deselected apps contribute; their domains come from the static
                // app-to-domain lookup.
                if (!toggle.isSelected()) {
                    domains.addAll(UiPolicyContainer.lookupDomain(toggle.getKey()));
                }
            }
        }
        // Custom blacklisted domains are appended after the app-derived ones, with no
        // de-duplication.
        domains.addAll(container.getBlDomains());

        return domains;
    }

    /**
     * Merges domains pulled from selected apps with domains set explicitly by the user.
     *
     * @param container
     * @param manager
     * @return
     */
    private static List<String> buildWhitelistBundle(UiPolicyContainer container,
                                                     PolicyManager manager) {
        // A HashSet removes duplicates between app domains, custom domains and the fixed domain.
        // As a result, the returned list has no defined order.
        Set<String> domains = new HashSet<>();

        // Domains from apps
        for (ToggleSelection toggle : container.getToggledApps()) {
            // Unlike the blacklist, explicitness is not checked here: every selected toggle
            // contributes its domains.
            if (toggle.isSelected()) {
                domains.addAll(UiPolicyContainer.lookupDomain(toggle.getKey()));
            }
        }

        // custom whitelisted domains
        domains.addAll(container.getWlDomains());
        // always whitelisted, no matter the selections
        domains.add(CLEARFOUNDATION);
        return new ArrayList<>(domains);
    }

    /**
     * Returns true if any profile carries bundle ids.
     */
    public boolean hasModifications() {
        // Returns on the first profile whose bundle id array is non-empty. An empty profile array
        // gives false.
        if (getProfiles().length > 0) {
            for(AnProfile profile : getProfiles()) {
                if (profile.getBundleIds().length > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Default params of @cache and @explicit are both true.
     *
     * @return { @UiPolicyContainer }
     */
    public UiPolicyContainer toPolicyContainer() {
        // Uses the cache and marks the domain-derived app toggles as explicit.
        return toPolicyContainer(true, true);
    }

    /**
     * Generates a UiPolicyContainer from a CirclePolicy.
     *
     * @param cache    return the cached container if it belongs to this circle
     * @param explicit marks the app toggles derived from the blacklist and whitelist domains as explicit
     * @return { @UiPolicyContainer }
     */
    public UiPolicyContainer toPolicyContainer(boolean cache, boolean explicit) {
        // The cache is only used when the cached container's DID matches the circle's. Otherwise a
        // fresh container is built and replaces it.
        if (container != null && cache && circle.getDid().equals(container.getDid())) {
            return container;
        }

        final PolicyHierarchy policyHierarchy = circle.getManager().findPolicyHierarchy(circle.getDid(), circle.circle.getCircleType());
        // With no hierarchy, null is returned and the cached container is left unchanged.
        if (policyHierarchy == null) {
            // log the error
            Log.d(TAG, String.format("Couldn't find a matching policy hierarchy for %s %s.",
                    circle.circle.getCircleType(), circle.getDid()));
            return null;
        }

        // Start by creating a PolicyContainer.
        final PolicyHierarchy parentPolicy = policyHierarchy.getParentPolicy();
        final String description;
        final String parentDid;
        // A parent policy supplies the description and the parent DID. At the top of the
        // hierarchy, the manager's user name and signing-key DID are used instead.
        if (parentPolicy != null) {
            description = parentPolicy.getName();
            parentDid = parentPolicy.getDid();
        } else {
            description = circle.getManager().getUserName();
            parentDid = circle.getManager().getSigningKeys().getDid();
        }
        UiPolicyContainer first = null;

        // Add tags as metadata, since some objects require this information for more accurate
        // UIPolicyContainer instances
        Map<String, String> tagMap = new HashMap<>();
        final CircleMember member = circle.getConfigMember();
        if (member != null) {
            for (String t : member.getTags()) {
                // Tags must be exactly "key:value". "level:HIGH" gives level=HIGH, while
                // "boxId:a:b" splits into three parts and is only logged. For a repeated key, the
                // last tag wins.
                String[] pair = t.split(":");
                if (pair.length == 2) {
                    tagMap.put(pair[0], pair[1]);
                } else {
                    Log.w(TAG, String.format("Tag %s does not have a valid format.", t));
                }
            }
        }

        switch(circle.circle.getCircleType()) {
            case family:
                first = new UiFamily(parentDid, description, circle.circleName);
                break;
            case person:
                UiPerson person = new UiPerson(parentDid, description, circle.circleName);
                // A missing clientId or self tag falls back to 0 or false. A non-numeric clientId
                // makes Long.parseLong throw NumberFormatException.
                person.setClientId(Long.parseLong(Objects.requireNonNull(tagMap.getOrDefault("clientId", "0"))));
                person.setSelf(Boolean.parseBoolean(Objects.requireNonNull(tagMap.getOrDefault("self", "false"))));
                first = person;
                break;
            case device:
                UiDevice device = new UiDevice(parentDid, description, circle.circleName);
                long networkId = Long.parseLong(Objects.requireNonNull(tagMap.getOrDefault("networkId", "0")));
                // boxId stays null when the tag is absent. networkId falls back to 0.
                String boxId = tagMap.getOrDefault("boxId", null);
                device.setNetworkId(networkId);
                device.setBoxId(boxId);
                first = device;
                break;
            case location:
                first = new UiLocation(parentDid, description, circle.circleName);
                break;
            default:
                Log.d(TAG, "Circle type is not one of the supported types: " + circle.circle.getCircleType());
        }

        first.setDid(circle.getDid());

        if (tagMap.containsKey("level")) {
            // valueOf throws IllegalArgumentException if the tag is not an exact ProtectionLevel
            // constant name.
            first.setProtectionLevel(UiPolicyContainer.ProtectionLevel.valueOf(tagMap.get("level")));
        }

        if (member != null) {
            first.setAlias(member.getAlias());
            // An absent age tag yields "", so no age group is set here. The whitelist-profile step
            // below then fills in a default only when the age group is still null.
            String ageGroup = tagMap.getOrDefault("age", "");
            if (ageGroup != null && !ageGroup.isEmpty()) {
                first.setAgeGroup(UiAgeGroup.valueOf(ageGroup));
            }
        }

        // Each whitelist profile replaces the feature and app toggles rather than adding to them,
        // so when there are several whitelist profiles, the last one determines them.
        for (AnProfile profile : getProfiles()) {
            // rehydrate all profiles
            modifyContainerWithProfile(first, profile);
        }

        // apply the blacklist and whitelist
        modifyContainerWithBl(first, blDomains, explicit);
        // The blacklist toggles (unselected) are appended first and the whitelist toggles
        // (selected) after them. An app matched by both lists therefore gets two toggles, in that
        // order.
        modifyContainerWithWl(first, wlDomains, explicit);

        // The containers receive copies as sets, so later changes to these lists do not reach
        // them.
        if (blDomains != null) {
            first.setBlDomains(new HashSet<>(blDomains));
        }
        if (wlDomains != null) {
            first.setWlDomains(new HashSet<>(wlDomains));
        }

        // Cached, so the next call with cache set and a matching DID returns this same instance.
        container = first;
        return container;
    }

    private static void modifyContainerWithProfile(UiPolicyContainer container, AnProfile profile) {
        if (profile == null) {
            return;
        }

        // Only whitelist and schedule profiles change the container; any other mode is ignored.
        switch (profile.getMode()) {
            case wl:
                modifyContainerWithWlProfile(container, profile);
                break;
            case schedule:
                modifyContainerWithSchedule(container, profile.getSchedule());
                break;
        }
    }

    private static void modifyContainerWithBl(UiPolicyContainer container, List<String> domains, boolean explicit) {
        // The existing toggles are copied and the unselected ones appended, so toggles from the
        // profile step are kept.
        Set<AnVerifiedBundle> bundles = UiPolicyContainer.lookupAppsByDomain(domains);
        List<ToggleSelection> toggles = new ArrayList<>(container.getToggledApps());

        for (AnVerifiedBundle item : bundles) {
            toggles.add(new ToggleSelection(item.getKey(), false, explicit));
        }

        container.setToggledApps(toggles);
    }

    private static void modifyContainerWithWl(UiPolicyContainer container, List<String> domains, boolean explicit) {
        Set<AnVerifiedBundle> bundles = UiPolicyContainer.lookupAppsByDomain(domains);
        // Added to the blacklist's toggles, which the blacklist step set just before.
        List<ToggleSelection> toggles = new ArrayList<>(container.getToggledApps());

        for (AnVerifiedBundle item : bundles) {
            toggles.add(new ToggleSelection(item.getKey(), true, explicit));
        }

        container.setToggledApps(toggles);
    }

    /**
     * Positive bundle ids become selected feature toggles and negated ids become deselected ones,
     * all explicit. This is the reverse of getWlProfile.
     */
    private static void modifyContainerWithWlProfile(UiPolicyContainer container, AnProfile profile) {
        // features
        Set<AnFeature> features = UiPolicyContainer.lookupFeaturesByBundleId(profile.getBundleIdSet());
        Set<AnFeature> negatedFeatures = UiPolicyContainer.lookupFeaturesByBundleId(profile.getBundleIdNegatedSet());
        List<ToggleSelection> featureToggles = new ArrayList<>();
        for (AnFeature feature : features) {
            featureToggles.add(new ToggleSelection(feature.getId(), true, true));
        }
        for (AnFeature feature : negatedFeatures) {
            featureToggles.add(new ToggleSelection(feature.getId(), false, true));
        }
        container.setToggledFeatures(featureToggles);

        // apps
        Set<AnVerifiedBundle> bundles = UiPolicyContainer.lookupAppsByBundleId(profile.getBundleIdSet());
        List<ToggleSelection> toggles = new ArrayList<>();
        for (AnVerifiedBundle item : bundles) {
            toggles.add(new ToggleSelection(item.getKey(), true, true));
        }
        container.setToggledApps(toggles);

        // search
        AnFeature filterSearch = UiPolicyContainer.lookupFeatureById("safesearch");
        ToggleSelection filterSearchToggle = createMainFeatureToggle(profile, filterSearch, "search");
        container.setFilterSearch(filterSearchToggle);

        AnFeature youtubeFeature = UiPolicyContainer.lookupFeatureById("youtubestrict");
        AnFeature youtubeModerateFeature = UiPolicyContainer.lookupFeatureById("youtubemoderate");
        ToggleSelection youtubeToggle = createMainFeatureToggle(profile, youtubeFeature, "youtube");
        ToggleSelection youtubeModerateToggle = createMainFeatureToggle(profile, youtubeModerateFeature, "youtube");
        // Strict filtering wins unless only the moderate toggle is explicit. For example, a
        // profile holding the moderate ids but neither the strict ids nor the strict negated ids
        // gives a non-explicit strict toggle and an explicit moderate one. That selects moderate
        // and, if no age group is set yet, teenFriendly.
        if (!youtubeToggle.isExplicit() && youtubeModerateToggle.isExplicit()) {
            container.setFilterYouTube(youtubeModerateToggle);
            if (container.getAgeGroup() == null) {
                container.setAgeGroup(UiAgeGroup.teenFriendly);
            }
        } else {
            container.setFilterYouTube(youtubeToggle);
            if (container.getAgeGroup() == null) {
                container.setAgeGroup(UiAgeGroup.kidFriendly);
            }
        }
    }

    private static ToggleSelection createMainFeatureToggle(AnProfile profile, AnFeature feature, String key) {
        // The result has three states. All feature ids present gives (selected, explicit). All
        // negated ids present gives (not selected, explicit). Neither gives (not selected, not
        // explicit), which getWlProfile treats as unset when explicitOnly is true.
        boolean toggled = profile.hasAllBundleIds(feature.getBundleIds());
        boolean explicit  = toggled ? false : profile.hasAllBundleIds(feature.getNegatedBundleIdList());
        explicit = toggled ? true : explicit;
        return new ToggleSelection(key, toggled, explicit);
    }

    private static void modifyContainerWithSchedule(UiPolicyContainer container, AnSchedule schedule) {
        // Only the first weekday that has any times set is read, because of the break.
        // buildScheduleProfile writes the same times to every weekday, so one day represents them
        // all.
        for (AnDayOfWeek day : AnDayOfWeek.weekdays()) {
            if (schedule.hasDaySet(day)) {
                AnScheduleBlock block = mergeBlocks(schedule.getTimesForDay(day));
                if (block != null) {
                    container.setWeekdayWakeTime(block.getStart());
                    container.setWeekdayBedtime(block.getStop());
                }
                // The loop stops at the first set day even when its merged block is null, so no
                // later weekday is consulted.
                break;
            }
        }

        for (AnDayOfWeek day : AnDayOfWeek.weekend()) {
            if (schedule.hasDaySet(day)) {
                AnScheduleBlock block = mergeBlocks(schedule.getTimesForDay(day));
                if (block != null) {
                    container.setWeekendWakeTime(block.getStart());
                    container.setWeekendBedtime(block.getStop());
                }
                break;
            }
        }
    }

    /**
     * Collapses a day's blocks into one block from the earliest start to the latest stop. For
     * example, 420–600 and 900–1260 become 420–1260, so the gap between them is not kept.
     */
    private static AnScheduleBlock mergeBlocks(List<AnScheduleBlock> blocks) {
        if (blocks.size() == 0) {
            return null;
        }

        // The starting value is 24 * 60 so that any real block start replaces it. highestStop
        // starts at 0 for the same reason.
        int lowestStart = 24 * 60;
        int highestStop = 0;
        for (AnScheduleBlock b : blocks) {
            if (b.getStart() < lowestStart) {
                lowestStart = b.getStart();
            }

            if (b.getStop() > highestStop) {
                highestStop = b.getStop();
            }
        }

        AnScheduleBlock initial = blocks.get(0);
        // The profile id and day are taken from the first block, so all blocks are assumed to
        // belong to the same day.
        return new AnScheduleBlock(initial.getProfileId(), initial.getDay(), lowestStart, highestStop);
    }

    private static AnProfile buildScheduleProfile(AnProfile exceptionProfile, AnProfile defaultProfile, UiPolicyContainer c) {
    	String name = String.format("%s Schedule", c.getName());
    	// The no-internet profile is the schedule's base. The default profile is used only within
    	// the wake-to-bedtime blocks added below.
    	AnSchedule schedule = new AnSchedule(exceptionProfile);

    	// A value of 0 counts as unset, so unless both times are positive, that day group gets no
    	// block and stays on the exception profile.
    	if (c.getWeekdayBedtime() > 0 && c.getWeekdayWakeTime() > 0) {
            Log.d(TAG, "Adding weekday internet schedule.");
    	    for (AnDayOfWeek day : AnDayOfWeek.weekdays()) {
    	    	schedule.addTime(defaultProfile, day, c.getWeekdayWakeTime(), c.getWeekdayBedtime());
	    	}
        } else {
            Log.d(TAG, "Not adding any weekday internet schedule.");
        }

    	// The same rule as for weekdays, applied to the weekend days with the weekend times.
    	if (c.getWeekendWakeTime() > 0 && c.getWeekendBedtime() > 0) {
            Log.d(TAG, "Adding weekend internet schedule.");
    		for (AnDayOfWeek day : AnDayOfWeek.weekend()) {
    			schedule.addTime(defaultProfile, day, c.getWeekendWakeTime(), c.getWeekendBedtime());
    		}
        } else {
            Log.d(TAG, "Not adding any weekend internet schedule.");
        }

    	AnProfile profile = new AnProfile(name);
    	profile.setSchedule(schedule);
    	return profile;
    }

    private static AnProfile noInternet(UiPolicyContainer container) {
        String name = String.format("%s No Internet", container.getName());
        // The dashboard bundle is the only one listed, so the dashboard stays reachable while
        // everything else falls to the default block treatment.
        long[] safeIds = new long[]{
                UiPolicyContainer.DASHBOARD_BUNDLE_ID,
        };
        AnProfile profile = new AnProfile(name, AnProfileMode.wl, safeIds, PolicySet.defaultBlockBundleId);
        // Besides the whitelist, WAN access is blocked outright for this profile.
        profile.setBlockWan(true);

        return profile;
    }

    private static AnProfile getWlProfile(UiPolicyContainer container, boolean explicitOnly) {
        String name = String.format("%s Profile", container.getName());
        Log.i(TAG, "Building whitelist profile for policy container " + name);
        List<Long> bundleIds = new ArrayList<>();

        for (ToggleSelection toggle : container.getToggledFeatures()) {
            // When explicitOnly is true, non-explicit feature toggles contribute nothing.
            if (!toggle.isExplicit() && explicitOnly) {
                continue;
            }

            AnFeature feature = UiPolicyContainer.lookupFeatureById(toggle.getKey());
            // Feature ids with no lookup result are skipped silently.
            if (feature != null) {
                if (toggle.isSelected()) {
                    bundleIds.addAll(feature.getBundleIdList());
                    Log.d(TAG, String.format("Adding bundle for %s: %s", toggle.getKey(), Arrays.toString(feature.getBundleIds())));
                } else {
                    Log.d(TAG, String.format("Adding negated bundle for %s: %s", toggle.getKey(), Arrays.toString(feature.getBundleIds())));
                    bundleIds.addAll(feature.getNegatedBundleIdList());
                }
            }
        }

        ToggleSelection search = container.getFilterSearch();
        // A missing search toggle counts as selected, so safe search is enabled by default. The
        // same applies to the YouTube toggle below.
        if (search == null || search.isExplicit() || !explicitOnly) {
            AnFeature feature = UiPolicyContainer.lookupFeatureById("safesearch");
            Log.d(TAG, String.format("Adding explicit safe search enabler: %s", Arrays.toString(feature.getBundleIds())));
            if (search == null || search.isSelected()) {
                bundleIds.addAll(feature.getBundleIdList());
            } else {
                bundleIds.addAll(feature.getNegatedBundleIdList());
            }
        }

        ToggleSelection filterYouTube = container.getFilterYouTube();
        if (filterYouTube == null || filterYouTube.isExplicit() || !explicitOnly) {
            // Any age group other than kidFriendly, including null, selects the moderate YouTube
            // feature.
            String featureId = container.getAgeGroup() == UiAgeGroup.kidFriendly ? "youtubestrict" : "youtubemoderate";
            AnFeature feature = UiPolicyContainer.lookupFeatureById(featureId);
            if (filterYouTube == null || filterYouTube.isSelected()) {
                bundleIds.addAll(feature.getBundleIdList());
                Log.d(TAG, String.format("Youtube explicitly enabled for %s with %s", featureId, Arrays.toString(feature.getBundleIds())));
            } else {
                Log.d(TAG, String.format("Youtube protection explicitly disabled with %s", Arrays.toString(feature.getBundleIds())));
                bundleIds.addAll(feature.getNegatedBundleIdList());
            }
        }

        // always enable the dashboard
        bundleIds.add(UiPolicyContainer.DASHBOARD_BUNDLE_ID);
        Log.d(TAG, "Added the dashboard to enabled bundles with id " + UiPerson.DASHBOARD_BUNDLE_ID);

        // use block as the default treatment
        Log.d(TAG, "Using default treatment as `block` for default profile; id=" + PolicySet.defaultBlockBundleId);
        // The collected ids may contain duplicates, for example the dashboard id from both a
        // feature and the line above.
        return new AnProfile(name, AnProfileMode.wl, bundleIds, PolicySet.defaultBlockBundleId);
    }

    public ManagedCircle getCircle() {
        return circle;
    }

    /**
     * Given a policy apply it to this policy. Will allow sequential added
     * policies over this one (with highest precedence).
     * Highest precedence order: The argument passed in
     * @param policy
     */
    public void override(Context context, CirclePolicy policy) {
        // A null argument leaves this policy unchanged.
        if (policy == null) {
            return;
        }

        // Merge the incoming policy profiles into this policy
        setProfiles(PolicySet.override(policy, this));

        // Make a raw whitelist, blacklist set. These would be the policy
        // items that are either explicitly stated as WL or BL domains
        List<String> wlNew = policy.getWlDomains();
        // Both incoming lists are iterated directly, so the argument's lists must be non-null.
        // Only the lists change here; any already built domain sets stay as they were.
        List<String> blNew = policy.getBlDomains();

        if (blDomains == null) {
            blDomains = new ArrayList<>();
        }

        if (wlDomains == null) {
            wlDomains = new ArrayList<>();
        }

        // A new domain not in either list is appended to the whitelist. If it is already
        // blacklisted here, it is removed from the whitelist and stays blacklisted.
        for (String domain : wlNew) {
            if (wlDomains.contains(domain) || blDomains.contains(domain)) {
                // Overwrite old domains in whitelist, weight new policies
                if (blDomains.contains(domain)) {
                    wlDomains.remove(domain);
                }
            } else {
                wlDomains.add(domain);
            }
        }

        // This loop runs after the whitelist loop and sees its additions. Example: this policy is
        // empty and the incoming policy lists y in both. The first loop whitelists y; here y is
        // found in the whitelist, removed from the blacklist, and ends up whitelisted only.
        for (String domain : blNew) {
            if (blDomains.contains(domain) || wlDomains.contains(domain)) {
                // Overwrite old domains in blacklist, weight new policies
                if (wlDomains.contains(domain)) {
                    blDomains.remove(domain);
                }
            } else {
                blDomains.add(domain);
            }
        }

        /**
         * This is not a soft merge, the policy being passed in
         * is assumed to override the current.
         */
        if (container == null) {
            // With no container of its own, this policy adopts the incoming one.
            container = policy.container;
        } else {
            // Otherwise only a non-null raw protection level and a non-null age group are copied
            // over; the existing container's other fields stay as they are.
            if (policy.container.getRawProtectionLevel() != null) {
                container.setProtectionLevel(context, policy.container.getRawProtectionLevel());
            }

            if (policy.container.getAgeGroup() != null) {
                container.setAgeGroup(policy.container.getAgeGroup());
            }
        }
    }
}
