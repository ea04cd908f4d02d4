/*
 * Models a filtering profile as exchanged with the server through Gson, plus client-side helpers
 * that edit and query its bundle id list. Profiles made locally get a random negative id, while
 * server ones carry the server's id. setNetwork fills in the client and network references and ids
 * that creation needs. Bundle objects are fetched lazily through ApiClient callbacks and kept in
 * transient fields, with the bundle list cache keyed on the identity of the bundles array.
 * saveProfile picks its request from isSchedule and mode.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.LongStream;

import okhttp3.Call;

public class AnProfile extends AnObject {

    private String name; // (string): Name of profile
    /**
     * getBundleIds, getBundleIdSet and copyFrom expose only the positive entries, while
     * hasBundleId and addBundleIds work on the raw array. It is null after the single-argument
     * constructor, so the bundle helpers need setBundles first.
     */
    private long[] bundles; // (list[long]): List of bundle IDs
    private AnSchedule schedule; // (Schedule): Schedule for profile
    @SerializedName("network_id") private long networkId; // (long): Network ID
    @SerializedName("update_at") private long updateAt; // (long): Last update timestamp (UTC) of profile
    @SerializedName("profile_id") private long profileId; // (long): Profile ID
    private boolean deleted; // (boolean): Set to True on profiles that are deleted but have not been garbage collected yet
    @SerializedName("default") private boolean isDefault; // (boolean): Set to True on default profile
    @SerializedName("last_modified") private long lastModified; // (long): Last modification timestamp in milliseconds
    private String features; // (string): Profile features status
    private AnProfileMode mode; // (string): Profile mode
    @SerializedName("client_id") private long clientId; // (long): Client ID
    @SerializedName("ip_rules") private String[] ipRules; // (list[string]): List of IP/domains (IP or IP:port)
    @SerializedName("is_schedule") private boolean isSchedule; // (bool) Whether profile is a schedule object
    @SerializedName("block_wan") private boolean blockWan; // (bool) Whether wan is to be blocked or not
    @SerializedName("default_bundle") private long defaultBundleId; // (long) Default bundle ID
    @SerializedName("allow_request_unblock") private boolean allowRequestUnblock;
    @SerializedName("read_only") private boolean readOnly;
    private String object;

    // Every profile must have a reference to these values because they are needed for creation.
    private transient AnClient client;
    private transient AnNetwork network;

    /**
     * Holds the bundles fetched for lookupBundlesFor; getBundles reuses it only while it has one
     * entry per id of that same array. It is transient, so Gson skips it.
     */
    private transient List<AnBundle> lookupBundles = new ArrayList<>();
    /**
     * The bundles array that lookupBundles was built for.
     */
    private transient long[] lookupBundlesFor;

    /**
     * Filled by the first getDefaultBundle fetch or by setDefaultBundle, and returned from then on
     * without another request.
     */
    private transient AnBundle defaultBundle = null;

    public AnProfile(String name) {
        this.name = name;
        this.lastModified = Instant.now().toEpochMilli();
        this.mode = AnProfileMode.schedule;
        this.bundles = null;
        // Random negative profile id for a profile that does not come from the server
        this.profileId = new Random().nextLong() | Long.MIN_VALUE;
    }

    /**
     * Copies the collection into a new array in its iteration order; a null element fails on
     * unboxing.
     */
    public AnProfile(String name, AnProfileMode mode, Collection<Long> bundles, long defaultBundleId) {
        this.name = name;
        this.lastModified = Instant.now().toEpochMilli();
        this.mode = mode;
        this.defaultBundleId = defaultBundleId;
        // OR-ing with Long.MIN_VALUE sets the sign bit, so the id falls between Long.MIN_VALUE and
        // -1. For example, a draw of 5 becomes -9223372036854775803.
        this.profileId = new Random().nextLong() | Long.MIN_VALUE;
        this.bundles = new long[bundles.size()];
        int i = 0;
        for(Long b : bundles) {
            this.bundles[i] = b;
            i++;
        }
    }

    /**
     * Stores the caller's array itself, and getBundles keys its cache on this exact array object.
     */
    public AnProfile(String name, AnProfileMode mode, long[] bundles, long defaultBundleId) {
        this.name = name;
        this.lastModified = Instant.now().toEpochMilli();
        this.mode = mode;
        this.bundles = bundles;
        this.defaultBundleId = defaultBundleId;
        this.profileId = new Random().nextLong() | Long.MIN_VALUE;
    }

    /**
     * Merges the arguments and the current ids through a HashSet, so duplicates collapse and the
     * new array's order follows set iteration. Needs bundles to be non-null.
     */
    public void prependBundleIds(long... bundleIds) {
        Set<Long> setbundles = new HashSet<>();

        int i = 0;
        for(long s : bundleIds) {
            setbundles.add(s);
        }

        for(long b : bundles) {
            setbundles.add(b);
        }
        bundles = new long[setbundles.size()];
        for(long s: setbundles) {
            bundles[i] = s;
            i++;
        }
    }

    /**
     * Appends without removing duplicates: existing ids come first, then the arguments in order,
     * e.g. [3, 7] plus (7, 9) gives [3, 7, 7, 9]. The new array also invalidates the cached
     * getBundles result.
     */
    public void addBundleIds(long... bundleIds) {
        long[] newList = new long[this.bundles.length + bundleIds.length];
        int i =0;
        for(long b : this.bundles) {
            newList[i] = b;
            i++;
        }
        for(long b : bundleIds) {
            newList[i] = b;
            i++;
        }
        this.bundles = newList;
    }

    /**
     * Returns the first network summary whose name equals this profile's name, or null if none
     * does. Needs setNetwork first.
     */
    public AnProfileSummary matchNetworkProfile() {
        for(AnProfileSummary sum : network.getProfileSummaries()) {
            if(sum.getName().equals(name)) {
                return sum;
            }
        }
        return null;
    }

    /**
     * Replaces the bundles with the positive ids of each non-null profile, concatenated.
     * Duplicates collapse within one profile only, so {4, 5} and {5} give three entries.
     */
    public void buildBundleSetFromProfiles(AnProfile[] profs) {
        List<Long> bundles = new ArrayList<>();
        int i = 0;
        for(AnProfile p : profs) {
            if(p != null) {
                Set<Long> bb = p.getBundleIdSet();
                bundles.addAll(bb);
            }
        }
        this.bundles = new long[bundles.size()];
        for(Long b : bundles) {
            this.bundles[i] = b;
            i++;
        }
    }

    /**
     * Copies the serialized fields except profileId, so this object keeps its own id. deleted is
     * forced to false, bundles keep only positive ids through getBundleIds, and the transient
     * client, network and caches are left as they are.
     */
    public void copyFrom(AnProfile src) {
        this.readOnly = src.isReadOnly();
        this.allowRequestUnblock = src.isAllowRequestUnblock();
        this.object = src.getObject();
        this.name = src.getName();
        this.schedule = src.getSchedule();
        this.networkId = src.getNetworkId();
        this.updateAt = src.getUpdateAt();
        this.bundles = src.getBundleIds();
        this.deleted = false;
        this.isDefault = src.isDefault();
        this.lastModified = src.getLastModified();
        this.features = src.getFeatures();
        this.mode = src.getMode();
        this.clientId = src.getClientId();
        this.ipRules = src.getIpRules();
        this.isSchedule = src.isSchedule();
        this.defaultBundleId = src.getDefaultBundleId();
        this.blockWan = src.isBlockWan();
    }

    @Override
    public void setApiClient(ApiClient val) {
        super.setApiClient(val);
        if(schedule != null) schedule.setApiClient(val);
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public void setBlockWan(boolean val) {
        this.blockWan = val;
    }

    public void setSchedule(AnSchedule schedule) {
        this.schedule = schedule;
    }

    public void setLastModified(long val) {
        this.lastModified = val;
    }

    void setClient(AnClient val) {
        this.client = val;
    }

    public AnClient getClient() {
        return this.client;
    }

    /**
     * Besides keeping the reference, copies the network's client and ids so the serialized
     * client_id and network_id match it.
     */
    public void setNetwork(AnNetwork val) {
        this.network = val;
        this.client = val.getClient();
        this.clientId = val.getClientId();
        this.networkId = val.getNetworkId();
    }

    public AnNetwork getNetwork() {
        return this.network;
    }

    public Set<Long> getBundleIdSet() {
        Set<Long> set = new HashSet<>();
        for(long l : getBundleIds()) {
            if(l > 0) {
                set.add(l);
            }
        }
        return set;
    }

    public Set<Long> getBundleIdNegatedSet() {
        Set<Long> set = new HashSet<>();
        for(long l : getBundleIds()) {
            if(l < 0) {
                set.add(-l);
            }
        }
        return set;
    }

    /**
     * Gives f the bundle objects for the current ids, from the cache when it matches, otherwise
     * through one getBundle request per id.
     */
    public void getBundles(Function<List<AnBundle>, Void> f) {
        final long[] ids = this.bundles;
        // A different bundles array (compared by identity, not content) or a null cache starts a
        // fresh empty cache for that array.
        if(lookupBundles == null || lookupBundlesFor != ids) {
            lookupBundles = new ArrayList<>();
            lookupBundlesFor = ids;
        }
        // Counts as a cache hit when there is one bundle per id. An empty bundles array hits at
        // once, and f gets an empty list.
        if(lookupBundles.size() == ids.length) {
            f.apply(lookupBundles);
        } else {
            final List<AnBundle> fetched = new ArrayList<>();
            ApiClient api = getAnApiClient();
            for (long l : ids) {
                // Bundles are collected in arrival order, which can differ from ids. f runs once,
                // on the callback that brings the count to ids.length, and never runs if any
                // request does not call back.
                api.getBundle(l, (bun) -> {
                    // Makes each add and its size check a single step across callbacks, so only
                    // one callback sees the final count.
                    synchronized (fetched) {
                        fetched.add(bun);
                        if (fetched.size() == ids.length) {
                            lookupBundles = fetched;
                            lookupBundlesFor = ids;
                            f.apply(fetched);
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Serves the cached default bundle, or fetches it by getDefaultBundleId and caches the result.
     */
    public void getDefaultBundle(Function<AnBundle, Void> f) {
        if(defaultBundle != null) {
            f.apply(defaultBundle);
        } else {
            ApiClient api = getAnApiClient();
            api.getBundle(getDefaultBundleId(), (b) -> {
                defaultBundle = b;
                f.apply(b);
                return null;
            });
        }
    }

    /**
     * Uses putSchedule when isSchedule is set, otherwise putList unless mode is unfiltered. For
     * unfiltered, then runs at once with this profile and null is returned, because no request is
     * made.
     */
    public Call saveProfile(Function<AnProfile, Void> then) {
        if(isSchedule) {
            return this.getAnApiClient().putSchedule(this, then);
        } else if(!mode.equals(AnProfileMode.unfiltered)) {
            return this.getAnApiClient().putList(this, then);
        } else {
            then.apply(this);
            return null;
        }
    }

    /**
     * The default bundle id always counts as a member; otherwise the raw array is searched,
     * including non-positive values. E.g. with default 2 and bundles [5], ids 2 and 5 give true
     * and 3 gives false.
     */
    public boolean hasBundleId(long bid) {
        if (bid == defaultBundleId) {
            return true;
        }
        return LongStream.of(this.bundles).anyMatch(x -> x == bid);
    }

    public boolean hasAllBundleIds(long... bids) {
        // An empty argument list gives true.
        return LongStream.of(bids).allMatch(this::hasBundleId);
    }

    public boolean hasAllBundleIds(List<Long> bids) {
        long[] parms = new long[bids.size()];
        int i = 0;
        for(long l : bids) {
            parms[i] = l;
            i++;
        }
        return hasAllBundleIds(parms);
    }


    public AnProfile setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    public AnProfile setAllowRequestUnblock(boolean allowRequestUnblock) {
        this.allowRequestUnblock = allowRequestUnblock;
        return this;
    }

    public AnProfile setObject(String object) {
        this.object = object;
        return this;
    }

    public AnProfile setName(String name) {
        this.name = name;
        return this;
    }

    public AnProfile setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
        return this;
    }

    public AnProfile setBundles(long[] bundles) {
        this.bundles = bundles;
        return this;
    }

    public AnProfile setDeleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public AnProfile setFeatures(String features) {
        this.features = features;
        return this;
    }

    public AnProfile setMode(AnProfileMode mode) {
        this.mode = mode;
        return this;
    }

    public AnProfile setClientId(long clientId) {
        this.clientId = clientId;
        return this;
    }

    public AnProfile setIpRules(String[] ipRules) {
        this.ipRules = ipRules;
        return this;
    }

    /**
     * Sets the flag that makes saveProfile use putSchedule; setSchedule(AnSchedule) sets the
     * schedule object instead.
     */
    public AnProfile setSchedule(boolean isSchedule) {
        this.isSchedule = isSchedule;
        return this;
    }

    public AnProfile setDefaultBundleId(long defaultBundleId) {
        this.defaultBundleId = defaultBundleId;
        return this;
    }

    public AnProfile setDefaultBundle(AnBundle defaultBundle) {
        this.defaultBundle = defaultBundle;
        return this;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isAllowRequestUnblock() {
        return allowRequestUnblock;
    }

    public String getObject() {
        return object;
    }

    public String getName() {
        return name;
    }

    public AnSchedule getSchedule() {
        return schedule;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) { this.networkId = networkId; }

    public long getUpdateAt() {
        return updateAt;
    }

    public long getProfileId() {
        return profileId;
    }

    public long[] getBundleIds() {
        return Arrays.stream(bundles).filter(x -> x > 0).toArray();
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean val) {
        this.isDefault = val;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getFeatures() {
        return features;
    }

    public AnProfileMode getMode() {
        return mode;
    }

    public long getClientId() {
        return clientId;
    }

    public String[] getIpRules() {
        return ipRules;
    }

    public boolean isSchedule() {
        return isSchedule;
    }

    /**
     * Passes the default bundle id when it is positive. Otherwise it fetches the bundles and
     * passes the id of the first one whose name contains "Top" (case-sensitive), or 0 when none
     * does.
     */
    public void getAutoDefaultBundleId(Function<Long, Void> f) {
        if(defaultBundleId > 0) {
            f.apply(defaultBundleId);
        } else {
            getBundles((bundles) -> {
                boolean found = false;
                if (bundles != null) {
                    for (AnBundle bundle : bundles) {
                        // "First" follows the arrival order of the getBundle responses, so with
                        // two matching names either one may be picked.
                        if (bundle.getName().contains("Top")) {
                            f.apply(bundle.getId());
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    f.apply(0L);
                }
                return null;
            });
        }
    }

    public long getDefaultBundleId() {
        return defaultBundleId;
    }

    public boolean isBlockWan() {return this.blockWan;}

}
