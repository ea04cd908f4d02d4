/*
 * Keeps in-memory host sets for one device id, one per profile mode and one per custom resolve
 * variable, loaded from the client's existing list bundles and written back through the client.
 * The constructor asks the client for its bundles asynchronously. initializeListBundles then files
 * each bundle into the per-mode maps or, when its name contains "resolv.conf", into the
 * resolve-variable maps, and records it in bundleMap. Callers edit the sets with the add, remove
 * and set methods, then call saveLists. That saves the modes one after another through callbacks,
 * creating a bundle where no key is known and updating it otherwise.
 */
package com.dranoren.an;

import android.util.Log;

import com.dranoren.gm.AppToggle;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiPolicyContainer;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ExplicitListEditor {
    private static final String DOMAIN_REGEX = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$";

    /**
     * Modes that get an empty set after loading if no bundle supplied one, so edits and saves for
     * them find a set. custom is not among them.
     */
    private static final AnProfileMode[] requiredLists = new AnProfileMode[]{
            AnProfileMode.wl,
            AnProfileMode.bl,
            AnProfileMode.global_bl,
            AnProfileMode.global_wl
    };
    /**
     * Static, so the one-minute throttle in saveLists is shared by every editor instance in the
     * process.
     */
    private static final AtomicLong lastExplicitSave = new AtomicLong(0);

    private static final Pattern domainRegex = Pattern.compile(DOMAIN_REGEX, Pattern.CASE_INSENSITIVE);
    /**
     * Host sets keyed by mode; the add and remove methods edit them in place.
     */
    private final Map<AnProfileMode, Set<String>> lists;
    /**
     * Host sets keyed by resolve variable name, taken from bundle names or given through
     * setCustomResolverVariable.
     */
    private final Map<String, Set<String>> customResolveLists;
    private final AnClient client;
    private final UiPolicyContainer.ProtectionLevel protectionLevel;
    /**
     * Bundle key behind each mode's list; a mode without a key gets a new bundle created when it
     * is saved.
     */
    private final Map<AnProfileMode, String> listKeys;
    /**
     * Bundle key behind each resolve variable; a variable without one gets a new bundle created
     * when it is saved.
     */
    private final Map<String, String> customResolveKeys;
    private final PolicyManager manager;
    /**
     * Bundles by key, read by the id methods and updated after each successful save.
     */
    private final Map<String, AnListBundle> bundleMap;
    /**
     * Bundles created during this editor's lifetime, consulted when a key is absent from the
     * bundles listed at construction.
     */
    private final Map<String, AnCreatedBundle> createdBundles = new HashMap<>();

    private AnClientBundles clientBundles;
    /**
     * Formatted once with the device id in the constructor.
     */
    private String TAG = "ExplicitListEditor:%s -> ";

    private final String did;

    /**
     * Every field is filled before listClientBundles, because its callback may run at any later
     * time. The caller's callback receives this editor only after loading, so reads and saves
     * belong inside that callback.
     */
    public ExplicitListEditor(PolicyManager manager, String did, AnClient client, UiPolicyContainer.ProtectionLevel protectionLevel, Function<ExplicitListEditor, Void> callback) {
        this.client = client;
        this.protectionLevel = protectionLevel;
        this.manager = manager;
        TAG = String.format(TAG, did);
        lists = new HashMap<>();
        listKeys = new HashMap<>();
        customResolveLists = new HashMap<>();
        customResolveKeys = new HashMap<>();
        bundleMap = new HashMap<>();
        this.did = did;

        client.listClientBundles(clientBundles -> {
            this.clientBundles = clientBundles;
            // Passing false keeps bundles whose names lack the device id; the mismatch is only
            // logged.
            initializeListBundles(false);
            callback.apply(this);
            return null;
        });
    }

    /**
     * Returns a new set holding only entries that pass the domain pattern; stored entries stay
     * unchanged. An IP address, for example, stays in the list but is left out here, and therefore
     * out of non-custom saves.
     */
    public Set<String> getDomainList(AnProfileMode mode) {
        return lists.getOrDefault(mode, new HashSet<>()).stream().filter(s -> domainRegex.matcher(s).matches()).collect(Collectors.toSet());
    }

    /**
     * For custom, collects every resolve-variable bundle whose name contains the device id, then
     * adds the mode's own list bundle if there is one. Unlike getBundleIds, ids of zero or below
     * are not filtered out.
     */
    public long[] getBundleIdsForMode(AnProfileMode mode) {
        List<Long> ids = new ArrayList<>();

        if (mode == AnProfileMode.custom) {
            for (Map.Entry<String, String> entry : customResolveKeys.entrySet()) {
                AnListBundle bundle = bundleMap.getOrDefault(entry.getValue(), null);
                if (bundle != null) {
                    if (did == null || bundle.getName().contains(did)) {
                        ids.add(bundle.getBundleId());
                    }
                }
            }
        }

        String key = listKeys.getOrDefault(mode, null);
        if (key != null) {
            // Global lists are skipped under ULTRA protection; every other mode and level
            // combination passes.
            if (protectionLevel != UiPolicyContainer.ProtectionLevel.ULTRA || (mode != AnProfileMode.global_bl && mode != AnProfileMode.global_wl)) {
                Log.d(TAG, "Protection level is not ULTRA. Adding global lists.");
                AnListBundle bundle = bundleMap.getOrDefault(key, null);
                if (bundle != null) {
                    Log.d(TAG, "?? Add custom resolve list " + bundle.getName());
                    // A null device id or bundle name lets the bundle through; otherwise its name
                    // must contain the id.
                    if (did == null || bundle.getName() == null || bundle.getName().contains(did)) {
                        Log.d(TAG, String.format("Adding explicit list bundle %d for %s", bundle.getBundleId(), bundle.getName()));
                        ids.add(bundle.getBundleId());
                    }
                }
            }
        }

        // Order follows HashMap iteration, so callers should not rely on it.
        return ids.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * Gets a list of listed bundle IDs that can be used to filter bundle IDs from visibility.
     *
     * @param didFilter An optional filter for a substring for bundle names that adds ListedBundles associated to the specified DID.
     * @return The list of IDs.
     */
    public long[] getBundleIds(String didFilter) {
        List<Long> ids = new ArrayList<>();

        // Custom resolve bundles come first, then per-mode bundles. A bundle counts only if its
        // name contains didFilter (or either is null) and its id is positive, so bundles not yet
        // given an id are left out.
        for (Map.Entry<String, String> entry : customResolveKeys.entrySet()) {
            AnListBundle bundle = bundleMap.getOrDefault(entry.getValue(), null);
            if (bundle != null) {
                Log.d(TAG, "?? Add custom resolve list " + bundle.getName());
                if (didFilter == null || bundle.getName() == null || bundle.getName().contains(didFilter)) {
                    if (bundle.getBundleId() > 0) {
                        Log.d(TAG, String.format("Adding custom resolver list bundle %d for %s", bundle.getBundleId(), bundle.getName()));
                        ids.add(bundle.getBundleId());
                    }
                }
            }
        }

        for (Map.Entry<AnProfileMode, String> entry : listKeys.entrySet()) {
            // Example: under ULTRA with keys for wl and global_bl, only the wl bundle can be
            // added.
            if (this.protectionLevel == UiPolicyContainer.ProtectionLevel.ULTRA && (entry.getKey() == AnProfileMode.global_bl || entry.getKey() == AnProfileMode.global_wl)) {
                Log.d(TAG, "Protection level is ULTRA. Not adding global lists.");
            } else {
                AnListBundle bundle = bundleMap.getOrDefault(entry.getValue(), null);
                if (bundle != null) {
                    Log.d(TAG, String.format("%s: Add explicit list %s?", entry.getKey(), bundle.getName()));
                    if (didFilter == null || bundle.getName() == null || bundle.getName().contains(didFilter)) {
                        if (bundle.getBundleId() > 0) {
                            Log.d(TAG, String.format("%s: Adding explicit list bundle %d for %s", entry.getKey(), bundle.getBundleId(), bundle.getName()));
                            ids.add(bundle.getBundleId());
                        }
                    }
                }
            }
        }

        return ids.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * Does nothing until clientBundles has arrived. With ignoreMismatchedDid true, bundles whose
     * name lacks the device id are skipped; with false they are logged and still loaded.
     */
    private void initializeListBundles(boolean ignoreMismatchedDid) {
        if (clientBundles != null) {

            for (Map.Entry<String, AnCreatedBundle> entry : clientBundles.getBundles().entrySet()) {
                AnListBundle bundle = entry.getValue().getBundle();
                if (bundle == null) {
                    Log.d(TAG, String.format("No bundle associated with explicit list %s", entry.getKey()));
                    continue;
                }
                if (did != null && bundle.getName() != null && !bundle.getName().contains(did)) {
                    Log.d(TAG, String.format("Bundle %s does not match did %s", bundle.getName(), did));
                    if (ignoreMismatchedDid) {
                        continue;
                    } else {
                        Log.d(TAG, "Ignoring mismatched DID on policy " + bundle.getName());
                    }
                }

                // The variable name is the last whitespace-separated word of the name, up to its
                // first dot. For "x resolv.conf office.list" that gives "office". The bundle is
                // then relabelled as custom with that value.
                if (bundle.getName() != null && bundle.getName().contains("resolv.conf")) {
                    String name = bundle.getName();
                    String[] segs = name.split("\\s");
                    String key = segs[segs.length - 1].split("\\.")[0];
                    Log.d(TAG, String.format("Using bundle %s for custom resolve variable %s", entry.getKey(), key));
                    customResolveLists.put(key, new HashSet<>(bundle.getContent()));
                    bundle.setAction(AnProfileMode.custom);
                    bundle.setValue(key);
                    customResolveKeys.put(key, entry.getKey());
                    bundleMap.put(entry.getKey(), bundle);
                } else if (!lists.containsKey(bundle.getAction())) {
                    Log.d(TAG, String.format("Using bundle %s for list mode %s", entry.getKey(), bundle.getAction()));
                    lists.put(bundle.getAction(), new HashSet<>(bundle.getContent()));
                    listKeys.put(bundle.getAction(), entry.getKey());
                    bundleMap.put(entry.getKey(), bundle);
                } else {
                    Log.w(TAG, String.format("There are multiple lists defined for %s in the client explicit bundles", bundle.getAction().toString()));
                }
            }

            for (AnProfileMode list : requiredLists) {
                if (!lists.containsKey(list)) {
                    lists.put(list, new HashSet<>());
                }
            }
        }
    }

    /**
     * Replaces a variable's hosts with a copy; null is ignored. A variable with no known key gets
     * a new bundle on the next save.
     */
    public void setCustomResolverVariable(String variableName, Set<String> variableList) {
        if (variableList != null) {
            customResolveLists.put(variableName, new HashSet<>(variableList));
        }
    }

    /**
     * Saves modes[idx] and, on success, moves on to idx + 1, so saves run strictly one after
     * another. A null result calls back null and ends the chain; after the last mode the callback
     * gets this editor.
     */
    private void saveListRecursive(AnProfileMode[] modes, int idx, Function<ExplicitListEditor, Void> callback) {
        AnProfileMode mode = modes[idx];
        // Skipped because saveGenericList starts no saves for an empty map, and would then never
        // call back.
        if (mode == AnProfileMode.custom && customResolveLists.isEmpty()) {
            // No custom resolve variables: there is nothing to save in this step.
            if (idx + 1 < modes.length) {
                saveListRecursive(modes, idx + 1, callback);
            } else {
                callback.apply(this);
            }
            return;
        }
        Log.d(TAG, String.format("Working on recursive list item at index %d with mode %s", idx, mode));
        saveGenericList(did, mode, (bundle) -> {
            if (bundle != null) {
                // Records the saved bundle under its key so later id lookups see it.
                bundleMap.put(bundle.getKey(), bundle);
                if (idx + 1 < modes.length) {
                    Log.d(TAG, String.format("Bundle save for mode %s was successful; starting next list save.", mode));
                    saveListRecursive(modes, idx + 1, callback);
                } else {
                    Log.d(TAG, "Finished processing all recursive explicit lists; callback(this).");
                    callback.apply(this);
                }
            } else {
                callback.apply(null);
                Log.d(TAG, String.format("Saving explicit list for mode %s failed.", mode));
            }
            return null;
        });
    }

    /**
     * This method calls back with a reference to this object, or null if the operation failed, for chaining.
     *
     * @param callback A callback to invoke after the save is complete.
     */
    public void saveLists(Function<ExplicitListEditor, Void> callback) {
        saveLists(callback, true);
    }


    public void saveLists(Function<ExplicitListEditor, Void> callback, boolean force) {
        // Example: after a save started at 0 s, a non-forced call at 45 s returns this at once
        // without saving, while one at 61 s saves. Forced calls always save.
        if (!force && Instant.now().toEpochMilli() - lastExplicitSave.get() <= TimeUnit.MINUTES.toMillis(1)) {
            Log.i(TAG, "Skipping explicit list save; a save has already been initiated in the last minute.");
            callback.apply(this);
        } else {
            // The chain follows this order: device lists, then custom variables, then global
            // lists.
            AnProfileMode[] modes = {
                    AnProfileMode.wl,
                    AnProfileMode.bl,
                    AnProfileMode.custom,
                    AnProfileMode.global_wl,
                    AnProfileMode.global_bl,
            };
            // Stamped before the chain starts, so the window runs from the start of a save, and a
            // save that fails still counts.
            lastExplicitSave.set(Instant.now().toEpochMilli());
            saveListRecursive(modes, 0, callback);
        }
    }

    /**
     * Non-custom modes save one list of pattern-filtered hosts under the mode's key. Custom mode
     * starts one save per variable at once, with unfiltered hosts. It calls back when the latch
     * reaches zero, passing the result of the save that brought it there; earlier outcomes are
     * only logged.
     */
    private void saveGenericList(String did, AnProfileMode mode, Function<AnCreatedBundle, Void> callback) {
        Log.d(TAG, String.format("Saving generic list(s) for mode %s and DID %s", mode.toString(), did));
        if (mode == AnProfileMode.custom) {
            Log.d(TAG, "This is as custom resolver variable list; recursing over entries.");
            CountDownLatch completionLatch = new CountDownLatch(customResolveLists.size());
            for (Map.Entry<String, Set<String>> entry : customResolveLists.entrySet()) {
                Set<String> value = entry.getValue();
                saveSingleGenericList(customResolveKeys.getOrDefault(entry.getKey(), null), value, mode, entry.getKey(), (bundle) -> {
                    if (bundle != null) {
                        Log.d(TAG, String.format("Custom list save for variable %s was successful.", entry.getKey()));
                    } else {
                        Log.d(TAG, String.format("Custom list save for variable %s failed.", entry.getKey()));
                    }

                    completionLatch.countDown();
                    synchronized (completionLatch) {
                        if (completionLatch.getCount() == 0) {
                            Log.d(TAG, "This was the last custom resolve variable to process. Applying callback.");
                            callback.apply(bundle);
                        } else {
                            Log.d(TAG, "This is not the last custom resolve variable to process.");
                        }
                    }
                    return null;
                });
            }
        } else {
            saveSingleGenericList(listKeys.get(mode), getDomainList(mode), mode, null, callback);
        }
    }

    /**
     * Copies the id returned by the API onto the matching bundleMap entry; a null result or an
     * unknown key changes nothing.
     */
    private void updateBundleIdsFromApi(AnCreatedBundle bundle) {
        if (bundle == null) {
            return;
        }
        AnListBundle bm = bundleMap.getOrDefault(bundle.getKey(), null);
        if (bm != null) {
            bm.setBundleId(bundle.getId());
        }
    }

    /**
     * Saves an explicit list. Returns bundle for chaining. Only saves one list.
     *
     * @param key      An optional key for the list.
     * @param list     The list of domains to save.
     * @param mode     The profile mode for the list.
     * @param variable The resolve variable if mode is custom.
     * @param callback A callback to invoke after the save is complete.
     */
    private void saveSingleGenericList(String key, Set<String> list, AnProfileMode mode, String variable, Function<AnCreatedBundle, Void> callback) {
        // A null list calls back null without any client call.
        if (list == null) {
            Log.d(TAG, String.format("No list of domains available for mode %s; callback(null).", mode.toString()));
            callback.apply(null);
            return;
        }
        // With no key, a bundle is created first and its key stored so the next save updates it;
        // only then are the contents sent.
        if (key == null) {
            Log.d(TAG, String.format("Existing bundle does not exist for explicit list mode %s; creating one.", mode.toString()));
            if (mode == AnProfileMode.custom) {
                client.createCustomResolveList(did, variable, bundle -> {
                    if (bundle != null) {
                        // Fills in the variable name when the created bundle comes back without a
                        // value.
                        if (bundle.getValue() == null) {
                            bundle.setValue(variable);
                        }
                        customResolveKeys.put(variable, bundle.getKey());
                        createdBundles.put(bundle.getKey(), bundle);
                        AnBundleUpdate update = bundle.getBundle().generateUpdateObject(list);
                        update.ensureValueNonNull(variable);
                        client.updateCustomList(bundle, update, newBundle -> {
                            updateBundleIdsFromApi(newBundle);
                            callback.apply(newBundle);
                            return null;
                        });
                    } else {
                        Log.e(TAG, "Didn't get a new bundle from the custom resolve list creator.");
                        callback.apply(null);
                    }
                    return null;
                });
            } else {
                client.createCustomList(did, mode, bundle -> {
                    if (bundle != null) {
                        // Stored before the update call, so a later save targets this bundle even
                        // if the update returns null.
                        listKeys.put(mode, bundle.getKey());
                        createdBundles.put(bundle.getKey(), bundle);
                        AnBundleUpdate update = bundle.getBundle().generateUpdateObject(list);
                        client.updateCustomList(bundle, update, newBundle -> {
                            updateBundleIdsFromApi(newBundle);
                            callback.apply(newBundle);
                            return null;
                        });
                    } else {
                        Log.e(TAG, "Didn't get a new bundle from the custom resolve list creator.");
                        callback.apply(null);
                    }
                    return null;
                });
            }
        } else {
            Log.d(TAG, String.format("Explicit bundle already exists for mode %s; updating contents with %s", mode.toString(), list));
            // Existing keys are looked up in the bundles listed at construction, then in bundles
            // created since. A key missing from both gives callback(null).
            AnCreatedBundle bundle = clientBundles.getBundles().getOrDefault(key, createdBundles.get(key));
            if (bundle != null) {
                AnBundleUpdate update = bundle.getBundle().generateUpdateObject(list);
                Log.d(TAG, String.format("Created a bundle update object for explicit list mode %s; calling API.", mode.toString()));
                client.updateCustomList(bundle, update, newBundle -> {
                    updateBundleIdsFromApi(newBundle);
                    callback.apply(newBundle);
                    return null;
                });
            } else {
                Log.d(TAG, String.format("Unable to generate update object for existing bundle mode %s", mode.toString()));
                callback.apply(null);
            }
        }
    }

    /**
     * Adds whatever lookupDomain returns for the toggle's key to the mode's set.
     */
    public void addAppToList(AnProfileMode listMode, AppToggle toggle) {
        addToBundle(listMode, UiPolicyContainer.lookupDomain(toggle.getKey()));
    }

    public void removeAppFromList(AnProfileMode mode, AppToggle toggle) {
        removeFromBundle(mode, UiPolicyContainer.lookupDomain(toggle.getKey()));
    }

    /**
     * Replaces the mode's set with a copy of hosts; null leaves it unchanged.
     */
    public void setBundle(AnProfileMode mode, Collection<String> hosts) {
        if (hosts != null) {
            lists.put(mode, new HashSet<>(hosts));
        }
    }

    /**
     * No-op when the mode has no set yet.
     */
    public void removeFromBundle(AnProfileMode mode, Collection<String> hosts) {
        Set<String> host = lists.getOrDefault(mode, null);
        if (host != null) {
            host.removeAll(hosts);
        }
    }

    /**
     * A missing set is created from a copy of hosts, so later changes to hosts do not reach it.
     */
    public void addToBundle(AnProfileMode mode, Collection<String> hosts) {
        Set<String> host = lists.getOrDefault(mode, null);
        if (host != null) {
            host.addAll(hosts);
        } else {
            lists.put(mode, new HashSet<>(hosts));
        }
    }


    public void removeFromBundle(AnProfileMode mode, String host) {
        Set<String> hosts = lists.getOrDefault(mode, null);
        if (hosts != null) {
            hosts.remove(host);
        }
    }

    public void addToBundle(AnProfileMode mode, String host) {
        Set<String> hosts = lists.getOrDefault(mode, null);
        if (hosts != null) {
            hosts.add(host);
        } else {
            Set<String> newSet = new HashSet<>();
            newSet.add(host);
            lists.put(mode, newSet);
        }
    }
}
