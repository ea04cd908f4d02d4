/*
 * Collects resolver log entries into one growing list and publishes copies of it to an
 * IAnLogViewer and a LiveData. checkLatestLogs drives the flow: it signals onDownloading, requests
 * logs with the token, and appends any entries under the list's lock. It then sends the snapshot
 * to both outputs and ends with onQueueCheck. start, stop and isRunning only manage a flag for
 * callers; the fetch never reads it.
 */
package com.dranoren.an;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnLogParser {

    private final List<AnLogEntry> rolling;
    private final ApiClient api;
    private final IAnLogViewer viewer;
    private final String token;
    private boolean running;
    private final MutableLiveData<List<AnLogEntry>> mutableLiveData = new MutableLiveData<>();

    /**
     * The two sets cover eighteen of the nineteen response codes; PublicSuffix is in neither.
     */
    static public Set<AnLogResponseCode> allowedCodes = new HashSet<>();
    static public Set<AnLogResponseCode> blockedCodes = new HashSet<>();

    static {
        allowedCodes.addAll(Arrays.asList(
            AnLogResponseCode.ISP,
            AnLogResponseCode.Relocation,
            AnLogResponseCode.DefaultTreatment,
            AnLogResponseCode.WL,
            AnLogResponseCode.Forward,
            AnLogResponseCode.Authoritative,
            AnLogResponseCode.Proxy,
            AnLogResponseCode.Hosts,
            AnLogResponseCode.Internal,
            AnLogResponseCode.Default
        ));
        blockedCodes.addAll(Arrays.asList(
            AnLogResponseCode.Unknown,
            AnLogResponseCode.BLLocal,
            AnLogResponseCode.BL,
            AnLogResponseCode.Override,
            AnLogResponseCode.NotFound,
            AnLogResponseCode.DTTS,
            AnLogResponseCode.WLNotOnList,
            AnLogResponseCode.System
        ));
    }

    public AnLogParser(String token, IAnLogViewer viewer) {
        this.viewer = viewer;
        this.api = new ApiClient(null, null);
        this.token = token;
        // A new parser is already marked running before start is called.
        this.running = true;
        this.rolling = new ArrayList<>();
    }

    public void start() {
        this.running = true;
        // start does not fetch by itself; it hands control to the viewer through onQueueCheck.
        viewer.onQueueCheck();
    }

    public void stop() {
        this.running = false;
    }

    /**
     * Uses setValue, which LiveData requires on the main thread, unlike the postValue in
     * checkLatestLogs.
     */
    public void clear() {
        synchronized (this.rolling) {
            this.rolling.clear();
        }
        this.mutableLiveData.setValue(new ArrayList<>());
    }

    public boolean isRunning() {
        return running;
    }

    public void checkLatestLogs() {
        viewer.onDownloading();
        this.api.queryResolverLogs(this.token, rl -> {
            viewer.onCompleted();
            // A null or empty reply skips the update, but onQueueCheck below still runs, so the
            // viewer hears back after every reply.
            if (null != rl && rl.getEntries().length > 0) {
                List<AnLogEntry> snapshot;
                synchronized (rolling) {
                    rolling.addAll(Arrays.asList(rl.getEntries()));
                    // Copying inside the lock keeps the viewer and LiveData off the list that
                    // later replies modify.
                    snapshot = new ArrayList<>(rolling);
                }
                viewer.onUpdate(snapshot);
                // postValue is used because this runs on the response callback thread. A fresh
                // copy of the list is posted each time.
                this.mutableLiveData.postValue(snapshot);
            }

            viewer.onQueueCheck();

            return null;
        });
    }

    /**
     * The current entries are published at once; the fetch started here adds its results later
     * through postValue.
     */
    public MutableLiveData<List<AnLogEntry>> getMutableLiveData() {
        checkLatestLogs(); // Load some initial lines.
        List<AnLogEntry> snapshot;
        synchronized (this.rolling) {
            snapshot = new ArrayList<>(this.rolling);
        }
        this.mutableLiveData.setValue(snapshot);
        return this.mutableLiveData;
    }
}
