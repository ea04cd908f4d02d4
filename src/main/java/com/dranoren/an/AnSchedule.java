/*
 * Holds a schedule made of a default profile id, a current profile id and a list of time blocks,
 * which Gson reads and writes, plus a per-day index of those blocks that is built on first use.
 * The setClient, setNetwork and setApiClient methods pass the same references on to every block
 * already in the list, so they should run after the blocks are in place. Profile lookups go
 * through the API client using the client id, network id and profile id. The result is cached, and
 * the client and network are attached to it before the callback runs.
 */
package com.dranoren.an;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class AnSchedule extends AnObject {
    /**
     * Gson maps this field to the JSON key "default".
     */
    @SerializedName("default")
    private long defaultProfileId;
    /**
     * Gson maps this field to the JSON key "current".
     */
    @SerializedName("current")
    private long currentProfileId;
    /**
     * Serialized list of blocks and the source from which timesMap is built.
     */
    private List<AnScheduleBlock> times;
    private transient AnClient client;
    private transient AnNetwork network;

    /**
     * Transient, so Gson skips it. It groups blocks by day, is built lazily and is kept in step
     * only by addTime and setTimes. Blocks added straight to the list that getTimes returns do not
     * show up here once the map exists.
     */
    private transient Map<AnDayOfWeek, List<AnScheduleBlock>> timesMap;

    /**
     * Cached profiles, which stay null until getDefaultProfile or getCurrentProfile has fetched
     * them.
     */
    private transient AnProfile defaultProfile = null;
    private transient AnProfile currentProfile = null;

    private static final transient String TAG = "AnSchedule";

    public AnSchedule(long defaultProfileId, long currentProfileId) {
        this.defaultProfileId = defaultProfileId;
        this.currentProfileId = currentProfileId;
        times = new ArrayList<>();
    }

    public AnSchedule(AnProfile defaultProfile) {
        // Both ids take the same profile, so the current profile starts out equal to the default.
        this.currentProfileId = this.defaultProfileId = defaultProfile.getProfileId();
        times = new ArrayList<>();
    }

    public AnSchedule(AnProfile defaultProfile, AnProfile currentProfile) {
        this.defaultProfileId = defaultProfile.getProfileId();
        this.currentProfileId = currentProfile.getProfileId();
        times = new ArrayList<>();
    }

    /**
     * Sorts with AnScheduleBlock.compareTo, which orders by day code and then by start. The
     * per-day lists in timesMap keep their insertion order.
     */
    public void orderScheduleBlocks() {
        Collections.sort(times);
    }

    public void updateProfileIds(AnProfile defaultProfile, AnProfile currentProfile) {
        // Every block is moved to the current profile's id, whatever profile it had before.
        for (AnScheduleBlock block : getTimes()) {
            Log.d(TAG, String.format("Updating block for %s from %d to %d to profileId %d", block.getDay().name(), block.getStart(), block.getStop(), currentProfile.getProfileId()));
            block.setProfileId(currentProfile.getProfileId());
        }

        // A null argument leaves the stored id unchanged.
        if (defaultProfile != null) {
            this.defaultProfileId = defaultProfile.getProfileId();
        }

        if (currentProfile != null) {
            this.currentProfileId = currentProfile.getProfileId();
        }
    }

    private void initializeTimesMap() {
        // The map is built once. Later calls do nothing until setTimes sets it back to null.
        if (this.timesMap == null) {
            this.timesMap = new HashMap<>();
            for (AnScheduleBlock block : this.times) {
                // Only days that have blocks get a key. For example, two Monday blocks and one
                // Wednesday block give two keys, and Monday's list holds two entries.
                if (!this.timesMap.containsKey(block.getDay())) {
                    this.timesMap.put(block.getDay(), new ArrayList<>());
                }

                this.timesMap.get(block.getDay()).add(block);
            }
        }
    }

    /**
     * Returns this so calls can chain, for example addTime(p, day, 540, 1020).addTime(...).
     */
    public AnSchedule addTime(AnProfile profile, AnDayOfWeek day, int start, int stop) {
        // Initialize the time blocks by day, if we haven't already
        this.initializeTimesMap();

        // The map is built before the block enters times. Building it afterwards would pick up the
        // new block and then add it a second time.
        AnScheduleBlock block = new AnScheduleBlock(profile, day, start, stop);
        // The new block gets no client, network, API client or schedule reference until those
        // setters run again.
        this.times.add(block);

        if (!this.timesMap.containsKey(block.getDay())) {
            this.timesMap.put(block.getDay(), new ArrayList<>());
        }
        this.timesMap.get(day).add(block);

        return this;
    }

    // Do not allow setClient to be set from outside the package, only from within
    void setClient(AnClient client) {
        // Only blocks already in the list receive the client.
        this.client = client;

        for (AnScheduleBlock block : this.times) {
            block.setClient(client);
        }
    }

    /**
     * Needs setClient to have been called first, or the null client throws.
     */
    long getClientId() {
        return client.getClientId();
    }

    public void setNetwork(AnNetwork network) {
        this.network = network;

        for (AnScheduleBlock block : this.times) {
            block.setNetwork(network);
        }
    }

    long getNetworkId() {
        return network.getNetworkId();
    }

    @Override
    public void setApiClient(ApiClient anApiClient) {
        super.setApiClient(anApiClient);

        for (AnScheduleBlock block : this.times) {
            block.setApiClient(anApiClient);
            // This is the only place where blocks get their back-reference to the schedule.
            block.setSchedule(this);
        }

    }

    public boolean hasDaySet(AnDayOfWeek day) {
        this.initializeTimesMap();

        // Returns false both when the day has no key and when its list is empty.
        return this.timesMap.containsKey(day) && this.timesMap.get(day).size() > 0;
    }

    public List<AnScheduleBlock> getTimesForDay(AnDayOfWeek day) {
        this.initializeTimesMap();

        // For a day with no blocks, the returned list is new and not stored, so adding to it does
        // not change the schedule.
        return this.timesMap.getOrDefault(day, new ArrayList<>());
    }

    public void getDefaultProfile(Function<AnProfile, Void> callback) {
        // Once the profile is cached, the callback runs straight away with no API call.
        if (this.defaultProfile != null) {
            callback.apply(this.defaultProfile);
        } else {
            // Uses the client and network ids, so setClient and setNetwork must have run before
            // this.
            getAnApiClient().getProfile(getClientId(), getNetworkId(), this.defaultProfileId, (AnProfile profile) -> {
                this.defaultProfile = profile;
                this.defaultProfile.setClient(client);
                this.defaultProfile.setNetwork(network);
                callback.apply(profile);
                return null;
            });
        }
    }

    public void getCurrentProfile(Function<AnProfile, Void> callback) {
        // Works like getDefaultProfile but uses currentProfileId and its own cache.
        if (this.currentProfile != null) {
            callback.apply(this.currentProfile);
        } else {
            getAnApiClient().getProfile(getClientId(), getNetworkId(), currentProfileId, (AnProfile profile) -> {
                this.currentProfile = profile;
                this.currentProfile.setClient(client);
                this.currentProfile.setNetwork(network);
                callback.apply(profile);
                return null;
            });
        }
    }

    public long getDefaultProfileId() {
        return defaultProfileId;
    }

    /**
     * Changing the id does not clear a defaultProfile that was already cached.
     */
    public void setDefaultProfileId(long defaultProfileId) {
        this.defaultProfileId = defaultProfileId;
    }

    public long getCurrentProfileId() {
        return currentProfileId;
    }

    public void setCurrentProfileId(long currentProfileId) {
        this.currentProfileId = currentProfileId;
    }

    public List<AnScheduleBlock> getTimes() {
        return times;
    }

    public void setTimes(List<AnScheduleBlock> times) {
        // The list is stored as given, not copied.
        this.times = times;

        // Reset the map of times
        this.timesMap = null;
        // Rebuilds the day index right away from the new list.
        this.initializeTimesMap();
    }
}
