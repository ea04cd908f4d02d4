/*
 * Collects the result of a device policy update for one Device: saved profiles, the current
 * profile ID, the bl and wl domain lists, host IP arrays, an error message and a failure mode.
 * Only additions to the host IP list are synchronized; the other fields use plain setters and
 * getters.
 */
package com.dranoren.gm;

import com.dranoren.an.AnProfile;
import com.dranoren.dlt.SuccessResponse;

import java.util.ArrayList;
import java.util.List;

public class DevicePolicyUpdateResponse extends SuccessResponse {
    private UpdateFailureMode failureMode;
    private List<AnProfile> savedProfiles;
    private long currentProfileId;
    private List<String> blDomains;
    private List<String> wlDomains;
    private List<String[]> hostIps;
    private String errorMessage;
    private final Object syncMacs = new Object();
    private Device device;

    public DevicePolicyUpdateResponse(Device device) {
        this.device = device;
        this.hostIps = new ArrayList<>();
    }

    public void setSavedProfiles(List<AnProfile> profiles) {
        this.savedProfiles = profiles;
    }

    public List<AnProfile> getSavedProfiles() {
        // Never returns null; when nothing was set, a new empty list is returned, and anything
        // added to it is not kept.
        return savedProfiles == null ? new ArrayList<>() : savedProfiles;
    }

    /**
     * Skips null entries and IDs of 0 or below, returning the first positive ID. For example,
     * profiles [null, id 0, id 7, id 9] give 7. It returns 0 when none qualifies.
     */
    public long getAnyProfileId() {
        for(AnProfile p : this.getSavedProfiles()) {
            if(p != null && p.getProfileId() > 0) {
                return p.getProfileId();
            }
        }

        return 0L;
    }

    /**
     * A null entry marks a failed save, so [p, null] gives false. An empty or unset list also
     * counts as unsuccessful.
     */
    public boolean allProfileSavesSuccessful() {
        List<AnProfile> profiles = this.getSavedProfiles();

        if(profiles.size() == 0) {
            return false;
        }

        for (AnProfile p : profiles) {
            if(p == null) {
                return false;
            }
        }

        return true;
    }

    public void setBlDomains(List<String> domains) {
        this.blDomains = domains;
    }

    public List<String> getBlDomains() {
        return blDomains;
    }

    public void setWlDomains(List<String> domains) {
        this.wlDomains = domains;
    }

    public List<String> getWlDomains() {
        return wlDomains;
    }

    public void setCurrentProfileId(long id) {
        this.currentProfileId = id;
    }

    public long getCurrentProfileId() {
        return this.currentProfileId;
    }

    /**
     * Each call appends exactly one element, a null one when ips is null, so entries stay one per
     * call.
     */
    public void addHostIps(String[] ips) {
        synchronized (syncMacs) {    // Serialize concurrent additions to the host IP list
            // Can contain null
            if(ips != null) {
                this.hostIps.add(ips);
            } else {
                this.hostIps.add(null);
            }
        }
    }

    /**
     * Returns the live list, and reads do not take the syncMacs lock.
     */
    public List<String[]> getHostIps() {
        return this.hostIps;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setFailureMode(UpdateFailureMode failureMode) {
        this.failureMode = failureMode;
    }

    public UpdateFailureMode getFailureMode() {
        return this.failureMode;
    }

    public Device getDevice() {
        return this.device;
    }
}
