/*
 * A read-only record of a verified bundle as read by Gson, holding names, a key, a type, an
 * action, a feature, a value, a description and a modification date. Two fields map snake-case
 * JSON keys through SerializedName, while last_modified matches its key by field name.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AnVerifiedBundle {
    private Date last_modified;
    private String name;
    private String key;
    private String type;
    private String action;
    @SerializedName("bundle_id")
    private long bundleId;
    @SerializedName("include_subdomains")
    private boolean includeSubdomains = false;
    private String feature;
    private String value;
    private String desc;

    public Date getLastModified() {
        return last_modified;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public long getBundleId() {
        return bundleId;
    }

    public boolean isIncludeSubdomains() {
        return includeSubdomains;
    }

    public String getFeature() {
        return feature;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
