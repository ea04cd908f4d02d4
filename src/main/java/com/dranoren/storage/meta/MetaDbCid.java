package com.dranoren.storage.meta;

/**
 * The CID of the latest metadata database backup and when it was made, in epoch milliseconds.
 */
public class MetaDbCid {
    private final String cid;
    private final long timestamp;

    public MetaDbCid(String cid, long timestamp) {
        this.cid = cid;
        this.timestamp = timestamp;
    }

    public String getCid() {
        return cid;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
