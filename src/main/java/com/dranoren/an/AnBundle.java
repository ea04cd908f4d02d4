/*
 * Read-only view of a bundle as the API returns it, filled by Gson. @SerializedName maps
 * snake_case keys such as include_subdomains, gcs_suffix and last_modified onto camelCase fields;
 * other fields match their JSON key by name.
 */
package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

public class AnBundle {
    @SerializedName("include_subdomains")
    private boolean includeSubdomains;
    /**
     * Absent numeric or boolean keys keep Java defaults, so 0 or false can also mean the key was
     * missing.
     */
    private long id;
    @SerializedName("data_type")
    private String dataType;
    private String object;
    private String feature;
    private String value;
    @SerializedName("gcs_suffix")
    private String gcsSuffix;
    /**
     * Arrays stay null, not empty, when the JSON omits them.
     */
    private String[] content;
    private String action;
    /**
     * Nested object parsed into AnBundleUpstream; null when the JSON has no upstream key.
     */
    private AnBundleUpstream upstream;
    private String name;
    private long owner;
    @SerializedName("last_modified")
    private long lastModified;
    @SerializedName("query_string")
    private String queryString;
    private String desc;
    @SerializedName("default_bundle")
    private boolean defaultBundle;
    private String[] subs;

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean isDefaultBundle() {
        return defaultBundle;
    }

    public String getObject() {
        return object;
    }

    public String getFeature() {
        return feature;
    }

    public String getValue() {
        return value;
    }

    public String getGcsSuffix() {
        return gcsSuffix;
    }

    public String[] getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public long getLastModified() {
        return lastModified;
    }

    public AnBundleUpstream getUpstream() {
        return upstream;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getDesc() {
        return desc;
    }

    public long getOwner() {
        return owner;
    }

    public boolean isIncludeSubdomains() {
        return includeSubdomains;
    }

    public long getId() {
        return id;
    }

    public String[] getSubs() {
        return subs;
    }
}
