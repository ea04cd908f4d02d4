package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

/**
 * The old* fields keep the value that each setter replaced. They are transient, so Gson neither
 * sends nor reads them.
 */
public class AnHost {
    private transient String oldName = null;
    private transient AnLogAccess oldLogs = null;
    private transient long oldProfileId = 0;

    @SerializedName(value = "host_id")
    private String hostId; // The ID of the host
    private String name; // User readable name for the host
    private String mac; // The MAC address of the host
    private String[] ips; // The IP addresses of the host
    @SerializedName(value = "name_src")
    private String  nameSource; // The source that determined the hostname
    @SerializedName(value = "sys_name")
    private String systemName; // The system name for the host
    private long    profileId; // The profile applied to the host
    private AnLogAccess logs; // The host's visibility in query logs

    public long getProfileId() {
        return profileId;
    }

    /**
     * Only the latest previous value is kept. Setting 7 and then 9 on a host with profile 3 leaves
     * oldProfileId at 7.
     */
    public void setProfileId(long profileId) {
        this.oldProfileId = this.profileId;
        this.profileId = profileId;
    }

    public AnLogAccess getLogs() {
        return logs;
    }

    public void setLogs(AnLogAccess logs) {
        this.oldLogs = this.logs;
        this.logs = logs;
    }

    public String[] getIps() {
        return ips;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.oldName = this.name;
        this.name = name;
    }

    public String getHostId() {
        return hostId;
    }

    /**
     * A stored 0 means no change was recorded, so the current id is returned. A real previous id
     * of 0 cannot be told apart from this.
     */
    public long getOldProfileId() {
        return (oldProfileId > 0) ? oldProfileId : profileId;
    }

    /**
     * Falls back to the current name until setName has been called once.
     */
    public String getOldName() {
        return (null != oldName) ? oldName : name;
    }

    public AnLogAccess getOldLogs() {
        return null != oldLogs ? oldLogs : logs;
    }
}
