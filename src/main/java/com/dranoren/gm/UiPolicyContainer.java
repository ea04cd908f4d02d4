/*
 * Holds one policy target's user-editable settings: name and parent, toggled apps and features,
 * YouTube and search filters, bedtime and wake times, allow and block domain sets, a pause flag
 * and a protection level. These settings move between Android components through a Parcel, written
 * and read in one fixed field order. Separately, static caches load bundled JSON resources
 * (features, verified apps, app domains, top domains) with Gson on first use, reuse them while
 * they are non-empty, and build lookup maps keyed by id and by bundle id. Static search helpers
 * read those caches, and getAppsList and getFeaturesList turn them into memoized toggle lists.
 * setProtectionLevel(Context, level) joins the two halves by rebuilding this container's feature
 * toggles and filters from the full feature list.
 */
package com.dranoren.gm;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dranoren.an.AnFeature;
import com.dranoren.an.AnVerifiedBundle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Crosses component boundaries through CREATOR and writeToParcel; the Parcel constructor must read
 * values in exactly the order writeToParcel writes them, or every later field shifts.
 */
public class UiPolicyContainer implements Parcelable {

    public static long DASHBOARD_BUNDLE_ID = 5637417776185344L;

    /**
     * Chooses which feature id set setProtectionLevel(Context, ...) turns on; HIGH and ULTRA
     * select the same set.
     */
    public enum ProtectionLevel {
        LOW, MEDIUM, HIGH, ULTRA
    }

    private String parentDid;
    private String parentName;

    private String name;

    private String did;
    private String alias;
    /**
     * May be null: getAgeGroup then reports kidFriendly, getConfigTags emits an empty age value,
     * and the parcel carries an empty string.
     */
    private UiAgeGroup ageGroup;

    /**
     * Either list may be null; the getters hand back a fresh empty list without storing it, so
     * items added to that returned list are lost.
     */
    private List<ToggleSelection> toggledApps;
    private List<ToggleSelection> toggledFeatures;

    /**
     * Null means unset: getProtectionLevel reports MEDIUM, getRawProtectionLevel exposes the null,
     * and getConfigTags leaves out the level tag.
     */
    private ProtectionLevel protectionLevel = null;

    private ToggleSelection filterYouTube;
    private ToggleSelection filterSearch;

    /**
     * All four times start at -1, and hasSchedule only counts values above zero, so both 0 and -1
     * read as unset.
     */
    private int weekdayBedtime = -1;
    private int weekdayWakeTime = -1;
    private int weekendBedtime = -1;
    private int weekendWakeTime = -1;

    /**
     * After writeToParcel these sets are never null, because it replaces a null set with an empty
     * one on this instance.
     */
    private Set<String> wlDomains;
    private Set<String> blDomains;

    private boolean paused = false;

    /**
     * Caches shared by every instance in the process and null until initializeAvailableFeatures
     * fills them; lookupFeatureById reads featuresMap with no null check, so features must be
     * loaded first.
     */
    private static transient AnFeature[] features;
    private static transient Map<String, AnFeature> featuresMap;
    private static transient Map<Long, AnFeature> featureBundlesMap;

    /**
     * appsList and appsShortList are built and memoized by getAppsList from the apps array that
     * initializeAvailableApps parses.
     */
    private static transient AnVerifiedBundle[] apps;
    private static transient Map<String, AnVerifiedBundle> appsMap;
    private static transient Map<Long, AnVerifiedBundle> appsBundlesMap;
    private static transient List<AppToggle> appsList;
    private static transient List<AppToggle> appsShortList;

    /**
     * domains maps an app key to that app's domain set; topDomains keeps the ordered domain list
     * that searchTopDomains walks.
     */
    private static transient Map<String, Set<String>> domains;
    private static transient List<String> topDomains;

    /**
     * One parser serves every raw resource; it adds a custom adapter for DependsOnPatched and a
     * fixed date pattern.
     */
    private static final transient Gson gson = new GsonBuilder()
            .registerTypeAdapter(DependsOnPatched.class, new DependsOnTypeConverter())
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    private static final transient String TAG = "UiPolicyContainer";

