/*
 * Gson-backed model of a domain list with its hash and success flag, saved as JSON in the app
 * cache directory and read back from there. store and load both name the file from their hash
 * argument through getScopedListFile, so the same isWhite and hash pair must be passed to each.
 */
package com.dranoren.gm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ScopedList {
    private static final String TAG = "ScopedList";
    private String hash;
    private String[] domains;
    private boolean success;
    /**
     * Transient, so it is neither written by store nor read by load; fromBytes resets it to false.
     */
    private transient boolean updated;
    private static transient Gson gson = new Gson();

    public String getHash() {
        return hash;
    }

    public String[] getDomains() {
        return domains;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    static File getScopedListFile(Context context, boolean isWhite, String hash) {
        // For example, a whitelist with hash "abc" maps to wl-abc.json in the cache directory; the
        // hash argument, not the field, names the file.
        String fileFmt = (isWhite) ? "wl-%s.json" : "bl-%s.json";
        return new File(context.getCacheDir(), String.format(fileFmt, hash));
    }

    public static ScopedList fromBytes(byte[] serialized) {
        // US-ASCII is used on both sides: characters outside ASCII are written as '?', and bytes
        // above 127 decode to the replacement character.
        String json = new String(serialized, StandardCharsets.US_ASCII);
        ScopedList list = gson.fromJson(json, ScopedList.class);
        list.updated = false;
        return list;
    }

    public void store(Context context, boolean isWhite, String hash) throws IOException {
        File file = getScopedListFile(context, isWhite, hash);
        Log.d(TAG, String.format("Saving global scoped list %s for %s", hash, file));
        byte[] json = gson.toJson(this).getBytes(StandardCharsets.US_ASCII);
        Files.write(file.toPath(), json);
    }

    public static ScopedList load(Context context, boolean isWhite, String hash) throws IOException {
        File file = getScopedListFile(context, isWhite, hash);
        Log.d(TAG, String.format("Loading scoped list %s from %s", hash, file));
        return fromBytes(Files.readAllBytes(file.toPath()));
    }
}
