package com.dranoren.gm;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dranoren.an.AnClient;
import com.dranoren.an.AnDevice;
import com.dranoren.an.AnDidClient;
import com.dranoren.an.AnHost;
import com.dranoren.an.AnLogAccess;
import com.dranoren.an.AnMessageResponse;
import com.dranoren.an.AnNetwork;
import com.dranoren.an.AnProfile;
import com.dranoren.an.AnProfileManager;
import com.dranoren.an.AnProfileMode;
import com.dranoren.an.AnProfileSummary;
import com.dranoren.an.AnSchedule;
import com.dranoren.an.AnScheduleBlock;
import com.dranoren.an.ApiClient;
import com.dranoren.an.ExplicitListEditor;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.SuccessResponse;
import com.dranoren.gm.db.CircleDataSource;
import com.dranoren.gm.db.Injection;
import com.goterl.lazysodium.LazySodium;

import io.github.novacrypto.hashing.Sha256;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This is the main way to interact with cleargm over the API.
 */
public class PolicyManager {
    public static final String GLOBAL_LIST_SCOPE = "global";
    /**
     * Formatted with a registration context; for example, "global" gives "gm/global/registration".
     */
    private static final String REGISTRATION_CACHE_PREFS_KEY = "gm/%s/registration";
    private static final String LAST_REMOTE_CIRCLES_CHECK_KEY = "cron/remoteCirclesCheck";

    /**
     * 12 hours = 43,200,000 ms, the lifetime of a cached AnProfileManager.
     */
    private static final long API_KEY_CACHE_DURATION = TimeUnit.HOURS.toMillis(12);
    /**
     * 5 s = 5,000 ms, the minimum gap between remote circle checks in maybeQueryApiCircles.
     */
    private static final long LOCAL_DB_API_CACHE_PERIOD = TimeUnit.SECONDS.toMillis(5);
    private final String TAG = "PolicyManager";
    private final Api api;
    private final DerivedKeyClient keyClient;
    private final DidKeys signingKeys;
    private CircleList circles = null;
    private final Map<String, AnProfileManager> profileManagers;
    private final Map<String, Long> profileManagerCacheTimes = new HashMap<>();
    private final Map<String, AnDidClient> anDidClients;
    private final Function<String, Boolean> ipChecker;
    private final Function<Void, Boolean> runningChecker;
    private final IPolicyLoader policyLoader;
    private Map<String, Circle> didCircleMap;
    private final Set<PolicyHierarchy> families = new HashSet<PolicyHierarchy>();
    private final Set<PolicyHierarchy> locations = new HashSet<PolicyHierarchy>();
    private final Map<String, ScopedList> scopedWhitelists = new ConcurrentHashMap<>();
    private final Map<String, ScopedList> scopedBlacklists = new ConcurrentHashMap<>();
    private String defaultFamilyName = "Family";
    private String defaultLocationName = "Home";
    private String userName = null;
    private IDetailedErrorHandler deh = null;
    private final Handler executor;

    public PolicyManager(Context context, DerivedKeyClient keyClient, Function<String, Boolean> isKeyInUseChecker, Function<PolicyManager, Void> initializer, IPolicyLoader policyLoader, Function<Void, Boolean> isAdamNetRunningChecker) {
        api = new Api(keyClient);
        this.keyClient = keyClient;
        signingKeys = keyClient.getAppKeys();
        profileManagers = new HashMap<>();
        anDidClients = new HashMap<>();
        ipChecker = isKeyInUseChecker;
        runningChecker = isAdamNetRunningChecker;
        this.policyLoader = policyLoader;
        // new Handler() binds to the Looper of the constructing thread, so the manager must be
        // created on a thread that has one, such as the main thread.
        executor = new Handler();

        // The initializer is called only from queryCircles, with this manager on success or with
        // null when listing circles fails.
        queryCircles(context, initializer);
        loadCachedScopedLists(context);
    }

    /**
     * Load cached scoped whitelist and blacklist for the global scope. They can be loaded for other scopes but this is
     * not done in bulk like for global.
     * @param context The activity context.
     */
    private void loadCachedScopedLists(Context context) {
        Log.d(TAG, "Loading cached scope lists for global scope.");

        try {
            // Both loads share one try block, so if either throws, neither list is cached. The
            // blacklist is loaded first.
            ScopedList blackList = ScopedList.load(context, false, GLOBAL_LIST_SCOPE);
            ScopedList whiteList = ScopedList.load(context, true, GLOBAL_LIST_SCOPE);

            Log.d(TAG, String.format("Loaded cached global scope lists: %s and %s", blackList, whiteList));

            scopedWhitelists.put(GLOBAL_LIST_SCOPE, whiteList);
            scopedBlacklists.put(GLOBAL_LIST_SCOPE, blackList);
        } catch (IOException e) {
            Log.e(TAG, "Error loading cached black/white lists.", e);
        }
    }

    /**
     * Set the interface for this which will intercept and present errors from deep within functions.
     * @param detailedErrorHandler The interface that provides up-functional presentation of errors.
     */
    public void setDetailedErrorHandler(IDetailedErrorHandler detailedErrorHandler) {
        deh = detailedErrorHandler;
    }

    /**
     * Report a general purpose error into the detailed error message interceptor.
     * @param stage The stage of program execution the error occurred during.
     * @param message See {@link #reportPolicyError(PolicyManagerError, String, Throwable)}
     */
    private void reportError(String stage, String message) {
        // This variant logs at debug level and passes no Throwable. Without a handler the error is
        // only logged.
        Log.d(TAG, String.format("Detailed error message interceptor called with %s at %s.", message, stage));

        if (deh != null) {
            deh.onError(stage, message, null);
        }
    }

    /**
     * Report a general purpose error (Throwable) into the detailed error message interceptor.
     * @param stage The stage of program execution the error occurred during.
     * @param message See {@link #reportPolicyError(PolicyManagerError, String, Throwable)}
     * @param throwable The Throwable to report.
     */
    public void reportError(String stage, String message, Throwable throwable) {
        Log.e(TAG, String.format("Detailed error message interceptor called with %s at %s.", message, stage), throwable);

        if (deh != null) {
            deh.onError(stage, message, throwable);
        }
    }

    /**
     * Report a policy-specific error into the detailed error message interceptor.
     * @param type Type of policy error that occurred.
     * @param message See {@link #reportPolicyError(PolicyManagerError, String, Throwable)}.
     */
    private void reportPolicyError(PolicyManagerError type, String message) {
        // Policy errors are not logged here, so without a handler they are dropped.
        if (deh != null) {
            deh.onPolicyError(type, message, null);
        }
    }

    /**
     * Report a policy-specific error (Throwable) into the detailed error message interceptor.
     * @param type Type of policy error that occurred.
     * @param message See {@link #reportPolicyError(PolicyManagerError, String, Throwable)}.
     * @param throwable The Throwable to report.
     */
    private void reportPolicyError(PolicyManagerError type, String message, Throwable throwable) {
        if (deh != null) {
            deh.onPolicyError(type, message, throwable);
        }
    }

    /**
     * Get a cached scoped whitelist by scope.
     * @param scope "global" for the default scope, or a package name.
     * @return The scoped whitelist or null.
     */
    public ScopedList getScopedWhitelist(String scope) {
        // ConcurrentHashMap rejects a null key, so scope must not be null. An unknown scope
        // returns null.
        return scopedWhitelists.getOrDefault(scope, null);
    }

    /**
     * Get a cached scoped blacklist by scope.
     * @param scope "global" for the default scope, or a package name.
     * @return The scoped blacklist or null.
     */
    public ScopedList getScopedBlacklist(String scope) {
        return scopedBlacklists.getOrDefault(scope, null);
    }

    /**
     * Get a scoped whitelist from memory or ClearGM backend.
     * @param scope The package name or "global" for the whitelisted domains,
     * @param listCallback Callback which can operate on the scoped list (or null).
     */
    public void getScopedWhitelist(String scope, Function<ScopedList, Void> listCallback) {
        getScopedList(true, scope, listCallback);
    }

    /**
     * Get a scoped blacklist from memory or ClearGM backend.
     * @param scope The package name or "global" for the blacklisted domains,
     * @param listCallback Callback which can operate on the scoped list (or null).
     */
    public void getScopedBlacklist(String scope, Function<ScopedList, Void> listCallback) {
        getScopedList(false, scope, listCallback);
    }

    private void getScopedList(boolean isWhitelist, String scope, Function<ScopedList, Void> listCallback) {
        Map<String, ScopedList> targetMap = isWhitelist ? scopedWhitelists : scopedBlacklists;

        // The cache is consulted first. A cached list is marked as not updated and a list fetched
        // from the API as updated, so callers can tell the two apart.
        if (targetMap.containsKey(scope)) {
            Log.d(TAG, "Using cached scoped list from disk instead of API call for " + scope);
            ScopedList list = targetMap.get(scope);
            if (list != null) {
                list.setUpdated(false);
            }
            listCallback.apply(list);
        } else {
            if (isWhitelist) {
                api.getScopedWhitelist(scope, (ScopedList list) -> {
                    processScopedListApiResponse(true, scope, list, listCallback);
                    return null;
                });
            } else {
                api.getScopedBlacklist(scope, (ScopedList list) -> {

                    processScopedListApiResponse(false, scope, list, listCallback);
                    return null;
                });
            }
        }
    }

    private void processScopedListApiResponse(boolean whitelist, String scope, ScopedList list, Function<ScopedList, Void> listCallback) {
        // A null API response is neither cached nor stored, so the next request for that scope
        // calls the API again.
        if (list != null) {
            Log.d(TAG, "Caching scoped lists to disk: " + list);
            cacheScopedList(whitelist, scope, list);
            list.setUpdated(true);
            listCallback.apply(list);
        } else {
            Log.d(TAG, "Scoped list API response is null; doing nothing.");
            listCallback.apply(null);
        }
    }

