/*
 * Models one feature record and turns its bundle ids into AnBundle objects. It fetches them
 * through the ApiClient inherited from AnObject. getBundles is the entry point: the first caller
 * sends one getBundle request per id and later callers queue behind it. Every queued completion
 * runs once the cached list holds as many bundles as there are ids. The lock on lookupBundles
 * guards both the cache and the queue. The other accessors expose deserialized fields, and null
 * bundles or depends_on values read as empty arrays.
 */
package com.dranoren.an;

import com.dranoren.gm.DependsOnPatched;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class AnFeature extends AnObject {
    /**
     * Feature ids for which isDefaultFeature returns true; the check is an exact, case-sensitive
     * match on id.
     */
    public static final transient Set<String> defaultIds = new HashSet<>(Arrays.asList("block", "forward", "upstream"));
    /**
     * Feature ids for which isExcluded returns true, matched the same way.
     */
    public static final transient Set<String> excludeIds = new HashSet<>(Arrays.asList("youtubestrict", "youtubemoderate", "safesearch"));

    private String action;
    public void setAction(String action) {
        this.action = action;
    }
    public String getAction() {
        return action;
    }

    public boolean isDefaultFeature() {
        return (defaultIds.contains(id));
    }

    public boolean isExcluded() {
        return (excludeIds.contains(id));
    }

    /**
     * Bundles fetched so far, and also the lock for pendingCompletions. Only getBundles replies
     * fill it and nothing clears it, so once it is full it acts as a cache.
     */
    private final transient List<AnBundle> lookupBundles;
    /**
     * Callbacks waiting for the fetch; the first entry belongs to the caller that started the
     * requests.
     */
    private final transient List<Function<List<AnBundle>, Void>> pendingCompletions;

    /**
     * Completion may run on the thread of a later reply rather than the caller's. With ids {7, 9}
     * and nothing cached, the first call queues itself and sends two requests. A second call
     * before the replies only queues and returns. With no ids, size 0 equals length 0, so
     * completion runs at once with the empty list.
     */
    public void getBundles(Function<List<AnBundle>, Void> completion) {
        long[] ids = getBundleIds();
        boolean cached;
        synchronized (lookupBundles) {
            cached = lookupBundles.size() == ids.length;
            if (!cached) {
                pendingCompletions.add(completion);
                // A fetch is already in flight, so this caller waits in the queue instead of
                // sending duplicate requests.
                if (pendingCompletions.size() > 1) {
                    return;
                }
            }
        }
        if (cached) {
            // Hands over the shared list itself rather than a copy.
            completion.apply(lookupBundles);
        } else {
            ApiClient client = this.getAnApiClient();
            for (long bundle : ids) {
                client.getBundle(bundle, an -> {
                    // Replies may arrive on different threads. The lock keeps the add and the size
                    // check together, so only the reply that reaches the full count calls the
                    // waiting completions.
                    synchronized (lookupBundles) {
                        lookupBundles.add(an);
                        if (lookupBundles.size() == ids.length) {
                            for (Function<List<AnBundle>, Void> pending : pendingCompletions) {
                                pending.apply(lookupBundles);
                            }
                            pendingCompletions.clear();
                        }
                    }
                    return null;
                });
            }
        }
    }

    public AnFeature() {
        lookupBundles = new ArrayList<>();
        pendingCompletions = new ArrayList<>();
    }

    private Long owner;
    private long[] bundles;

    public long[] getBundleIds() {
        // An absent bundles field reads as no ids, which getBundles treats as already complete.
        return null == bundles ? new long[0] : bundles;
    }

    public List<Long> getBundleIdList() {
        if (null != bundles) {
            List<Long> list = new ArrayList<>();
            for (long bundle : bundles) {
                list.add(bundle);
            }
            return list;
        }

        return new ArrayList<>();
    }

    /**
     * Same as getBundleIdList with each id sign-flipped, e.g. bundles {12, 40} gives [-12, -40].
     */
    public List<Long> getNegatedBundleIdList() {
        if (null != bundles) {
            List<Long> list = new ArrayList<>();
            for (long bundle : bundles) {
                list.add(-bundle);
            }
            return list;
        }

        return new ArrayList<>();
    }

    @SerializedName(value = "depends_on")
    private DependsOnPatched dependsOn;

    public String[] getDependsOn() {
        return null == dependsOn ? new String[0] : dependsOn.getValues();
    }

    private String desc;
    private boolean force;
    private String id;
    private String name;
    @SerializedName(value = "option_of")
    private String optionOf;

    private String[] require;

    @SerializedName(value = "with_default")
    private String[] withDefault;

    public String getDesc() {
        return desc;
    }

    public boolean isForce() {
        return force;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOptionOf() {
        return optionOf;
    }

    public Long getOwner() {
        return owner;
    }

    public String[] getRequire() {
        return require;
    }

    public String[] getWithDefault() {
        return withDefault;
    }
}
