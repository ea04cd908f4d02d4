/*
 * Callbacks for a log view: new entries, queue checks, downloading, completion.
 */
package com.dranoren.an;

import java.util.List;

public interface IAnLogViewer {
    void onUpdate(List<AnLogEntry> logEntries);
    void onQueueCheck();
    void onDownloading();
    void onCompleted();
}