    private ScopedList getCachedScopedList(boolean isWhitelist, String scope, String hash) {
        File listFile = ScopedList.getScopedListFile(keyClient.getAppContext(), isWhitelist, scope);
        if (listFile.exists()) {
            try {
                ScopedList data = ScopedList.fromBytes(Files.readAllBytes(listFile.toPath()));
                // A cached file counts only when its stored hash equals the requested one. A
                // missing hash, a mismatch, a missing file or a read error all give null.
                return (data.getHash() != null && data.getHash().equals(hash))
                        ? data : null;
            } catch (IOException e) {
                Log.i(TAG, String.format("No cached whitelist file for scope %s and hash %s", scope, hash));
            }
        }

        return null;
    }

    /**
     * Memory is updated before disk. If storing fails, the in-memory entry still serves later
     * requests for as long as this manager exists.
     */
    private void cacheScopedList(boolean isWhitelist, String scope, ScopedList list) {
        if (isWhitelist) {
            scopedWhitelists.put(scope, list);
        } else {
            scopedBlacklists.put(scope, list);
        }

        try {
             list.store(keyClient.getAppContext(), isWhitelist, scope);
        } catch (IOException e) {
            Log.e(TAG, "Error caching scoped list to file.", e);
        }
    }

    /**
     * Create an AnDidClient for the provided signing keys, or return a cached version.
     * @param signingKeys Keys to use in initializing API keys for AdamNet.
     * @param callback What to do with this.
     */
    @SuppressWarnings("unused")
    void getAnDidClient(DidKeys signingKeys, String userName, UiDevice device, Function<AnDidClient, Void> callback) {
        String deviceDid = signingKeys.getDid();
        // DID clients are cached per device DID with no expiry, independent of the 12-hour profile
        // manager cache. An entry is dropped only by anDeleteAccount.
        boolean haveDidClient = anDidClients.containsKey(deviceDid);

        if (haveDidClient) {
            Log.d(TAG, "Returning cached AnDidClient for " + deviceDid);
            callback.apply(anDidClients.get(deviceDid));
        } else {
            Log.d(TAG, String.format("Initializing a new profile manager for %s to get a DID client.", deviceDid));
            getProfileManager(signingKeys, userName, (AnProfileManager profileManager) -> {
                if (profileManager != null) {
                    AnDidClient didClient = profileManager.getDidClient();
                    // A null profile manager is never cached here, so the next call tries again.
                    anDidClients.put(deviceDid, didClient);
                    callback.apply(didClient);
                } else {
                    reportError("getAnDidClient", "getProfileManager returned null profile manager.");
                    callback.apply(null);
                }

                return null;
            });
        }
    }

    /**
     * Callbackified call to get a profile manager for the device
     * @param device The device to get a profile manager for.
     * @param callback Callback that accepts a {@link AnProfileManager}.
     */
    void getProfileManager(UiDevice device, Function<AnProfileManager, Void> callback) {
        getProfileManager(getDidKeys(device), getAnUserName(device), callback);
    }

    private AnProfileManager getCachedProfileManager(String did) {
        // A DID with no recorded time defaults to 0, so its age is always over the limit and null
        // is returned.
        Long cacheTime = profileManagerCacheTimes.getOrDefault(did, 0L);

        // Entries expire 12 hours (43,200,000 ms) after creation. An expired entry is bypassed
        // rather than removed, and it is replaced when a new manager is created.
        return (System.currentTimeMillis() - cacheTime) > API_KEY_CACHE_DURATION
                ? null : profileManagers.getOrDefault(did, null);
    }

    private void getProfileManager(DidKeys signingKeys, String userName, Function<AnProfileManager, Void> callback) {
        AnProfileManager profileManager = getCachedProfileManager(signingKeys.getDid());

        if (profileManager != null) {
            Log.d(TAG, "Returning cached profile manager for " + signingKeys.getDid());
            callback.apply(profileManager);
        } else {
            /* The AnProfileManager first needs to verify that the app key is registered with the ClearGM server.
             */
            Log.d(TAG, "Retrieving GM config authorization as part of profile manager startup.");
            api.getConfig(signingKeys, isValid -> {

                // The config is accepted only if its verkey matches these signing keys. Anything
                // else, including a null response, is reported as a failure and the callback gets
                // null.
                if (isValid != null && isValid.getVerkey().equals(signingKeys.getVerKey())) {
                    String rawBoxId = (String) isValid.getLimitations().getOrDefault("boxId", null);
                    // Double quotes are stripped from the boxId, so "\"abc\"" becomes "abc". An
                    // absent boxId stays null and is passed on as null.
                    final String boxId = rawBoxId == null ? rawBoxId : rawBoxId.replace("\"", "");

                    new AnProfileManager(getApplicationContext(), boxId, signingKeys, userName, (AnProfileManager haveProfileManager) -> {
                        Log.d(TAG, String.format("Profile manager %s obtained for boxId=%s; DID=%s", haveProfileManager, boxId, signingKeys.getDid()));

                        // The cache entry and its time are written together so that
                        // getCachedProfileManager can expire them.
                        profileManagers.put(signingKeys.getDid(), haveProfileManager);
                        profileManagerCacheTimes.put(signingKeys.getDid(), System.currentTimeMillis());

                        // Continue other initialization work in the callback.
                        callback.apply(haveProfileManager);

                        return null;
                    });
                } else {
                    reportError("api.getConfig", "ClearGM auth response was null; could be I/O or unauthorized.");
                    callback.apply(null);
                }

                return null;
            });
        }
    }

    String getUserName() {
        // The user name is fetched lazily and kept once it is non-null. A null result is fetched
        // again on the next call.
        if (userName == null) {
            userName = keyClient.getUserName();
        }

        return userName;
    }

    @SuppressWarnings("unused")
    public Context getApplicationContext() {
        return this.keyClient.getAppContext();
    }

    /**
     * Find the policy hierarchy for a DID, searching first as a person and then as a device.
     * @param did The DID to search for.
     * @return The policy hierarchy or null
     */
    @SuppressWarnings("unused")
    public PolicyHierarchy findPolicyHierarchy(String did) {
        // The person lookup runs first, then the device lookup; the first hit wins.
        PolicyHierarchy policyHierarchy = findPolicyHierarchy(did, CircleType.person);
        return policyHierarchy == null ? findPolicyHierarchy(did, CircleType.device) : policyHierarchy;
    }

    public synchronized PolicyHierarchy findPolicyHierarchy(String did, CircleType type) {
        PolicyHierarchy found = null;
        Log.v(TAG, String.format("Searching for policy hierarchy %s of type %s", did, type));

        // Families are searched before locations. Within each set, the first member whose own DID
        // matches or whose subtree contains the DID wins. HashSet iteration order is unspecified,
        // so a DID found under two members may resolve to either one.
        for (PolicyHierarchy familyMember : getFamilies()) {
            Log.v(TAG, String.format("Examining family member %s with %s against %s", familyMember, familyMember.getDid(), did));

            if (familyMember.getDid().equals(did)) {
                found = familyMember;
                break;
            } else {
                found = familyMember.findPolicy(did, type);
                if (found != null) break;
            }
        }

        if (found == null) {
            for (PolicyHierarchy locationMember : getLocations()) {
                Log.v(TAG, String.format("Examining location member %s with %s against %s", locationMember, locationMember.getDid(), did));

                if (locationMember.getDid().equals(did)) {
                    found = locationMember;
                    break;
                } else {
                    found = locationMember.findPolicy(did, type);
                    if (found != null) break;
                }
            }
        }

        return found;
    }

    /**
     * Get the network policy of the device which wants to know the precedence rules for whitelists and blacklists.
     * @param didOfEntityRequestingPolicy DID requesting its policy
     * @return The policy or null
     */
    @SuppressWarnings("unused")
    public NetworkPolicy getNetworkPolicy(String didOfEntityRequestingPolicy) {
        // Family circles are searched first and location circles only when no family match exists.
        PolicyHierarchy matchingCircle = findPolicyHierarchy(didOfEntityRequestingPolicy, CircleType.family);

        if (matchingCircle == null) {
            matchingCircle = findPolicyHierarchy(didOfEntityRequestingPolicy, CircleType.location);
        }

        return matchingCircle == null ? null : matchingCircle.getNetworkPolicyRecursively();
    }

    public ManagedCircle findCircle(String did, CircleType type) {
        ManagedCircle found = null;

        // Families are searched before locations, and the first circle found is returned.
        for (PolicyHierarchy f : getFamilies()) {
            found = f.findCircle(did, type);
            if (found != null) break;
        }

        if (found == null) {
            for (PolicyHierarchy l : getLocations()) {
                found = l.findCircle(did, type);
                if (found != null) break;
            }
        }

        return found;
    }

    public String getDefaultFamilyName() {
        return defaultFamilyName;
    }

    @SuppressWarnings("unused")
    public void setDefaultFamilyName(String familyName) {
        this.defaultFamilyName = familyName;
    }

    public String getDefaultLocationName() {
        return defaultLocationName;
    }

    @SuppressWarnings("unused")
    public void setDefaultLocationName(String locationName) {
        this.defaultLocationName = locationName;
    }

    Api getApi() {
        return api;
    }

    DidKeys getSigningKeys() {
        return signingKeys;
    }
    @SuppressWarnings("unused")
    public Circle[] getCircles() {
        // circles stays null until the first successful circle listing, so this must not be called
        // before then.
        return circles.getCircles();
    }
    public Set<PolicyHierarchy> getFamilies() {
        return families;
    }

    public Set<PolicyHierarchy> getLocations() {
        return locations;
    }
    @SuppressWarnings("unused")
    public Circle getCircleByDid(String did) {
        Circle result = null;

        // didCircleMap is built only by mergeCirclePolicies and is null before that. The map
        // serves as a membership check; the circle itself is the first matching entry in circles.
        if (didCircleMap.containsKey(did)) {
            for (Circle c : circles.getCircles()) {
                if (c.getDid().equals(did)) {
                    result = c;
                    break;
                }
            }
        }

        return result;
    }

