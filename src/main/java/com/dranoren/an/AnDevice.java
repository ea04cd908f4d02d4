/*
 * Device record from the API; Gson fills snake_case fields such as box_id and device_id, exposed
 * through camelCase getters.
 */
package com.dranoren.an;

public class AnDevice {
    private String active;
    private String box_id;
    private boolean enabled;
    private long id;
    private long device_id;

    public String getActive() {
        return active;
    }

    public String getBoxId() {
        return box_id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getId() {
        return id;
    }

    public long getDeviceId() {
        return device_id;
    }
}
