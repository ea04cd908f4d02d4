/*
 * Models a named list of entries with an action and turns it into an AnBundleUpdate for sending
 * removals. createWhitelist and createBlacklist fix the action to wl or bl. getAction reports a
 * global variant when the name marks the list as global. bundleId is transient, set locally
 * through setBundleId, and defaults to 0.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AnListBundle {
    private String desc;
    private String feature;
    private String key;
    @SerializedName(value="last_modified")
    private Date lastModified;
    private String name;
    private String type;
    private String value;
    private transient long bundleId = 0;

    private AnProfileMode action;
    private List<String> content;

    @SerializedName(value="include_subdomains")
    private boolean includeSubdomains;

    /**
     * Lists built here always include subdomains, and nothing in this class turns the flag off.
     */
    public AnListBundle(String name, AnProfileMode action, List<String> content) {
        this.name = name;
        this.action = action;
        this.content = content;
        this.includeSubdomains = true;
    }

    /**
     * Builds the update from the stored action field, not from getAction, so a Global-named bl
     * list is sent as bl. Removals are copied into a new String array in the collection's
     * iteration order.
     */
    public AnBundleUpdate generateUpdateObject(Collection<String> removeList) {
        return new AnBundleUpdate(action, removeList.toArray(new String[0]),
                includeSubdomains, name, value);
    }

    public static AnListBundle createWhitelist(String name, List<String> arrayList) {
        return new AnListBundle(name, AnProfileMode.wl, arrayList);
    }

    public static AnListBundle createBlacklist(String name, List<String> arrayList) {
        return new AnListBundle(name, AnProfileMode.bl, arrayList);
    }

    public void setAction(AnProfileMode action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    /**
     * Derives the action on each call without changing the stored field, using a case-sensitive
     * substring test on the name. A list named "Global Allow" with action wl returns global_wl,
     * while a name of "global" keeps wl.
     */
    public AnProfileMode getAction() {
        boolean global = null != name && name.contains("Global");
        if (global) {
            if (action == AnProfileMode.bl) {
                return AnProfileMode.global_bl;
            } else if (action == AnProfileMode.wl) {
                return AnProfileMode.global_wl;
            } else {
                return action;
            }
        } else {
            return action;
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getFeature() {
        return feature;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public long getBundleId() {
        return bundleId;
    }

    public void setBundleId(long bundleId) {
        this.bundleId = bundleId;
    }

    public boolean isIncludeSubdomains() {
        return includeSubdomains;
    }

    public List<String> getContent() {
        // When content is null a fresh empty list is returned, so anything added to it is not kept
        // on the bundle.
        return content == null ? new ArrayList<>() : content;
    }
}
