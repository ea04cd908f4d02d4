/*
 * Holds a batch of log entries; a missing array reads as empty.
 */
package com.dranoren.an;

public class AnLog {

    private AnLogEntry entries[];

    public AnLogEntry[] getEntries() {
        return entries == null ? new AnLogEntry[0] : entries;
    }
}