    // Features listed here are sorted to the end of the feature list.
    private static final transient Set<String> catchAllFeatures = new HashSet<>();

    static {
        catchAllFeatures.add("OpenDNS FamilyShield");
    }

    /**
     * Always adds the age tag and adds the level tag only when a level is set; with ageGroup null
     * and level HIGH the result is ["age:", "level:HIGH"].
     */
    public List<String> getConfigTags() {
        List<String> tags = new ArrayList<>();
        tags.add(String.format("age:%s", null == ageGroup ? "" : ageGroup.name()));
        if (null != protectionLevel) {
            tags.add(String.format("level:%s", protectionLevel.name()));
        }
        return tags;
    }

    String keyContext() {
        return String.format("%s/%s/%s", getParentDid(), getKind().name(), getName());
    }

    /**
     * Looks the circle up by this container's did and by whatever getKind returns.
     */
    public ManagedCircle toManagedCircle(PolicyManager policyManager) {
        return policyManager.findCircle(getDid(), getKind());
    }

    public CircleType getKind() {
        return null;
    }

    /**
     * Returns null when the manager has no hierarchy for the circle's did; otherwise the hierarchy
     * supplies parent did and name, the circle supplies name and did, and every other field keeps
     * its default.
     */
    public static UiPolicyContainer fromCircle(Circle circle, PolicyManager policyManager) {
        PolicyHierarchy hierarchy = policyManager.findPolicyHierarchy(circle.getDid());
        UiPolicyContainer policyContainer = null;
        if (null != hierarchy) {
            policyContainer = new UiPolicyContainer(hierarchy.getDid(), hierarchy.getName(), circle.getName());
            policyContainer.did = circle.getDid();
        }
        return policyContainer;
    }

    /**
     * Each string array is preceded by its length so that an array of that size can be allocated
     * before readStringArray fills it.
     */
    public UiPolicyContainer(Parcel in) {
        this.parentDid = in.readString();
        this.parentName = in.readString();
        this.name = in.readString();
        this.alias = in.readString();
        this.did = in.readString();

        int numApps = in.readInt();
        String[] ids = new String[numApps];
        in.readStringArray(ids);
        this.toggledApps = ToggleSelection.arrayToList(ids);

        int numFeatures = in.readInt();
        ids = new String[numFeatures];
        in.readStringArray(ids);
        this.toggledFeatures = ToggleSelection.arrayToList(ids);

        // The writer stores an empty string for a null age group, which maps back to null here;
        // any other name must match a UiAgeGroup constant, or valueOf throws
        // IllegalArgumentException.
        String ageGroupName = in.readString();
        if (null != ageGroupName && !ageGroupName.isEmpty()) {
            Log.d(TAG, "Recreating ageGroup from " + ageGroupName);
            this.ageGroup = UiAgeGroup.valueOf(ageGroupName);
        } else {
            this.ageGroup = null;
        }

        // The filters are always rebuilt, so a container written with null filters comes back with
        // unselected, non-explicit toggles keyed "youtube" and "search".
        boolean youTubeEnabled = in.readBoolean();
        boolean youTubeTouched = in.readBoolean();
        this.filterYouTube = new ToggleSelection("youtube", youTubeEnabled, youTubeTouched);

        boolean searchEnabled = in.readBoolean();
        boolean searchTouched = in.readBoolean();
        this.filterSearch = new ToggleSelection("search", searchEnabled, searchTouched);

        this.weekdayBedtime = in.readInt();
        this.weekdayWakeTime = in.readInt();
        this.weekendBedtime = in.readInt();
        this.weekendWakeTime = in.readInt();

        this.paused = in.readBoolean();

        // numFeatures is reused here as the count for the allow-list and then the block-list
        // domain arrays.
        numFeatures = in.readInt();
        ids = new String[numFeatures];
        in.readStringArray(ids);
        wlDomains = new HashSet<>();
        wlDomains.addAll(Arrays.asList(ids));

        numFeatures = in.readInt();
        ids = new String[numFeatures];
        in.readStringArray(ids);
        blDomains = new HashSet<>();
        blDomains.addAll(Arrays.asList(ids));

        // The literal "null" marks an unset protection level.
        String levelName = in.readString();
        if (!levelName.equals("null")) {
            this.protectionLevel = ProtectionLevel.valueOf(levelName);
        }
    }

