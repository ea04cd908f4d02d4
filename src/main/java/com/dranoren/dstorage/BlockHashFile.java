package com.dranoren.dstorage;

import java.io.File;

/**
 * A file kept in decentralized storage under its content hash (its CID).
 */
public class BlockHashFile {
    private final String cid;
    private final File file;

    public BlockHashFile(String cid, File file) {
        this.cid = cid;
        this.file = file;
    }

    public String getCid() {
        return cid;
    }

    public File getFile() {
        return file;
    }
}
