/*
 * Describes a feature backed by bundle IDs and holds static groups of feature IDs (default, low,
 * medium, high). isEnabled reports the feature as on only when the given PolicySet has every one
 * of its bundles enabled. toToggleSelection turns the feature into a selection keyed by its ID.
 */
package com.dranoren.gm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.LongStream;

public class FeatureToggle {
    private long[] bundleIds;
    private String name;
    private String desc;
    private String id;

    /**
     * These public sets are mutable and overlap. For example, "10kff" and "brightweb" appear in
     * both the low and medium sets, and "default" appears in both the default and high sets.
     */
    public static Set<String> defaultFeatureIds = new HashSet<>();
    static {
        defaultFeatureIds.addAll(Arrays.asList(
                "default",
                "contentmarketer",
                "cryptojacking",
                "blockads",
                "blockprofiling",
                "risky",
                "fast",
                "dashboard"
        ));
    }

    public static Set<String> lowFeatureIds = new HashSet<>();
    static {
        lowFeatureIds.addAll(Arrays.asList(
                "youtube",
                "10kff",
                "brightweb"
        ));
    }

    public static Set<String> mediumFeatureIds = new HashSet<>();
    static {
        mediumFeatureIds.addAll(Arrays.asList(
                "safesearch",
                "10kff",
                "youtubemoderate",
                "brightweb"
        ));
    }

    public static Set<String> highFeatureIds = new HashSet<>();
    static {
        highFeatureIds.addAll(Arrays.asList(
                "default",
                "safesearch",
                "youtubestrict"
        ));
    }

    public FeatureToggle(String id, String name, String desc, long[] bundleIds) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.bundleIds = bundleIds;
    }

    public ToggleSelection toToggleSelection(boolean selected) {
        return new ToggleSelection(id, selected, false);
    }

    /**
     * allMatch needs every ID enabled, so bundles {3, 5} require both. An empty bundle array
     * counts as enabled because allMatch on an empty stream is true.
     */
    public boolean isEnabled(PolicySet policy) {
        return LongStream.of(this.bundleIds)
                .allMatch(id -> {
                    return policy.isBundleEnabled(id);
                });
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public long[] getBundleIds() {
        return this.bundleIds;
    }

    public String getId() {
        return id;
    }
}
