/*
 * Android view model that owns one AnLogParser and forwards start, stop and check calls to it. It
 * also keeps a poll interval in milliseconds.
 */
package com.dranoren.an;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnLogViewModel extends AndroidViewModel {

    private Application application;
    private AnLogParser parser;
    private long delayMillis;

    public AnLogViewModel(Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Must run before getAllLogEntries, and it passes the application package name as the parser's
     * token. Example: 5 with TimeUnit.SECONDS stores 5000.
     */
    public void initializeParser(IAnLogViewer viewer, int pollFrequency, TimeUnit pollFrequencyUnits) {
        this.delayMillis = pollFrequencyUnits.toMillis(pollFrequency);
        this.parser = new AnLogParser(application.getPackageName(), viewer);
    }

    public void start() {
        // Before initializeParser, start, stop and checkLogs do nothing and isRunning reports
        // false.
        if (null != parser) {
            parser.start();
        }
    }

    public void stop() {
        if (null != parser) {
            parser.stop();
        }
    }

    public void setCheckFrequency(int pollFrequency, TimeUnit pollFrequencyUnits) {
        this.delayMillis = pollFrequencyUnits.toMillis(pollFrequency);
    }

    /**
     * The interval is only stored and returned here; the parser never receives it.
     */
    public long getCheckFrequency() {
        return this.delayMillis;
    }

    public void checkLogs() {
        if (null != parser) {
            parser.checkLatestLogs();
        }
    }

    public boolean isRunning() {
        if (null != parser) {
            return parser.isRunning();
        }
        return false;
    }

    /**
     * Each call also starts a fresh log fetch through the parser.
     */
    public LiveData<List<AnLogEntry>> getAllLogEntries() {
        return this.parser.getMutableLiveData();
    }
}