    private void updateCirclesDatabase(Context context, final CircleList circleList) {
        final CircleDataSource dao = Injection.provideCircleDataSource(context);

        for (final Circle c : circleList.getCircles()) {
            // There is one conditional update per circle, each on the io scheduler and none
            // awaited, so this method returns before the writes finish. A null Completable skips
            // that circle, and an error on one circle does not stop the others.
            Completable insertAction = dao.conditionalUpdateCircle(c, this);

            if (insertAction != null) {
                insertAction
                        .subscribeOn(Schedulers.io())
                        .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, String.format("Starting conditional circle update for %s", c.getDid()));
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, String.format("Conditional circle update for %s completed", c.getDid()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, String.format("Error during conditional circle update for %s", c.getDid()));
                        reportError("dao.conditionalUpdateCircle", "Error trying conditional update on API success", e);
                    }
                });
            } else {
                Log.d(TAG, "Couldn't auto-insert circles from API into local database.");
            }
        }
    }

    private void tryDatabaseCirclesLoad(Context context, Function<CircleList, Void> callback) {
        CircleDataSource dao = Injection.provideCircleDataSource(context);
        Disposable queryTask;
        queryTask = dao.loadCircles(this)
            .subscribeOn(Schedulers.io())
            .subscribe(
                // onSuccess
                (List<Circle> circleList) -> {
                    // circles is replaced wholesale with the database content.
                    this.circles = new CircleList(circleList.toArray(new Circle[]{}));
                    Log.d(TAG, String.format("Circles load from local database successful; found %d circles.", circleList.size()));

                    for (Circle c : circleList) {
                        // Circles marked unsaved are sent to the home server again. Their results
                        // are only logged, and the callback does not wait for them.
                        if (c.isUnsaved()) {
                            savePolicyToHomeServer(UiPolicyContainer.fromCircle(c, this), null, (ManagedCircle managedCircle) -> {
                                if (managedCircle != null) {
                                    Log.i(TAG, "Successfully saved pending circle changes to home server.");
                                } else {
                                    Log.w(TAG, "Could not save pending circle changes to home server.");
                                }

                                return null;
                            });
                        }
                    }

                    callback.apply(this.circles);
                },

                // onError
                it -> {
                        Log.d(TAG, "Error loading circles from local database.");
                        reportError("db.loadCircles", "Error querying local database for circles", it);
                        callback.apply(null);
                });

        // If the query is still running after 5,000 ms, it is disposed and the callback is never
        // called.
        executor.postDelayed(() -> {
            if (!queryTask.isDisposed()) {
                Log.d(TAG, "Force disposing the local database query.");
                queryTask.dispose();
            }
        }, 5000);
    }

    private void maybeQueryApiCircles(Context context) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        long lastRemoteCheck = prefs.getLong(LAST_REMOTE_CIRCLES_CHECK_KEY);
        // Example: with the last check at t=1,000,000 ms, a call at t=1,004,000 is skipped and a
        // call at t=1,006,000 queries.
        boolean isExpired = Instant.now().toEpochMilli() - lastRemoteCheck > LOCAL_DB_API_CACHE_PERIOD;

        // Avoid contacting the API if not expired in order to save bandwidth and time.
        if (isExpired) {
            ListCirclesCallback listCirclesCallback = new ListCirclesCallback(this, (CircleList circleList) -> {
                if (circleList != null) {
                    Log.d(TAG, String.format("Circles request successful; found %d circles.", circleList.getCircles().length));

                    updateCirclesDatabase(context, circleList);
                } else {
                    reportError("maybeQueryApiCircles.lsCircles", "Circles request failed; ignoring possible home server differences.");
                    Log.d(TAG, "Circles request failed; not updating local from home server.");
                }

                // The timestamp is saved after failures too, so a failed request also waits out
                // the 5 s window before the next try.
                prefs.saveLong(LAST_REMOTE_CIRCLES_CHECK_KEY, Instant.now().toEpochMilli());

                return null;
            });

            api.lsCircles(signingKeys, listCirclesCallback);
        }
    }

    private void queryCircles(Context context, Function<PolicyManager, Void> callback) {
        // Only the first call reaches the API. Once circles is set, the callback gets this manager
        // immediately.
        if (circles != null) {
            Log.d(TAG, "Circles already exist; returning valid policy manager to callback.");
            callback.apply(this);
        } else {
            api.lsCircles(signingKeys, new ListCirclesCallback(this, (CircleList circleList) -> {
                if (circleList != null) {
                    // circles must be set before doCirclesStartup, because the merge reads it.
                    this.circles = circleList;
                    Log.d(TAG, String.format("Circles request successful; found %d circles.", circleList.getCircles().length));

                    updateCirclesDatabase(context, circleList);
                    doCirclesStartup(callback);
                } else {
                    reportError("api.lsCircles", "Circles request failed; returning null policy manager.");
                    Log.d(TAG, "Circles request failed; returning null policy manager.");
                    callback.apply(null);
                }

                return null;
            }));
        }
    }

    private void doCirclesStartup(Function<PolicyManager, Void> callback) {
        // Merging fills families and locations, which finalizeHierarchyInitialization checks to
        // decide on defaults, so the merge has to come first.
        mergeCirclePolicies();
        finalizeHierarchyInitialization(callback);

        if (policyLoader != null) {
            policyLoader.onInitialPolicyLoaded(this);
        }

        // This blocks the calling thread for up to 30 s, after onInitialPolicyLoaded and before
        // onFinalPolicyLoaded.
        initializeAdamNet();
    }

    /**
     * Kick off the recursive AdamNet policy initialization for all families and locations. This thread blocks for up
     * to 30 seconds waiting for them to finish before notifying the policy loader.
     */
    private void initializeAdamNet() {
        final int numCirclesExpected = getFamilies().size() + getLocations().size();

        // There is one count per family and per location. Each is counted down once, either by its
        // completion callback or by the catch block when starting throws.
        CountDownLatch getOutOfTheWaitLoop = new CountDownLatch(numCirclesExpected);

        for (PolicyHierarchy family : getFamilies()) {
            try {
                family.initializeNetworkPolicyRecursively((deviceCount) -> {
                    Log.d(TAG, String.format("Network policy recursive initialization for family %s has finished for %d devices.", family.getName(), deviceCount));
                    getOutOfTheWaitLoop.countDown();
                    return null;
                });
            } catch (Exception e) {
                Log.e(TAG, String.format("Error initializing recursive device network policies for %s.", family.getName()), e);
                getOutOfTheWaitLoop.countDown();
            }
        }

        for (PolicyHierarchy location : getLocations()) {
            try {
                location.initializeNetworkPolicyRecursively((deviceCount) -> {
                    Log.d(TAG, String.format("Network policy recursive initialization for location %s has finished for %d devices.", location.getName(), deviceCount));
                    getOutOfTheWaitLoop.countDown();
                    return null;
                });
            } catch (Exception e) {
                Log.e(TAG, String.format("Error initializing recursive device network policies for %s.", location.getName()), e);
                getOutOfTheWaitLoop.countDown();
            }
        }


        try {
            // A timeout is not treated as an error: the result of await is ignored and
            // onFinalPolicyLoaded fires anyway. With no circles the latch starts at 0 and await
            // returns at once.
            getOutOfTheWaitLoop.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Thread interrupted waiting for network policy initialization.", e);
        }

        if (policyLoader != null) {
            policyLoader.onFinalPolicyLoaded(this);
        }
    }

    /**
     * Function to be called after an event which requires a merge of circle policies form the cached circles and policies.
     * Example: New circle data loaded
     */
    private synchronized void mergeCirclePolicies() {
        // didCircleMap is rebuilt from scratch on every merge, while families and locations are
        // only ever added to here.
        didCircleMap = new HashMap<>();
        Log.d(TAG, "Re-merging circle policies after potential change.");

        // Only keep the first circle seen for each DID
        for (Circle c : this.circles.getCircles()) {
            if (!didCircleMap.containsKey(c.getDid())) {
                didCircleMap.put(c.getDid(), c);
            }
        }

        // Update the policy hierarchies so that the circle tree reflects reality
        for (Circle circle : this.circles.getCircles()) {
            Log.v(TAG, String.format("Re-merging %s with circle policy %s", circle.getDid(), circle.getPolicy()));
            if (circle.getPolicy() == null) {
                Log.w(TAG, String.format("Missing circle policy for %s with DID %s; hierarchy may be unstable.", circle.getCircleType(), circle.getDid()));
            }

            PolicyHierarchy match = findPolicyHierarchy(circle.getDid());

            // Family and location circles always end up with a hierarchy, created if missing.
            // Other circle types are updated only when they already sit in the tree.
            if (circle.getCircleType() == CircleType.family || circle.getCircleType() == CircleType.location) {
                if (match == null) {
                    match = new PolicyHierarchy(circle.getManagedCircle(this), null);
                } else {
                    match.reinitializeChildren();
                }
            }

            if (match != null) {
                // The circle is reset before the set insert, and the children are reinitialized
                // afterwards, so they reflect the circle just merged.
                match.resetCircle(circle);

                switch (circle.getCircleType()) {
                    case family:
                        families.add(match);
                        break;
                    case location:
                        locations.add(match);
                        break;
                }

                match.reinitializeChildren();
            }
        }
    }

    private void finalizeHierarchyInitialization(Function<PolicyManager, Void> callback) {
        Log.d(TAG, "Finalizing hierarchy initialization.");
        // The default location is only considered when no family existed. If families exist, the
        // callback fires without looking at locations. The callback receives this manager even
        // when default creation failed.
        if (families.size() == 0) {
            Log.d(TAG, "No families exist; creating default family.");
            createDefaultFamily((Family family) -> {
                if (locations.size() == 0) {
                    Log.d(TAG, "No locations exist, creating default location.");
                    createDefaultLocation((Location location) -> {
                        Log.d(TAG, "Location creation finished; returning valid policy manager.");
                        callback.apply(this);
                        return null;
                    });
                } else {
                    Log.d(TAG, "Locations already exist; returning valid policy manager.");
                    callback.apply(this);
                }

                return null;
            });
        } else {
            Log.d(TAG, "Families already exist; returning valid policy manager.");
            callback.apply(this);
        }
    }

    private void createDefaultLocation(Function<Location, Void> callback) {
        Location location = location(defaultLocationName);
        location.create((Circle data) -> {
            if (data != null) {
                // Only a successful creation adds the circle to didCircleMap and the circles, and
                // adds a root hierarchy with no parent.
                didCircleMap.put(data.getDid(), data);
                circles.addUniqueOrUpdate(data);
                PolicyHierarchy location1 = new PolicyHierarchy(location, null);

                locations.add(location1);

                callback.apply(location);
            } else {
                reportError("createDefaultLocation", "Unable to create the default location.");
                callback.apply(null);
            }

            return null;
        });
    }

    private void createDefaultFamily(Function<Family, Void> callback) {
        Family family = family();
        family.create((Circle data) -> {
            if (data != null) {
                didCircleMap.put(data.getDid(), data);
                circles.addUniqueOrUpdate(data);
                PolicyHierarchy family1 = new PolicyHierarchy(family, null);

                families.add(family1);

                callback.apply(family);
            } else {
                reportError("createDefaultFamily", "Unable to create the default family.");
                callback.apply(null);
            }

            return null;
        });
    }

    /*
     * =========== Circle Constructors =============
     */

    /**
     * Convenience method to create an AdamNet-capable device
     * @param provisionedDevice The information that has been input by the user or provisioned for the device.
     * @param parentNetworkId The most likely network for the device to already be on. May be incorrect.
     * @param callback A callback which accepts {@link NetworkPolicy}
     * @return The device
     */
    public Device device(UiDevice provisionedDevice, long parentNetworkId, Function<NetworkPolicy, Void> callback) {
        return new Device(this, provisionedDevice, parentNetworkId, callback);
    }
    @SuppressWarnings("unused")
    public Person person(String name) { return new Person(this, new String[0], name);}
    @SuppressWarnings("unused")
    public Person person(String name, String[] defAliases) { return new Person(this, defAliases, name); }
    @SuppressWarnings("unused")
    public Location location(String name) { return new Location(this, new String[0], name);}
    @SuppressWarnings("unused")
    public Location location(String name, String[] aliases) {return new Location(this, aliases, name);}
    public Family family() { return new Family(this, new String[0]); }
    @SuppressWarnings("unused")
    public Family family(String[] aliases) { return new Family(this, aliases); }

    @SuppressWarnings("unused")
    public Family family(String name) { return new Family(this, new String[0], name); }
    @SuppressWarnings("unused")
    public Family family(String name, String[] aliases) { return new Family(this, aliases, name);}

    /**
     * Create a derived wallet from the GM signing keys to use for a managed PolicyContainer.
     * @param container The Circle or PolicyContainer that will use these keys.
     * @return The DidKeys that are new and derived from the master GM signing keys.
     */
    public DidKeys getDidKeys(UiPolicyContainer container) {
        // Specify also that the did field of the policy container should be set by this operation automatically.
        return getDidKeys(container, true);
    }

    public DidKeys getDidKeys(UiPolicyContainer container, boolean setDid) {
        // The only inputs passed for derivation are the container's key context and key ID 0.
        DidKeys didKeys = api.newDid(container.keyContext(), 0);
        Log.d(TAG, String.format("Obtained derived DID %s from context `%s` and keyId %d", didKeys.getDid(), container.keyContext(), 0));

        // anDeleteAccount passes false so that looking up the keys does not change the device's
        // DID.
        if (setDid) container.setDid(didKeys.getDid());

        return didKeys;
    }

    /**
     * Get the most recent timestamp (UTC) in milliseconds (ms) which represents when this client registered its app
     * keys into a given context.
     * @param context The context, like a package name or "global" which the app-specific keys are registered in.
     * @return The UTC ms timestamp of registration with the home server.
     */
    private long getLastAppKeyRegistration(String context) {
        String regCacheKey = String.format(REGISTRATION_CACHE_PREFS_KEY, context);
        return SharedPrefs.getInstance(getApplicationContext()).getLong(regCacheKey);
    }

    /**
     * Save the current UTC time which represents when this client registered its app
     * keys into a given context.
     * @param context The context, like a package name or "global" which the app-specific keys are registered in.
     */
    private void saveLastAppKeyRegistration(String context) {
        String regCacheKey = String.format(REGISTRATION_CACHE_PREFS_KEY, context);
        SharedPrefs.getInstance(getApplicationContext()).saveLong(regCacheKey, Instant.now().toEpochMilli());
    }

    private void maybeRegisterAppKeys(String context, Function<Boolean, Void> callback) {
        long now = Instant.now().toEpochMilli();
        long lastReg = getLastAppKeyRegistration(context);
        long onePerMinuteRate = TimeUnit.MINUTES.toMillis(1);

        // A successful registration for a context is trusted for one minute (60,000 ms). Within
        // that window the call reports success without contacting the server. Failures are not
        // recorded, so the next call retries at once.
        if ((now - lastReg) > onePerMinuteRate) {
            // Registration always names "com.dranoren.cleargm" as the package, combined with the
            // given context.
            api.getKeyClient().registerAppKeysWithContext("com.dranoren.cleargm", context, (Boolean success) -> {
                if (success) {
                    Log.d(TAG, String.format("App key registration %s successful; caching attempt", context));
                    saveLastAppKeyRegistration(context);
                }

                callback.apply(success);

                return null;
            });
        } else {
            Log.d(TAG, String.format("Using cached attempt at %d for key %s", lastReg, context));
            callback.apply(true);
        }
    }

    /**
     * Take a UiDevice from a given policy and move it to AdamNet (including network creation if necessary).
     * @param newDevice The device which needs to be created.
     * @param callback The callback which will return an API client with which to do remaining work.
     */
    public void initializeAdamNet(UiDevice newDevice, Function<AnDidClient, Void> callback) {
        maybeRegisterAppKeys(newDevice.keyContext(), (Boolean success) -> {
            if (success) {
                anRegistration(newDevice, (AnDidClient client) -> {
                    if (client != null) {
                        // The device's network ID is overwritten with the client's first network.
                        newDevice.setNetworkId(client.getClient().getFirstNetworkId());
                        callback.apply(client);
                    } else {
                        reportError("anRegistration", "Failed to create a new client while registering with AdamNet.");
                        callback.apply(null);
                    }

                    return null;
                });
            } else {
                reportError("initializeAdamNet:keyClient.registerAppKeysWithContext", "Error trying to register app keys for UiDevice.");
                callback.apply(null);
            }

            return null;
        });
    }

    /**
     * Take a UiDevice from a given policy and move it to AdamNet (including network creation if necessary).
     * If the boxId is not in the device network, will regenerate a new one using AdamNet supported methods.
     * Next, will save the device to the home server. The response will be a Device.
     * @param newDevice The device which needs to be created.
     * @param callback The callback which will return a Device.
     */
    public void saveDeviceToAdamNet(UiDevice newDevice, Function<Device, Void> callback) {
        saveDeviceToAdamNet(newDevice, callback, false);
    }

    /**
     * Take a UiDevice from a given policy and move it to AdamNet (including network creation if necessary).
     * If the boxId is not in the device network, will regenerate a new one using AdamNet supported methods.
     * Next, will save the device to the home server. The response will be a Device.
     * @param newDevice The device which needs to be created.
     * @param callback The callback which will return a Device.
     * @param osLayerRunning Whether the manager is running an OS layer. Prevents costly, redundant actions.
     */
    public void saveDeviceToAdamNet(UiDevice newDevice, Function<Device, Void> callback, boolean osLayerRunning) {
        initializeAdamNet(newDevice, (AnDidClient client) -> {
            Log.d(TAG, "AdamNet initialization produced client " + client);

            // When the OS layer is running, the boxId update is skipped. The result of updateBoxId
            // is not checked, so the home server save goes ahead either way.
            if (osLayerRunning) {
                Log.d(TAG, "The OS Layer reports that the manager has a boxId and is running. Saving to home server.");
                saveDeviceToHomeServer(newDevice, callback);
            } else {
                Log.d(TAG, "Updating boxId with AdamNet since OS layer isn't running yet.");

                updateBoxId(client, newDevice, (SuccessResponse boxIdUpdate) -> {
                    saveDeviceToHomeServer(newDevice, callback);
                    return null;
                });
            }

            return null;
        });
    }

    private boolean isBoxIdInNetwork(String boxId, AnNetwork network) {
        boolean boxIdKnown = false;

        // An empty device list gives false. Each device in the network must have a non-null boxId.
        for (AnDevice network_device : network.getDevices()) {
            boxIdKnown = network_device.getBoxId().equals(boxId);
            if (boxIdKnown) break;
        }

        return boxIdKnown;
    }

    /**
     * If a UiDevice has been presented with a randomly-generated brand new boxId, then the UiDevice has a method which
     * will set {@link UiDevice#isNewBoxId()} for the object. This also checks that the boxId is in its correct
     * network, and if not, presents all information needed in order to update the old boxId with the new one (or force a
     * brand new one into the network if the original doesn't exist).
     * @param client The AnDidClient which the host will be updated through (includes owner)
     * @param provisionedDevice The device record which contains the network id.
     * @param callback Optional callback
     */
    private void updateBoxId(AnDidClient client, UiDevice provisionedDevice, Function<SuccessResponse, Void> callback) {
        long networkId = provisionedDevice.getNetworkId();

        if (client != null) {
            AnNetwork network = client.getManager().findNetwork(networkId);

            // A network that cannot be found counts as the boxId being unknown.
            final boolean boxIdKnown = network != null && isBoxIdInNetwork(provisionedDevice.getBoxId(), network);

            // An update is sent when the boxId is new or not yet in the network. Otherwise the
            // callback gets a successful response and no request is made.
            if (provisionedDevice.isNewBoxId() || !boxIdKnown) {
                Log.i(TAG, String.format("BoxId is allegedly new or not in network: %s", provisionedDevice.getBoxId()));
                client.getApiClient().updateBoxId(client.getClientId(), network, provisionedDevice, client.getEntityKeys(), callback);
            } else {
                reportError("updateBoxId", "Device does not have a new boxId; continuing with true SuccessResponse.");
                SuccessResponse isSaved = new SuccessResponse();
                isSaved.setSuccess(true);
                callback.apply(isSaved);
            }
        } else {
            reportError("client", "Problem getting an api client; continuing with null SuccessResponse.");
            callback.apply(null);
        }
    }

    /**
     * Common way to form the AdamNet user name string for the ClearAN API.
     * @param provisionedDevice A device which has the correct identification to produce a AdamNet user name string.
     * @return The AdamNet username string used to identify human-readability of the device.
     */
    private String getAnUserName(UiDevice provisionedDevice) {
        // For example, parent "Family", name "Tablet" and alias "Kids" give "Family: Tablet Kids".
        // A null part is rendered as "null".
        return String.format("%s: %s %s", provisionedDevice.getParentName(), provisionedDevice.getName(), provisionedDevice.getAlias());
    }

    /**
     * Save deleted circle to the home server and remove it from the memory representation of circles for the device.
     * @param parentDid The parent DID of the object being deleted
     * @param targetCircleDid The DID of the circle being deleted
     * @param callback Function which accepts a SuccessResponse
     */
    public void deleteDeviceFromHomeServer(String parentDid, String targetCircleDid, Function<SuccessResponse, Void> callback) {
        PolicyHierarchy parentMatch = findPolicyHierarchy(parentDid);
        Log.d(TAG, String.format("Deleting device DID=%s from home server for owner %s and DID=%s ", targetCircleDid, parentMatch, parentDid));

        if (parentMatch != null) {
            final ManagedCircle policyFrom = parentMatch.getManagedCircle();
            // The member is removed in memory before saving. The response reflects only whether
            // the save returned a circle, and the children are reinitialized either way.
            policyFrom.removeCircle(targetCircleDid);
            policyFrom.saveMembers((Circle managedCircle) -> {
                SuccessResponse isRemoved = new SuccessResponse();
                isRemoved.setSuccess(managedCircle != null);
                parentMatch.reinitializeChildren();
                callback.apply(isRemoved);
                return null;
            });
        } else {
            reportError("deleteDeviceFromHomeServer", "Could not find the policy hierarchy that owns the device; so can't delete it.");
            callback.apply(null);
        }
    }

    public void anDeleteAccount(UiDevice deviceToDelete, Function<AnMessageResponse, Void> callback) {
        DidKeys didKeys = getDidKeys(deviceToDelete, false);

        getAnDidClient(didKeys, getAnUserName(deviceToDelete), deviceToDelete, (AnDidClient client) -> {
            if (client != null) {
                final ApiClient api = client.getApiClient();

                api.deleteClient(client.getClientId(), (AnMessageResponse response) -> {
                    if (response != null) {
                        // The cached DID client is dropped only when the delete returned a
                        // response.
                        anDidClients.remove(didKeys.getDid());
                    }

                    callback.apply(response);

                    return null;
                });
            } else {
                reportError("anDeleteAccount:getAnDidClient", "Can't get a DID client to remove the device with.");
                callback.apply(null);
            }

            return null;
        });
    }

    /**
     * Register the device on AdamNet by obtaining an AnDidClient for its derived keys.
     * @param provisionedDevice The device which should be registered onto its home network, if it exists
     * @param callback Optional callback which accepts an AnDidClient
     */
    private void anRegistration(UiDevice provisionedDevice, Function<AnDidClient, Void> callback) {
        DidKeys didKeys = getDidKeys(provisionedDevice);

        getAnDidClient(didKeys, getAnUserName(provisionedDevice), provisionedDevice, (AnDidClient clientDevice) -> {
            callback.apply(clientDevice);

            return null;
        });
    }

    /////////////////////////////////////////
    // Synchronize Device with Home Server //
    /////////////////////////////////////////

    /**
     * Save the device to the home server and pass the resulting Device to the callback.
     * @param newDevice The device which should be saved to the home server.
     * @param callback Optional callback which accepts a Device.
     */
    private void saveDeviceToHomeServer(UiDevice newDevice, Function<Device, Void> callback) {
        savePolicyToHomeServer(newDevice, "Device", (ManagedCircle deviceCircle) -> {
            callback.apply((Device) deviceCircle);
            return null;
        });
    }

    private void checkAllProfilesProcessed(Device updatedDevice, List<AnProfile> updatedProfiles, int numExpected,
                                           Function<DevicePolicyUpdateResponse, Void> callback) {
        Log.d(TAG, String.format("Checking whether all profiles have been processed: %d vs %d.", updatedProfiles.size(), numExpected));

        // The callback fires only when the list size equals numExpected exactly. Every profile
        // must therefore add exactly one entry (saved, skipped or null) for a response to be
        // delivered. A null entry anywhere sets success to false.
        if (updatedProfiles.size() == numExpected) {
            DevicePolicyUpdateResponse response = new DevicePolicyUpdateResponse(updatedDevice);
            response.setSuccess(!updatedProfiles.contains(null));
            response.setSavedProfiles(updatedProfiles);
            callback.apply(response);
        }
    }

    private void saveProfile(Device updatedDevice, ApiClient api, AnProfile profile, List<AnProfile> updatedProfiles,
                             Function<DevicePolicyUpdateResponse, Void> callback) {
        final int numExpected = updatedDevice.getProfileCount();

        if (profile.getMode() == AnProfileMode.schedule) {
            api.putSchedule(profile, (AnProfile savedProfile) -> {
                Log.d(TAG, "AnProfile saved to upstream AdamNet server: " + savedProfile);

                updatedProfiles.add(savedProfile);
                checkAllProfilesProcessed(updatedDevice, updatedProfiles, numExpected, callback);

                return null;
            });
        } else {
            api.putList(profile, (AnProfile savedProfile) -> {
                Log.d(TAG, "AnProfile saved to upstream AdamNet server: " + savedProfile);

                updatedProfiles.add(savedProfile);
                checkAllProfilesProcessed(updatedDevice, updatedProfiles, numExpected, callback);

                return null;
            });
        }
    }

    /**
     * Configure the global allow/block list bundles for a device from its circle policy and save them.
     * @param deviceDid Device ID associated with the lists to save.
     * @param anClient The AdamNet client the lists belong to.
     * @param circleOfTrust The policy which provides the scoped allow and block domains.
     * @param protectionLevel The protection level used to select the allowed domains.
     * @param callback Accepts the editor after saving, or null.
     */
    private void saveExplicitLists(String deviceDid, AnClient anClient, CirclePolicy circleOfTrust,
                                   UiPolicyContainer.ProtectionLevel protectionLevel,
                                   Function<ExplicitListEditor, Void> callback) {
        new ExplicitListEditor(this, deviceDid, anClient, protectionLevel, (ExplicitListEditor editor) -> {
            // The private ISP DNS configuration is applied before the bundles are set. The
            // whitelist bundle depends on the protection level; the blacklist bundle does not.
            PrivateDnsLists.configurePrivateIspDns(editor);

            editor.setBundle(AnProfileMode.global_wl, circleOfTrust.getScopedWlDomainsSet(this, protectionLevel));
            editor.setBundle(AnProfileMode.global_bl, circleOfTrust.getScopedBlDomainsSet(this));

            editor.saveLists(callback);

            return null;
        });
    }

    private String convertWithStream(Map<Long, ?> map) {
        // Renders the map for logging, for example {-2=415, -3=416}. An empty map gives {}.
        String mapAsString = map.keySet().stream()
                .map(key -> key + "=" + map.get(key))
                .collect(Collectors.joining(", ", "{", "}"));
        return mapAsString;
    }

    // Map key must be a temp. or 0 profileId; value is the real profileId
    private void updateScheduleBlocksProfileId(AnProfile profile, Map<Long, Long> profileIdMap) {
        AnSchedule schedule = profile.getSchedule();

        // Nothing is rewritten when the profile has no schedule or when no placeholder has been
        // resolved yet.
        if (schedule != null && profileIdMap.size() != 0) {
            Log.i(TAG, "Updating schedule blocks with new profileIds: " + convertWithStream(profileIdMap));

            for (AnScheduleBlock scheduleBlock : schedule.getTimes()) {
                // Only placeholder (negative) IDs are rewritten, and real IDs are left alone.
                // getOrDefault gives 0 for a placeholder with no mapping yet, and such a block
                // keeps its placeholder.
                if (scheduleBlock.getProfileId() < 0) {
                    Long realProfileId = profileIdMap.getOrDefault(scheduleBlock.getProfileId(), 0L);

                    if (realProfileId == null || realProfileId == 0) {
                        Log.d(TAG, "Schedule block's profileId could not be updated: " + scheduleBlock.getProfileId());
                        // Trying to set unknown profileIds to 0 would likely fail
                    } else {
                        scheduleBlock.setProfileId(realProfileId);
                    }
                }
            }

            // The current and default profile IDs follow the same rule as the blocks: they are
            // replaced only when negative and mapped to a non-zero real ID.
            if (schedule.getCurrentProfileId() < 0) {
                Long realProfileId = profileIdMap.getOrDefault(schedule.getCurrentProfileId(), 0L);
                if (realProfileId != null && realProfileId != 0) {
                    schedule.setCurrentProfileId(realProfileId);
                }
            }

            if (schedule.getDefaultProfileId() < 0) {
                Long realProfileId = profileIdMap.getOrDefault(schedule.getDefaultProfileId(), 0L);
                if (realProfileId != null && realProfileId != 0) {
                    schedule.setDefaultProfileId(realProfileId);
                }
            }
        }
    }

    private void saveDeviceProfiles(Device updatedDevice, AnNetwork network, AnDidClient client,
                                    Function<DevicePolicyUpdateResponse, Void> callback) {
        List<AnProfile> updatedProfiles = new ArrayList<>();
        AnProfile[] updateProfiles = updatedDevice.getCirclePolicy().getProfiles();

        // With no profiles, the check runs with an empty list and an expected count of 0, so the
        // callback gets a successful response at once.
        if (updateProfiles == null || updateProfiles.length == 0) {
            checkAllProfilesProcessed(updatedDevice, updatedProfiles, 0, callback);
            return;
        }

        ApiClient api = client.getApiClient();

        CirclePolicy circlePolicy = updatedDevice.getCirclePolicy();

        int updatedProfileLength = updateProfiles.length;
        // Profiles are packed in a fixed order: the no-internet profile, then whitelists, then
        // blacklists, then schedules. This means the loop below visits every profile a schedule
        // can point at before it reaches the schedule. The array has as many slots as
        // getProfiles() returned, so the packed entries must not outnumber it. Trailing slots that
        // stay unused remain null and are skipped.
        AnProfile[] profiles = new AnProfile[updatedProfileLength]; // Reordered profiles where links are considered

        int profileCounter = 0;
        AnProfile noInternet = circlePolicy.getNoInternetPolicy();
        AnProfile origWl = null;

        if (noInternet != null) {
            profiles[profileCounter] = noInternet;
            profileCounter = profileCounter + 1;
        }

        if (circlePolicy.getWhiteLists().length == 1) {
            // Record the whitelist which would otherwise be set as the default profile in multiple list scenarios
            origWl = circlePolicy.getWhiteLists()[0];
        }

        for (AnProfile wlProfile : circlePolicy.getWhiteLists()) {
            if (wlProfile != null) {
                profiles[profileCounter] = wlProfile;
                profileCounter = profileCounter + 1;
            }
        }

        for (AnProfile blProfile : circlePolicy.getBlackLists()) {
            if (blProfile != null) {
                profiles[profileCounter] = blProfile;
                profileCounter = profileCounter + 1;
            }
        }

        for (AnProfile scheduleProfile : circlePolicy.getSchedules()) {
            if (scheduleProfile != null) {
                profiles[profileCounter] = scheduleProfile;
                profileCounter = profileCounter + 1;
            }
        }

        // This map is only used for schedule profiles
        Map<Long, Long> profileIdMap = new HashMap<>();

        for (int i = 0; i < updatedProfileLength; i++) {
            AnProfile profile = profiles[i];

            if (profile == null) {
                continue;
            }

            // Negative profile IDs are temporary placeholders, and 0 here means there is no
            // placeholder to map. Once the real ID is known, the pair goes into profileIdMap. For
            // example, a whitelist with -2 matched on the network as 415 gives {-2=415}, and a
            // later schedule block pointing at -2 is rewritten to 415.
            long tempProfileId = profile.getProfileId() < 0 ? profile.getProfileId() : 0;
            Log.d(TAG, "Working on saving profile " + profile.getName());

            // Each profile is bound to the target network before matching, so the match, creation
            // and save all happen against that network.
            profile.setNetwork(network);

            if (profile.getMode().equals(AnProfileMode.schedule)) {
                // Schedules are handed the no-internet profile, plus the whitelist when there is
                // exactly one, so their references can be resolved before saving.
                profile.getSchedule().updateProfileIds(noInternet, origWl);
            }

            AnProfileSummary match = profile.matchNetworkProfile(); // Won't be created on backend if doesn't exist

            if (match != null) {
                Log.d(TAG, "Found network match for existing profile as " + match.getName());
                profile.setProfileId(match.getProfileId());

                // Don't need to update the no internet profile
                if (profile.getName().toLowerCase().contains("no internet")) {
                    Log.d(TAG, "Skipping no internet policy update since its contents never change.");
                    // A skipped no-internet profile still adds one entry, otherwise the completion
                    // check could never reach the expected total.
                    updatedProfiles.add(profile);
                    checkAllProfilesProcessed(updatedDevice, updatedProfiles, updateProfiles.length, callback);
                } else {
                    // Need to keep track of new profileIds for schedule profiles in order
                    if (tempProfileId != 0) {
                        profileIdMap.put(tempProfileId, match.getProfileId());
                    }

                    if (profile.getMode().equals(AnProfileMode.schedule)) {
                        updateScheduleBlocksProfileId(profile, profileIdMap);
                    }

                    saveProfile(updatedDevice, api, profile, updatedProfiles, callback);
                }
            } else {
                Log.d(TAG, "Found null network match for profile. Creating new profile for " + profile.getName());
                // Profile creation is asynchronous, so the loop moves on to the next profile
                // before this callback runs. A failed creation adds a null entry. That entry still
                // counts toward the expected total, but it makes the final response unsuccessful.
                network.createProfile(profile.getMode(), profile.getName(), (AnProfile profile1) -> {
                    if (profile1 != null) {
                        Log.d(TAG, String.format("Profile %s was created successfully; updating it with latest settings.", profile1.getName()));
                        profile.setProfileId(profile1.getProfileId());

                        // Need to keep track of new profileIds for schedule profiles in order
                        if (tempProfileId != 0) {
                            profileIdMap.put(tempProfileId, profile.getProfileId());
                        }

                        if (profile.getMode().equals(AnProfileMode.schedule)) {
                            updateScheduleBlocksProfileId(profile, profileIdMap);
                        }

                        saveProfile(updatedDevice, api, profile, updatedProfiles, callback);
                    } else {
                        Log.d(TAG, String.format("Profile creation failed for %s", profile.getName()));
                        updatedProfiles.add(profile1);

                        checkAllProfilesProcessed(updatedDevice, updatedProfiles, updateProfiles.length, callback);
                    }

                    return null;
                });
            }
        }
    }

    private void applyDeviceUpdateFailure(Device updatedDevice, Function<DevicePolicyUpdateResponse, Void> callback) {
        DevicePolicyUpdateResponse failResponse = new DevicePolicyUpdateResponse(updatedDevice);
        failResponse.setSuccess(false);
        callback.apply(failResponse);
    }

    private void cleanHostsList(AnDidClient client, long networkId, Function<AnHost[], Void> callback) {
        final ApiClient api = client.getApiClient();
        api.lsHosts(client.getClientId(), networkId, (AnHost[] hosts) -> {
            // A null or empty host array is passed to the callback unchanged, and nothing is
            // removed.
            if (hosts != null && hosts.length > 0) {
                // The latch counts one per host, whether kept or removed, so it reaches zero once
                // every host has been handled.
                CountDownLatch latch = new CountDownLatch(hosts.length);
                List<AnHost> cleanedHosts = new ArrayList<>();
                AtomicBoolean isFinished = new AtomicBoolean(false);

                String inBandMac = SystemProperties.getInBandMac();

                for (AnHost apiHost : hosts) {
                    // Only hosts whose MAC equals the in-band MAC from SystemProperties are kept;
                    // every other host is removed from the network. Each host must report a
                    // non-null MAC.
                    if (!apiHost.getMac().equals(inBandMac)) {
                        Log.d(TAG, String.format("In-band MAC %s does not match host MAC %s; removing.", inBandMac, apiHost.getMac()));
                        api.rmHost(client.getClientId(), networkId, apiHost.getHostId(), (AnMessageResponse msgResponse) -> {
                            latch.countDown();
                            if (latch.getCount() == 0 && isFinished.compareAndSet(false, true)) {
                                callback.apply(cleanedHosts.toArray(new AnHost[]{}));
                            }

                            return null;
                        });
                    } else {
                        Log.d(TAG, "In-band MAC matches on host matches " + inBandMac);
                        cleanedHosts.add(apiHost);
                        latch.countDown();
                        if (latch.getCount() == 0 && isFinished.compareAndSet(false, true)) {
                            callback.apply(cleanedHosts.toArray(new AnHost[]{}));
                        }
                    }
                }
            } else {
                callback.apply(hosts);
            }

            return null;
        });
    }

    /**
     * Once {@link #saveDeviceProfiles(Device, AnNetwork, AnDidClient, Function)} completes with profiles and
     * list pieces, then the policy in its final form (including blwlDomains) can be used to set the host profile.
     * This must be done to properly update the state of the system policy when matching network lists to policies.
     * @param profileId The ID of the profile used to assign to hosts
     * @param client The api client created from this device.
     * @param network The network to which the updateDevices should be made
     * @param callback Return a the updated devices and any problems with this action.
     */
    private void setHostProfile(long profileId, AnDidClient client, AnNetwork network, DevicePolicyUpdateResponse policyUpdateResponse,
                                Function<DevicePolicyUpdateResponse, Void> callback) {
        ApiClient api = client.getApiClient();

        cleanHostsList(client, network.getNetworkId(), (AnHost[] hosts) -> {
            if (hosts != null && hosts.length > 0) {
                CountDownLatch updateLatch = new CountDownLatch(hosts.length);

                for (AnHost deviceHost : hosts) {
                    // Every host is given full log access and the chosen profile before it is
                    // sent; the host object is changed in place.
                    if (!deviceHost.getLogs().equals(AnLogAccess.all)) {
                        Log.d(TAG, "Setting host log access to `all` for " + deviceHost.getHostId());
                        deviceHost.setLogs(AnLogAccess.all);
                    }

                    deviceHost.setProfileId(profileId);
                    Log.d(TAG, String.format("Updating hosts assigned profileId to %d.", profileId));
                    api.updateHost(client.getClientId(), network.getNetworkId(), deviceHost, (AnMessageResponse updateResponse) -> {
                        Log.d(TAG, String.format("Finished updating host to %d (%d/%d)", profileId, updateLatch.getCount(), hosts.length));

                        // An update counts as successful only when the response carries a message
                        // that does not contain "error" in any letter case. A null response, a
                        // null message or an error message is recorded as a null IP entry.
                        if (updateResponse != null && updateResponse.getMessage() != null && !updateResponse.getMessage().toLowerCase().contains("error")) {
                            Log.d(TAG, "Host update successful for " + deviceHost.getHostId());
                            policyUpdateResponse.addHostIps(deviceHost.getIps());
                        } else if (updateResponse != null) {
                            // Received an error; flag by setting null host + error message
                            policyUpdateResponse.addHostIps(null);
                            policyUpdateResponse.setErrorMessage(updateResponse.getMessage());
                            Log.d(TAG, String.format("Host %s produced an error on update", deviceHost.getHostId()));
                        } else {
                            Log.d(TAG, "Unknown status of host update; treating as failure for host " + deviceHost.getHostId());
                            policyUpdateResponse.addHostIps(null);
                        }

                        updateLatch.countDown();

                        if (updateLatch.getCount() == 0) {
                            Log.d(TAG, "Final host finished updating or failed; firing callback.");
                            // The overall result is a success only when the number of IP entries
                            // equals the number of hosts and none of them is null.
                            policyUpdateResponse.setSuccess(policyUpdateResponse.getHostIps().size() == hosts.length
                                    && !policyUpdateResponse.getHostIps().contains(null));
                            callback.apply(policyUpdateResponse);
                        }

                        return null;
                    });
                }
            } else {
                // With no hosts to update, the response is marked as a retry failure because the
                // device has not checked in yet.
                policyUpdateResponse.setSuccess(false);
                policyUpdateResponse.setFailureMode(UpdateFailureMode.retry);
                policyUpdateResponse.setErrorMessage("No device hosts available to update policy for... Wait for device to check-in.");
                callback.apply(policyUpdateResponse);
            }

            return null;
        });
    }

    /**
     * Generally called to get the DNS blocklist settings for a given device so that they can be reviewed or amended.
     * @param provisionedDevice The details of the device which will be queried for lists to edit.
     * @param callback Callback function which accepts an {@link ExplicitListEditor}.
     */
    public void getExplicitListEditor(UiDevice provisionedDevice, Function<ExplicitListEditor, Void> callback) {
        // getDidKeys also writes the derived DID into provisionedDevice.
        getAnDidClient(getDidKeys(provisionedDevice), getAnUserName(provisionedDevice), provisionedDevice, (AnDidClient client) -> {
            if (client != null) {
                new ExplicitListEditor(this, provisionedDevice.getDid(), client.getClient(), provisionedDevice.getProtectionLevel(), callback);
            } else {
                Log.d(TAG, "Couldn't obtain an AnDidClient; can't create explicit list editor.");
                callback.apply(null);
            }
            return null;
        });
    }

    /**
     * Main method for saving the state of the Device to ClearAN.
     *
     * Saving a device to ClearAN does the following:
     * 1) Saves the explicit allow/block lists for the device.
     * 2) Chooses a default profile and saves the device's CirclePolicy profiles.
     * 3) Updates the device's hosts with the assigned profileId and log access.
     * @param updatedDevice The device which should be saved to ClearAN
     * @param callback The callback which will receive a {@link DevicePolicyUpdateResponse}.
     *
     */
    public void saveToAdamNet(Device updatedDevice, Function<DevicePolicyUpdateResponse, Void> callback) {
        // We have to do this conversion first.
        UiDevice provisionedDevice = (UiDevice) updatedDevice.getCirclePolicy().toPolicyContainer();
        // getDidKeys also writes the derived DID back into provisionedDevice.
        DidKeys didKeys = getDidKeys(provisionedDevice);

        Log.d(TAG, String.format("Saving device %s to AdamNet", didKeys.getDid()));

        getAnDidClient(didKeys, getAnUserName(provisionedDevice), provisionedDevice, (AnDidClient client) -> {
            if (client == null) {
                applyDeviceUpdateFailure(updatedDevice, callback);
                return null;
            }

            // The device's own network is tried first. If it is not found, the client's first
            // network is used instead.
            AnNetwork network = client.getManager().findNetwork(updatedDevice.getNetworkId());
            if (network == null) {
                long firstId = client.getClient().getFirstNetworkId();
                network = client.getManager().findNetwork(firstId);
            }

            final AnNetwork finalNetwork = network;

            if (finalNetwork != null) {
                Log.d(TAG, String.format("Found network %d for device with %s", finalNetwork.getNetworkId(), updatedDevice.getDid()));

                saveExplicitLists(updatedDevice.getDid(), client.getClient(), updatedDevice.getCirclePolicy(), provisionedDevice.getProtectionLevel(), (ExplicitListEditor explicitListEditor) -> {
                    if (explicitListEditor != null) {
                        Log.d(TAG, "Explicit list saves successful; continuing with saving device profiles.");

                        // Bundle IDs from the explicit lists just saved are prepended before any
                        // default profile is chosen, so the profiles saved below carry them.
                        updatedDevice.getCirclePolicy().prependBundleIds(explicitListEditor.getBundleIds(updatedDevice.getDid()));

                        CirclePolicy circlePolicy = updatedDevice.getCirclePolicy();

                        // Default-profile precedence: the first schedule comes first. Next is the
                        // first whitelist, but only when the protection level is neither MEDIUM
                        // nor LOW. Last is the first blacklist. A schedule's ID is taken even
                        // while it is still a negative placeholder; whitelist and blacklist IDs
                        // are taken only when positive.
                        if (circlePolicy.getSchedules().length > 0) {
                            AnProfile defProfile = circlePolicy.getSchedules()[0];
                            //noinspection ConstantConditions
                            Log.i(TAG, String.format("Setting schedule profile with id %d as default.", defProfile.getProfileId()));
                            circlePolicy.setDefaultProfile(defProfile.getProfileId());
                        } else if (provisionedDevice.getProtectionLevel() != UiPolicyContainer.ProtectionLevel.MEDIUM
                                && provisionedDevice.getProtectionLevel() != UiPolicyContainer.ProtectionLevel.LOW
                                && circlePolicy.getWhiteLists().length > 0) {
                            AnProfile defProfile = circlePolicy.getWhiteLists()[0];
                            Log.i(TAG, String.format("Setting whitelist profile with id %d as default.", defProfile.getProfileId()));
                            if (defProfile.getProfileId() > 0) {
                                // Negative profile ids are temporary and can't be stored.
                                circlePolicy.setDefaultProfile(defProfile.getProfileId());
                            }
                        } else if (circlePolicy.getBlackLists().length > 0) {
                            AnProfile defProfile = circlePolicy.getBlackLists()[0];
                            Log.i(TAG, String.format("Setting blacklist profile with id %d as default.", defProfile.getProfileId()));
                            if (defProfile.getProfileId() > 0) {
                                // Negative profile ids are temporary and can't be stored.
                                circlePolicy.setDefaultProfile(defProfile.getProfileId());
                            }
                        }

                        /*
                         * Only set the default profile if it hasn't been set or has no default bundle yet.
                         */
                        if (circlePolicy.getDefaultProfile() == null || circlePolicy.getDefaultProfile().getDefaultBundleId() == 0) {
                            // pickDefaultProfile runs only when no default exists yet. A default
                            // that merely lacks a bundle keeps its profile and only gets the
                            // device's default bundle ID applied below.
                            if (circlePolicy.getDefaultProfile() == null) {
                                circlePolicy.pickDefaultProfile();
                            }

                            Log.d(TAG, "Zeroth WL doesn't have a profile ID; selecting best existing profile.");
                            long defaultProfileId = updatedDevice.getDefaultBundleId();
                            Log.i(TAG, String.format("Using pre-fetched %d as the default profile Id.", defaultProfileId));
                            circlePolicy.setDefaultProfile(defaultProfileId);
                            updatedDevice.getCirclePolicy().setDefaultProfile(defaultProfileId);
                        }

                        saveDeviceProfiles(updatedDevice, finalNetwork, client, (DevicePolicyUpdateResponse policyUpdateResponse) -> {
                            policyUpdateResponse.setBlDomains(updatedDevice.getCirclePolicy().getBlDomains());
                            policyUpdateResponse.setWlDomains(updatedDevice.getCirclePolicy().getWlDomains());

                            // The host profile is chosen after the profiles were saved, so
                            // resolved IDs are available by then. getAnyProfileId stays in effect
                            // when neither the schedule branch nor the whitelist branch applies.
                            long assignedProfileId = policyUpdateResponse.getAnyProfileId();

                            if (circlePolicy.getSchedules().length > 0) {
                                assignedProfileId = circlePolicy.getSchedules()[0].getProfileId();
                                Log.i(TAG, String.format("Using schedule profile with id %d as host profile.", assignedProfileId));
                            } else if (provisionedDevice.getProtectionLevel() != UiPolicyContainer.ProtectionLevel.MEDIUM
                                    && provisionedDevice.getProtectionLevel() != UiPolicyContainer.ProtectionLevel.LOW
                                    && circlePolicy.getWhiteLists().length > 0) {
                                assignedProfileId = circlePolicy.getWhiteLists()[0].getProfileId();
                                Log.i(TAG, String.format("Using whitelist profile with id %d as host profile.", assignedProfileId));
                            } else if (circlePolicy.getBlackLists().length > 0) {
                                AnProfile defProfile = circlePolicy.getBlackLists()[0];
                                Log.i(TAG, String.format("Setting blacklist profile with id %d as default.", defProfile.getProfileId()));
                                if (defProfile.getProfileId() > 0) {
                                    // Negative profile ids are temporary and can't be stored.
                                    circlePolicy.setDefaultProfile(defProfile.getProfileId());
                                }
                            }

                            // Only a positive ID can be assigned to hosts. A 0 or a placeholder
                            // ends the save as a failure.
                            if (assignedProfileId > 0) {
                                Log.d(TAG, String.format("We have a valid host profile %d; setting it for AnDidClient.", assignedProfileId));
                                setHostProfile(assignedProfileId, client, finalNetwork, policyUpdateResponse, callback);
                            } else {
                                Log.e(TAG, "Could not find a valid profile to assign to the host devices.");
                                applyDeviceUpdateFailure(updatedDevice, callback);
                            }

                            return null;
                        });
                    } else {
                        Log.w(TAG, "Saving explicit lists to upstream server failed.");
                        applyDeviceUpdateFailure(updatedDevice, callback);
                    }

                    return null;
                });
            } else {
                Log.e(TAG, "Couldn't find the network that this device is configured by.");
                applyDeviceUpdateFailure(updatedDevice, callback);
            }

            return null;
        });
    }

    /***
     * Produce a boxId from the SHA-256 hash of a seed value followed by a newline.
     * @param seedValue The value to use to seed this
     * @return The lowercase hex digest
     */
    public String getAssignedBoxId(String seedValue) {
        // The seed gets a trailing newline before hashing, so "abc" is hashed as the four bytes
        // "abc\n". The result is always 64 lowercase hex characters. getBytes() uses the platform
        // default charset.
        String boxId = LazySodium.toHex(Sha256.sha256(String.format("%s\n", seedValue).getBytes())).toLowerCase();
        Log.d(TAG, String.format("Created assigned boxId via Sha256 hash of %s -> %s", seedValue, boxId));
        return boxId;
    }

    /**
     * Delete a circle from the home server.
     * @param targetPolicy The parent ID and DID of the policy to delete.
     * @param callback Accepts the result of the delete operation with a SuccessResponse. An AnMessageResponse will not
     *                 be produced.
     */
    public void deleteCircleFromHomServer(UiPolicyContainer targetPolicy, final Function<SuccessResponse, Void> callback) {
        final PolicyHierarchy currentPolicy = findPolicyHierarchy(targetPolicy.getDid());
        final ManagedCircle managedCircle = currentPolicy == null ? null : currentPolicy.getManagedCircle();

        // With no matching hierarchy or circle, an unsuccessful response is returned without
        // contacting the server.
        if (managedCircle == null) {
            SuccessResponse isRemoved = new SuccessResponse();
            isRemoved.setSuccess(false);
            callback.apply(isRemoved);
        } else {
            managedCircle.delete((SuccessResponse deleteResponse) -> {
                if (deleteResponse.isSuccess()) {
                    PolicyHierarchy parentMatch;

                    // The circle leaves circles before its parent is updated. Policies are
                    // re-merged after the parent's members have been saved, or at once when
                    // there is no parent DID.
                    this.circles.remove(managedCircle.circle);

                    if (targetPolicy.getParentDid() != null) {
                        parentMatch = findPolicyHierarchy(targetPolicy.getParentDid());

                        if (parentMatch != null) {
                            final ManagedCircle managedParentCircle = parentMatch.getManagedCircle();
                            managedParentCircle.removeCircle(managedCircle.circle);
                            managedParentCircle.saveMembers((Circle managedParentEntityCircle) -> {
                                SuccessResponse updateSuccess = new SuccessResponse();

                                if (managedParentEntityCircle != null) {
                                    mergeCirclePolicies();
                                    updateSuccess.setSuccess(true);
                                } else {
                                    updateSuccess.setSuccess(false);
                                }

                                callback.apply(updateSuccess);

                                return null;
                            });
                        } else {
                            callback.apply(deleteResponse);
                        }
                    } else {
                        mergeCirclePolicies();
                        callback.apply(deleteResponse);
                    }
                } else {
                    callback.apply(deleteResponse);
                }

                return null;
            });
        }
    }

    public void savePolicyToHomeServer(UiPolicyContainer managedPolicy, String type, Function<ManagedCircle, Void> callback) {
        PolicyHierarchy currentPolicy = findPolicyHierarchy(managedPolicy.getDid());
        ManagedCircle managedCircle = currentPolicy == null ? null : currentPolicy.getManagedCircle();

        // A null type ends with a null callback before anything is created or written.
        if (type == null) {
            callback.apply(null);
            return;
        }

        if (managedCircle == null) {
            // Type names are matched exactly and case-sensitively. For a new circle, any other
            // value leaves the circle null, and the method returns below without calling back.
            switch (type) {
                case "Family":
                    managedCircle = family(managedPolicy.getName());
                    break;

                case "Location":
                    managedCircle = location(managedPolicy.getName());
                    break;

                case "Person":
                    managedCircle = person(managedPolicy.getName());
                    break;

                case "Device":
                    final UiDevice provisionedDevice = (UiDevice) managedPolicy;
                    if (provisionedDevice.getNetworkId() > 0) {
                        managedCircle = device(provisionedDevice, provisionedDevice.getNetworkId(), null);
                    } else {
                        // It is not on the network yet; must revisit initializeAdamNet
                        callback.apply(null);
                        return;
                    }

                    break;
            }
        } else {
            // An existing circle is converted to the requested kind; an unrecognised type keeps it
            // as it is.
            switch (type) {
                case "Family":
                    managedCircle = managedCircle.asFamily();
                    break;

                case "Location":
                    managedCircle = managedCircle.asLocation();
                    break;

                case "Person":
                    managedCircle = managedCircle.asPerson();
                    break;

                case "Device":
                    managedCircle = managedCircle.asDevice();
                    break;
            }
        }

        if (managedCircle == null) {
            Log.d(TAG, "Circle policy being saved to home server is null.");
            return;
        }

        // The circle policy is built from the container and linked back to its managed circle
        // before any write starts.
        managedCircle.circle.createCirclePolicy(managedPolicy);
        managedCircle.circle.getPolicy().setManagedCircle(managedCircle);

        if (managedPolicy.getParentDid() != null) {
            // Try to use pre-registered parent
            PolicyHierarchy parentMatch = findPolicyHierarchy(managedPolicy.getParentDid());

            if (parentMatch != null) {
                final ManagedCircle managedParentCircle = parentMatch.getManagedCircle();

                try {
                    // Parent membership is only added in memory here. It is persisted by
                    // saveMembers after the API update succeeds. A failure to add is only logged.
                    managedParentCircle.addCircle(
                            managedCircle.circle,
                            "",
                            new ArrayList<>(),
                            managedCircle.circle.getCircleType()
                    );
                } catch (CircleNotEnsuredException e) {
                    Log.e(TAG, "Couldn't auto-add the circle to its parent...");
                }
            }
        }

        /*
         * Create insert actions for local database, but only invoke the write action no matter which one succeeds first.
         * Success is not a good indicator of API write success. (The API response will merge circles if it succeeds.)
         */
        final ManagedCircle fCircle = managedCircle;
        // The local database write and the API update run concurrently. Whichever succeeds first
        // adopts the circle DID, adds the circle to circles and re-merges. This flag stops the
        // other one from merging a second time.
        AtomicBoolean circlesMerged = new AtomicBoolean(false);

        Completable localDbWriteAction = Injection.provideCircleDataSource(
                getApplicationContext()
            ).insertCircle(managedCircle.circle, this)
                .subscribeOn(Schedulers.io());

        localDbWriteAction.subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, String.format("Starting local database circle save for %s", fCircle.getDid()));
            }

            @Override
            public void onComplete() {
                Log.i(TAG, String.format("Local database circle save for %s completed", fCircle.getDid()));

                // The callback is left to the API update below, so callers hear of a save once.
                if (circlesMerged.compareAndSet(false, true)) {
                    executor.post(() -> {
                        managedPolicy.setDid(fCircle.circle.getDid());
                        circles.addUniqueOrUpdate(fCircle.circle);
                        mergeCirclePolicies();
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.format("Error during local database circle save for %s", fCircle.getDid()));
                reportError("dao.insertCircleOnPolicySave", "Error trying local database circle save with savePolicyToHomeServer", e);
            }
        });

        managedCircle.update(managedPolicy, (Circle saved) -> {
            if (saved != null) {
                if (circlesMerged.compareAndSet(false, true)) {
                    managedPolicy.setDid(saved.getDid());
                    circles.addUniqueOrUpdate(saved);
                    mergeCirclePolicies();
                }

                // The parent is looked up again because the merge just above can rebuild the
                // hierarchy.
                PolicyHierarchy updateParentMatch = findPolicyHierarchy(managedPolicy.getParentDid()); // Find AGAIN for latest information

                if (updateParentMatch != null) {
                    final ManagedCircle managedParentCircle = updateParentMatch.getManagedCircle();
                    managedParentCircle.saveMembers((Circle managedParentEntityCircle) -> {
                        if (managedParentEntityCircle != null) {
                            mergeCirclePolicies();
                            callback.apply(fCircle);
                        } else {
                            Log.d(TAG, "Failed saving member.");
                            callback.apply(null);
                        }

                        return null;
                    });
                } else {
                    // With no parent hierarchy, the save counts as a success only when the parent
                    // is this manager's own signing DID, that is, a top-level circle. A circle
                    // with no parent DID is treated as top-level too.
                    if (managedPolicy.getParentDid() == null || managedPolicy.getParentDid().equals(signingKeys.getDid())) {
                        callback.apply(fCircle);
                    } else {
                        Log.d(TAG, "Parent DID does not equal signing keys did");
                        callback.apply(null);
                    }
                }
            } else {
                Log.d(TAG, "Updating circle at home server failed.");
                callback.apply(null);
            }

            return null;
        });
    }
}