    /**
     * Leaves the lists and domain sets null, the times at -1, the level unset and paused false.
     */
    public UiPolicyContainer(String parentDid, String parentName, String name) {
        this.parentDid = parentDid;
        this.parentName = parentName;
        this.name = name;
    }

    public String getParentDid() {
        return parentDid;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * The avatar tag and alias share one field, so setting either replaces the other.
     */
    public void setAvatarTag(String avatarTag) {
        this.setAlias(avatarTag);
    }

    public String getAvatarTag() {
        return getAlias();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public UiAgeGroup getAgeGroup() {
        return null == ageGroup ? UiAgeGroup.kidFriendly : ageGroup;
    }

    public void setAgeGroup(UiAgeGroup ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getName() {
        return name;
    }

    /**
     * With weekdayBedtime 0 and the other three at -1, this returns false; a single positive value
     * makes it true.
     */
    public boolean hasSchedule() {
        return weekdayBedtime > 0 || weekdayWakeTime > 0 || weekendBedtime > 0 || weekendWakeTime > 0;
    }

    public void setToggledApps(List<ToggleSelection> toggledApps) {
        this.toggledApps = toggledApps;
    }

    /**
     * Builds a new map on each call, keyed by each selection's key; if two selections share a key,
     * the later one in the list wins, and editing the map leaves the list unchanged.
     */
    public Map<String, ToggleSelection> getSelectedAppsMap() {
        Map<String, ToggleSelection> map = new HashMap<>();
        if (null != toggledApps && 0 != toggledApps.size()) {
            Iterator<ToggleSelection> iter = toggledApps.iterator();
            while (iter.hasNext()) {
                ToggleSelection sel = iter.next();
                map.put(sel.getKey(), sel);
            }
        }
        return map;
    }

    public List<ToggleSelection> getToggledApps() {
        return null == toggledApps ? new ArrayList<>() : toggledApps;
    }

    public void setToggledFeatures(List<ToggleSelection> toggledFeatures) {
        this.toggledFeatures = toggledFeatures;
    }

    public Map<String, ToggleSelection> getSelectedFeaturesMap() {
        Map<String, ToggleSelection> map = new HashMap<>();
        if (null != toggledFeatures && 0 != toggledFeatures.size()) {
            Iterator<ToggleSelection> iter = toggledFeatures.iterator();
            while (iter.hasNext()) {
                ToggleSelection sel = iter.next();
                map.put(sel.getKey(), sel);
            }
        }
        return map;
    }

    public List<ToggleSelection> getToggledFeatures() {
        return null == toggledFeatures ? new ArrayList<>() : toggledFeatures;
    }

    public void setFilterYouTube(ToggleSelection filterYouTube) {
        this.filterYouTube = filterYouTube;
    }

    /**
     * Wraps the flags in a new selection keyed "youtube"; writeToParcel keeps only the selected
     * and explicit flags, in that order.
     */
    public void setFilterYouTube(boolean on, boolean explicit) {
        this.filterYouTube = new ToggleSelection("youtube", on, explicit);
    }

    public ToggleSelection getFilterYouTube() {
        return this.filterYouTube;
    }

    public void setFilterSearch(ToggleSelection filterSearch) {
        this.filterSearch = filterSearch;
    }

    public void setFilterSearch(boolean on, boolean explicit) {
        this.filterSearch = new ToggleSelection("search", on, explicit);
    }

    public ToggleSelection getFilterSearch() {
        return this.filterSearch;
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void setWeekdayBedtime(int weekdayBedtime) {
        this.weekdayBedtime = weekdayBedtime;
    }

    public int getWeekdayBedtime() {
        return weekdayBedtime;
    }

    public void setWeekdayWakeTime(int weekdayWakeTime) {
        this.weekdayWakeTime = weekdayWakeTime;
    }

    public int getWeekdayWakeTime() {
        return weekdayWakeTime;
    }

    public int getWeekendBedtime() {
        return weekendBedtime;
    }

    public void setWeekendBedtime(int weekendBedtime) {
        this.weekendBedtime = weekendBedtime;
    }

    public void setWeekendWakeTime(int weekendWakeTime) {
        this.weekendWakeTime = weekendWakeTime;
    }

    public int getWeekendWakeTime() {
        return weekendWakeTime;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Every count precedes its string array, and a null filter is written as false for both
     * selected and explicit, so the reader always gets four booleans.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentDid);
        dest.writeString(parentName);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(did);

        String[] ids = ToggleSelection.listToArray(toggledApps);
        dest.writeInt(ids.length);
        dest.writeStringArray(ids);

        ids = ToggleSelection.listToArray(toggledFeatures);
        dest.writeInt(ids.length);
        dest.writeStringArray(ids);

        dest.writeString(null == ageGroup ? "" : ageGroup.name());

        dest.writeBoolean((null != filterYouTube ? filterYouTube.isSelected() : false));
        dest.writeBoolean((null != filterYouTube ? filterYouTube.isExplicit() : false));

        dest.writeBoolean((null != filterSearch ? filterSearch.isSelected() : false));
        dest.writeBoolean((null != filterSearch ? filterSearch.isExplicit() : false));

        dest.writeInt(weekdayBedtime);
        dest.writeInt(weekdayWakeTime);
        dest.writeInt(weekendBedtime);
        dest.writeInt(weekendWakeTime);

        dest.writeBoolean(paused);

        // Mutates this instance: a null set becomes an empty set that stays after the write.
        if (null == wlDomains) {
            wlDomains = new HashSet<>();
        }
        dest.writeInt(wlDomains.size());
        dest.writeStringArray(wlDomains.toArray(new String[0]));

        if (null == blDomains) {
            blDomains = new HashSet<>();
        }
        dest.writeInt(blDomains.size());
        dest.writeStringArray(blDomains.toArray(new String[0]));

        // Writes the literal "null" for an unset level, matching the check in the Parcel
        // constructor.
        dest.writeString((null != protectionLevel ? protectionLevel.name() : "null"));
    }

    /**
     * Returns an empty set while the features are not loaded; unknown ids are skipped, and a
     * feature hit by several ids appears once because the result is a HashSet.
     */
    public static Set<AnFeature> lookupFeaturesByBundleId(Set<Long> bundleIds) {
        Set<AnFeature> matchingFeatures = new HashSet<>();
        if (null == featureBundlesMap) {
            return matchingFeatures;
        }
        Iterator<Long> iter = bundleIds.iterator();
        while (iter.hasNext()) {
            long bundleId = iter.next();
            AnFeature feat = featureBundlesMap.getOrDefault(bundleId, null);
            if (null != feat) {
                matchingFeatures.add(feat);
            }
        }
        return matchingFeatures;
    }

    /**
     * Returns null for an unknown id.
     */
    public static AnFeature lookupFeatureById(String key) {
        return featuresMap.getOrDefault(key, null);
    }

    public static Set<AnVerifiedBundle> lookupAppsByBundleId(Set<Long> bundleIds) {
        Set<AnVerifiedBundle> matchingApps = new HashSet<>();
        if (null == appsBundlesMap) {
            return matchingApps;
        }
        Iterator<Long> iter = bundleIds.iterator();
        while (iter.hasNext()) {
            long bundleId = iter.next();
            AnVerifiedBundle app = appsBundlesMap.getOrDefault(bundleId, null);
            if (null != app) {
                matchingApps.add(app);
            }
        }
        return matchingApps;
    }

    /**
     * For an app with domains {a.com, b.com}, the list [a.com] does not match but [a.com, b.com,
     * c.com] does; an app with an empty domain set matches any list. Needs initializeAppDomains to
     * have run.
     */
    public static Set<AnVerifiedBundle> lookupAppsByDomain(List<String> domains) {
        Set<AnVerifiedBundle> matchingApps = new HashSet<>();
        if (null == domains) {
            return matchingApps;
        }
        Set<String> domainsSet = new HashSet<>(domains);

        // An app matches when all of its domains are in the given list.
        Iterator<Map.Entry<String, Set<String>>> iter = UiPolicyContainer.domains.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Set<String>> entry = iter.next();
            if (domainsSet.containsAll(entry.getValue())) {
                AnVerifiedBundle ab = lookupAppByKey(entry.getKey());
                if (null != ab) {
                    matchingApps.add(ab);
                }
            }
        }

        return matchingApps;
    }

    /**
     * Returns null for an unknown key; appsMap must already be built by initializeAvailableApps.
     */
    public static AnVerifiedBundle lookupAppByKey(String key) {
        return appsMap.getOrDefault(key, null);
    }

    /**
     * Skips all work when a non-empty array is already loaded. Otherwise it decodes the resource
     * as US-ASCII, parses it, and indexes each feature by id and by each of its bundle ids; when a
     * bundle id appears in two features, the later feature wins. On IOException it logs and leaves
     * the caches as they were.
     */
    private static void initializeAvailableFeatures(Context context) {
        if (null != features && 0 < features.length) {
            return;
        }
        try {
            byte[] bytes = getResource(R.raw.features, context);

            String str = new String(bytes, StandardCharsets.US_ASCII);
            UiPolicyContainer.features = gson.fromJson(str, AnFeature[].class);

            featuresMap = new HashMap<>();
            featureBundlesMap = new HashMap<>();

            for (AnFeature feature : UiPolicyContainer.features) {
                featuresMap.put(feature.getId(), feature);
                for (long bundleId : feature.getBundleIds()) {
                    featureBundlesMap.put(bundleId, feature);
                }
            }


        } catch (IOException e) {
            Log.e(TAG, "Error reading verified bundles from JSON.", e);
        }
    }

    /**
     * Same load-once pattern as the features: each app is indexed by key and by its single bundle
     * id, with later entries overwriting earlier ones on a duplicate.
     */
    private static void initializeAvailableApps(Context context) {
        if (null != apps && 0 < apps.length) {
            return;
        }
        try {
            byte[] bytes = getResource(R.raw.verified_bundles, context);

            String str = new String(bytes, StandardCharsets.US_ASCII);
            apps = gson.fromJson(str, AnVerifiedBundle[].class);

            appsMap = new HashMap<>();
            appsBundlesMap = new HashMap<>();

            for (AnVerifiedBundle bundle : UiPolicyContainer.apps) {
                appsMap.put(bundle.getKey(), bundle);
                appsBundlesMap.put(bundle.getBundleId(), bundle);
            }

        } catch (IOException e) {
            Log.e(TAG, "Error reading default apps from JSON.", e);
        }
    }

    /**
     * Returns the domain set stored under the given key in the domains map, or null when the key
     * is absent.
     */
    public static Set<String> lookupDomain(String domain) {
        return domains.getOrDefault(domain, null);
    }

    /**
     * Returns early when the map already holds entries; a read failure is logged and leaves
     * domains as it was before the call.
     */
    public static void initializeAppDomains(Context context) {
        if (null != domains && 0 < domains.size()) {
            return;
        }
        try {
            byte[] bytes = getResource(R.raw.domains, context);
            String str = new String(bytes, StandardCharsets.US_ASCII);
            domains = new HashMap<>();
            Type parsedType = new TypeToken<HashMap<String, Set<String>>>() {
            }.getType();
            domains = gson.fromJson(str, parsedType);
        } catch (IOException e) {
            Log.e(TAG, "Error reading app domains from JSON.", e);
        }
    }

    /**
     * Walks the memoized full app list in order and keeps an app when any of its domains contains
     * searchText (case-sensitive). Each kept app adds all of its domains to the caller's
     * matchedDomains, which lets searchTopDomains skip them later. It stops once maxSize apps are
     * kept, so a maxSize of 0 yields an empty list. It returns empty until getAppsList(context,
     * false) has run, and it needs the domains map to be loaded.
     */
    public static List<AppToggle> searchAppList(String searchText, int maxSize, List<String> matchedDomains) {
        if (null == appsList) {
            return new ArrayList<>();
        }
        List<AppToggle> matchedApps = new ArrayList<>();
        Iterator<AppToggle> iter = appsList.iterator();
        while (iter.hasNext()) {
            if (matchedApps.size() >= maxSize) {
                break;
            }
            AppToggle at = iter.next();
            Set<String> appDomains = UiPolicyContainer.domains.get(at.getKey());
            if (null != appDomains) {
                if (appDomains.stream().anyMatch(a -> a.contains(searchText))) {
                    matchedApps.add(at);
                    matchedDomains.addAll(appDomains);
                }
            }
        }

        return matchedApps;
    }

    /**
     * Call after searchAppList with the same matchedDomains list. It walks topDomains in order,
     * skips domains already matched, and wraps each new hit as an AppToggle that uses the domain
     * as name, description and key, with bundle id -1. Each hit is also recorded in
     * matchedDomains, so no domain is returned twice. For example, with search "tube" and maxSize
     * 2, the scan stops after the second unmatched domain containing "tube".
     */
    public static List<AppToggle> searchTopDomains(String searchText, int maxSize, List<String> matchedDomains) {
        if (null == topDomains) {
            return new ArrayList<>();
        }
        List<AppToggle> matchedDns = new ArrayList<>();
        int idx = 0;
        while (matchedDns.size() < maxSize && idx < topDomains.size()) {
            String domain = topDomains.get(idx++);
            if (matchedDomains.contains(domain)) {
                continue;
            }
            if (domain.contains(searchText)) {
                AppToggle at = new AppToggle(domain, domain, domain, -1);
                matchedDns.add(at);
                matchedDomains.add(domain);
            }
        }

        return matchedDns;
    }

    public static void initializeTopDomains(Context context) {
        if (null != topDomains && 0 < topDomains.size()) {
            return;
        }
        try {
            byte[] bytes = getResource(R.raw.top_100_k, context);
            String str = new String(bytes, StandardCharsets.US_ASCII);
            topDomains = new ArrayList<>();
            // Arrays.asList gives a fixed-size list backed by the parsed array, so topDomains
            // cannot grow or shrink.
            topDomains = Arrays.asList(gson.fromJson(str, String[].class));
        } catch (IOException e) {
            Log.e(TAG, "Error reading app domains from JSON.", e);
        }
    }

    /**
     * Gives every app the same initial selected state; it loads and memoizes the app list if
     * needed.
     */
    public static List<ToggleSelection> getAppToggles(Context context, boolean shortList, boolean on) {
        List<AppToggle> apps = getAppsList(context, shortList);
        List<ToggleSelection> sels = new ArrayList<>();
        for (AppToggle app : apps) {
            sels.add(app.toToggleSelection(on));
        }
        return sels;
    }

    public static List<ToggleSelection> getAppToggles(Context context, boolean shortList) {
        return getAppToggles(context, shortList, true);
    }

    /**
     * Uses two stable passes, so relative order is kept within each group: [A, catch-all, B]
     * becomes [A, B, catch-all].
     */
    private static List<FeatureToggle> sortFeatureToggles(List<FeatureToggle> toggles) {
        List<FeatureToggle> ret = new ArrayList<>();

        Iterator<FeatureToggle> iter = toggles.iterator();
        while (iter.hasNext()) {
            FeatureToggle ft = iter.next();
            if (!catchAllFeatures.contains(ft.getName())) {
                ret.add(ft);
            }
        }

        iter = toggles.iterator();
        while (iter.hasNext()) {
            FeatureToggle ft = iter.next();
            if (catchAllFeatures.contains(ft.getName())) {
                ret.add(ft);
            }
        }

        return ret;
    }

    /**
     * Gives every eligible feature the same selected state, taking the memoized list for the
     * kidFriendly flag.
     */
    public static List<ToggleSelection> getFeatureToggles(Context context, boolean kidFriendly, boolean on) {
        List<FeatureToggle> features = getFeaturesList(context, kidFriendly);
        List<ToggleSelection> sels = new ArrayList<>();
        for (FeatureToggle ft : features) {
            sels.add(ft.toToggleSelection(on));
        }

        return sels;
    }

    public static List<ToggleSelection> getFeatureToggles(Context context, boolean kidFriendly) {
        return getFeatureToggles(context, kidFriendly, true);
    }

    /**
     * Memoized separately per kidFriendly flag; after the first build, each list is reused as-is.
     */
    private static transient List<FeatureToggle> featuresList;
    private static transient List<FeatureToggle> kidFriendlyFeaturesList;

    /**
     * Returns the cached list itself, so a caller that changes it also changes what later calls
     * see. The short list keeps only apps whose bundle id is in PolicySet.appShortList.
     */
    public static List<AppToggle> getAppsList(Context context, boolean shortList) {
        initializeAvailableApps(context);
        if (shortList && null != appsShortList) {
            return appsShortList;
        }
        if (!shortList && null != appsList) {
            return appsList;
        }
        List<AppToggle> apps = new ArrayList<>();
        for (AnVerifiedBundle bundle : UiPolicyContainer.apps) {

            AppToggle at = new AppToggle(
                    bundle.getName(),
                    bundle.getDesc(),
                    bundle.getKey(),
                    bundle.getBundleId());

            if (!shortList) {
                apps.add(at);
            } else {
                if (PolicySet.appShortList.contains(bundle.getBundleId())) {
                    apps.add(at);
                }
            }
        }

        if (shortList) {
            UiPolicyContainer.appsShortList = apps;
        } else {
            UiPolicyContainer.appsList = apps;
        }

        return apps;
    }

    public static List<FeatureToggle> getFeaturesList(Context context, boolean kidFriendly) {
        initializeAvailableFeatures(context);
        if (kidFriendly && null != kidFriendlyFeaturesList) {
            return kidFriendlyFeaturesList;
        }
        if (!kidFriendly && null != featuresList) {
            return featuresList;
        }
        // Default features, features without bundle ids and excluded features are all dropped
        // before the option rules below apply.
        List<FeatureToggle> features = new ArrayList<>();
        for (AnFeature feature : UiPolicyContainer.features) {
            FeatureToggle ft = null;
            if (feature.isDefaultFeature()) {
                continue;
            }
            if (null == feature.getBundleIds()) {
                continue;
            }
            if (feature.isExcluded()) {
                continue;
            }
            // A top-level feature is always kept. An option is kept only when its optionOf is not
            // "default" and either the list is kid-friendly or its name lacks "kids" (checked
            // case-insensitively). So an option named "Search Kids" appears only in the
            // kid-friendly list, while "Strict Search" appears in both.
            if (null == feature.getOptionOf()) {
                ft = new FeatureToggle(
                        feature.getId(),
                        feature.getName(),
                        feature.getDesc(),
                        feature.getBundleIds());

            } else if (!feature.getOptionOf().equals("default") &&
                    (kidFriendly && feature.getName().toLowerCase().contains("kids") ||
                            !feature.getName().toLowerCase().contains("kids"))) {
                ft = new FeatureToggle(
                        feature.getId(),
                        feature.getName(),
                        feature.getDesc(),
                        feature.getBundleIds());
            }
            if (null != ft) {
                features.add(ft);
            }
        }

        // Sorting runs before caching, so both memoized lists already have catch-all features at
        // the end.
        features = sortFeatureToggles(features);

        if (kidFriendly) {
            kidFriendlyFeaturesList = features;
        } else {
            featuresList = features;
        }

        return features;
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an empty array.
     */
    public static final Creator<UiPolicyContainer> CREATOR = new Creator<UiPolicyContainer>() {
        public UiPolicyContainer createFromParcel(Parcel in) {
            return new UiPolicyContainer(in);
        }

        public UiPolicyContainer[] newArray(int size) {
            return new UiPolicyContainer[size];
        }
    };

    /**
     * Reads the raw resource to the end in 4096-byte chunks; try-with-resources closes the stream
     * even when a read fails, and the IOException reaches the caller.
     */
    public static byte[] getResource(int resourceId, Context ctx) throws IOException {
        try (InputStream inputStream = ctx.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[4096];

            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            return buffer.toByteArray();
        }
    }

    /**
     * Always uses the non-kid-friendly feature list and replaces toggledFeatures as a whole before
     * storing the level.
     */
    public void setProtectionLevel(Context context, ProtectionLevel level) {
        List<FeatureToggle> toggles = UiPolicyContainer.getFeaturesList(context, false);
        List<ToggleSelection> toggledFeatuers = new ArrayList<>();

        Set<String> set = null;
        switch (level) {
            case LOW:
                set = FeatureToggle.lowFeatureIds;
                break;

            case MEDIUM:
                set = FeatureToggle.mediumFeatureIds;
                break;

            case ULTRA:
            case HIGH:
                set = FeatureToggle.highFeatureIds;
                break;
        }

        Iterator<FeatureToggle> iter = toggles.iterator();
        while (iter.hasNext()) {
            FeatureToggle ft = iter.next();
            ToggleSelection sel;
            // Ids in defaultFeatureIds are always selected, whatever the level, and skip the
            // filter updates below.
            if (FeatureToggle.defaultFeatureIds.contains(ft.getId())) {
                sel = ft.toToggleSelection(true);
                toggledFeatuers.add(sel);
                continue;
            }
            // With MEDIUM, a feature whose id is in mediumFeatureIds is selected and every other
            // non-default feature is deselected.
            if (set.contains(ft.getId())) {
                sel = ft.toToggleSelection(true);
            } else {
                sel = ft.toToggleSelection(false);
            }
            toggledFeatuers.add(sel);

            // The filter fields share the same selection object as the feature list entry, so
            // changing one is seen through the other.
            if (ft.getId().contains("youtube")) {
                setFilterYouTube(sel);
            }
            if (ft.getId().contains("safesearch")) {
                setFilterSearch(sel);
            }
        }

        this.toggledFeatures = toggledFeatuers;
        setProtectionLevel(level);
    }

    public void setWlDomains(Set<String> domains) {
        this.wlDomains = domains;
    }

    public Set<String> getWlDomains() {
        return null == wlDomains ? new HashSet<>() : wlDomains;
    }

    public void setBlDomains(Set<String> domains) {
        this.blDomains = domains;
    }

    public Set<String> getBlDomains() {
        return null == blDomains ? new HashSet<>() : blDomains;
    }

    /**
     * Stores the level only; unlike the Context overload, it leaves the toggles and filters
     * unchanged.
     */
    public void setProtectionLevel(ProtectionLevel protectionLevel) {
        this.protectionLevel = protectionLevel;
    }

    public ProtectionLevel getRawProtectionLevel() {
        return this.protectionLevel;
    }
    /**
     * Reports MEDIUM while no level is set, so callers that need to tell an unset level apart must
     * use getRawProtectionLevel.
     */
    public ProtectionLevel getProtectionLevel() {
        return null == this.protectionLevel ? ProtectionLevel.MEDIUM : this.protectionLevel;
    }

    public boolean hasConfigTags() {
        return true;
    }
}
