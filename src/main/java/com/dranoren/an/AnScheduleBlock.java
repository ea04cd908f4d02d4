/*
 * Represents one time block on a day, with start and stop values and a profile id. The day is
 * stored as an integer code and converted through AnDayOfWeek. The owning AnSchedule injects the
 * client, network, API client and schedule, and getProfile needs all of them before it can fetch
 * and cache the block's profile.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.util.function.Function;

public class AnScheduleBlock extends AnObject implements Comparable<AnScheduleBlock>{
    /**
     * Gson maps this field to the JSON key "profile".
     */
    @SerializedName("profile")
    private long profileId;
    /**
     * Holds AnDayOfWeek's integer value. getDay converts it back.
     */
    private int day;
    private int start;
    private int stop;

    /**
     * Cached profile. setProfileId does not clear it.
     */
    private transient AnProfile _profile = null;
    private transient AnSchedule schedule;

    private transient AnClient client;
    private transient AnNetwork network;

    public AnScheduleBlock(long profileId, AnDayOfWeek day, int start, int stop) {
        this.profileId = profileId;
        this.day = day.getValue();
        this.start = start;
        this.stop = stop;
    }

    public AnScheduleBlock(AnProfile profile, AnDayOfWeek day, int start, int stop) {
        // Only the profile's id is kept.
        this(profile.getProfileId(), day, start, stop);
    }

    // Package scope because only AnSchedule will set this
    void setSchedule(AnSchedule schedule) {
        this.schedule = schedule;
    }

    public AnSchedule getSchedule() {
        return schedule;
    }

    // Do not allow setClient to be set from outside the package, only from within
    void setClient(AnClient client) {
        this.client = client;
    }

    private long getClientId() {
        return client.getClientId();
    }

    // Do not allow setNetwork to be set from outside the package, only from within
    void setNetwork(AnNetwork network) {
        this.network = network;
    }

    private long getNetworkId() {
        return network.getNetworkId();
    }

    public void getProfile(Function<AnProfile, Void> callback) {
        // The first call fetches the profile through the API client and caches it. Later calls
        // reuse the cached profile.
        if (this._profile == null) {
            this.getAnApiClient().getProfile(
                    this.getClientId(), this.getNetworkId(), this.profileId,
                    profile -> {
                        this._profile = profile;
                        this._profile.setClient(client);
                        this._profile.setNetwork(network);
                        callback.apply(profile);
                        return null;
                    }
            );
        } else {
            callback.apply(this._profile);
        }
    }

    public long getProfileId() {
        return profileId;
    }


    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public AnDayOfWeek getDay() {
        return AnDayOfWeek.valueOfDay(this.day);
    }

    public int getDayCode() {
        return this.day;
    }

    /**
     * Blocks on the same day compare by start, so starts of 540 and 600 give -60. Blocks on
     * different days compare by the difference of their day codes.
     */
    @Override
    public int compareTo(AnScheduleBlock other) {
        if (this.getDay().equals(other.getDay())) {
            return this.start - other.getStart();
        } else {
            return this.day - other.getDayCode();
        }
    }
}
