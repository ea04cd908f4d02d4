package com.dranoren.dlt;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A caching class for tracking and expiring API objects serialized to JSON and written to disk.
 *
 * @param <T> the object type to track
 */
public class ApiCache<T> {

    /** Directory to use for storing cache objects. */
    private static final String CACHE_DIR = "apiCache";

    /** The Gson instance to use for JSON object serialization. */
    private static final Gson gson = DidAuthApi.getGson();

    /** The "attached" filename for this collection; see {@link #getObjectFile()}. */
    private final String fileName;

    /** The application context used for writing to disk. */
    private final Context appContext;

    /** Logger tag override. */
    private final String TAG;

    /**
     * The {@link Type} that Gson will instantiate on {@code fromJson} calls. The stored object is
     * wrapped in the {@link ApiCacheObject} class to track expiry, so this is the wrapper type.
     *
     * @see TypeToken
     */
    private final Type collectionType;

    /**
     * Creates a new cache object "attached" to a certain name, with an enforcement override type.
     * The {@code collectionType} token is used only for its {@link Type}.
     *
     * @param appContext     the application context to use for disk writes
     * @param fileName       the filename to use for this object
     * @param collectionType the {@code ApiCacheObject<T>} type to enforce
     *
     * @see #getObjectFile()
     */
    public ApiCache(final Context appContext, final String fileName,
                    final TypeToken<ApiCacheObject<T>> collectionType) {
        this.fileName = fileName;
        this.appContext = appContext;
        // Only the Type is kept. T is erased at runtime, so Gson needs this Type to rebuild
        // ApiCacheObject<T>.
        this.collectionType = collectionType.getType();
        TAG = String.format("ApiCache<%s>", this.collectionType);
    }

    /**
     * Gets the name of the "attached" cache file associated to this cache.
     *
     * @return the name of the {@link File} that will be used in {@link #getObjectFile()}
     *
     * @see #getObjectFile()
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the "attached" file object to use for caching. This method will create the cache
     * directory if it does not already exist, but it <em>will not</em> try to look for the
     * {@code fileName} within it until it is used.
     *
     * @return the {@link File} object to use to read/write cached object
     */
    public File getObjectFile() {
        // Lives under the app's files dir, not its cache dir, so the system does not clear it.
        // Expiry is checked only in getObject().
        final File cacheDir = new File(appContext.getFilesDir(), CACHE_DIR);

        if (!cacheDir.exists()) {
            Log.d(TAG, "Auto-creating the cache directory at " + cacheDir);
            // A failed mkdir is only logged. The later write then fails with an IOException, which
            // cache() logs.
            if (!cacheDir.mkdir()) {
                Log.w(TAG, "Unable to auto-create the cache directory.");
            }
        }

        return new File(cacheDir, fileName);
    }

    /**
     * Deletes the cache file of the given name, so the next read finds nothing cached.
     *
     * @param appContext the application context whose files hold the cache
     * @param fileName   the cache file's name, as given to the constructor
     */
    public static void clobberCache(final Context appContext, final String fileName) {
        final File objectFile = new File(new File(appContext.getFilesDir(), CACHE_DIR), fileName);
        if (objectFile.exists() && !objectFile.delete()) {
            Log.w("ApiCache", "Unable to clobber the cache file at " + objectFile.getPath());
        }
    }

    /**
     * Writes the object to the cache, expiring at the current time plus the given lifetime.
     *
     * @param objectToCache the {@link T} object to cache
     * @param lifeMillis    the number of milliseconds to hold this object before expiring it
     */
    public void cache(final T objectToCache, final long lifeMillis) {
        Log.i(TAG, String.format("Caching %s to file for %d millis.", objectToCache, lifeMillis));
        final long now = System.currentTimeMillis();
        // Expiry is absolute wall-clock time. For example, now=1000 and lifeMillis=500 give
        // expiresAt=1500. A lifeMillis near Long.MAX_VALUE wraps expiresAt negative, so the entry
        // is already expired.
        final ApiCacheObject<T> cacheObject = new ApiCacheObject<>(now, now + lifeMillis, objectToCache);

        final File objectFile = getObjectFile();

        try {
            final String json = gson.toJson(cacheObject);
            // Replaces any earlier content of the file, so there is at most one cached object per
            // fileName.
            Files.write(objectFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Error caching object to disk at " + objectFile.getPath());
        }
    }

    /**
     * Gets an object from cache, or returns null if not in cache.
     *
     * @return the {@link T} object from cache, or null if not in cache
     */
    public T getObject() {
        final File objectFile = getObjectFile();
        if (objectFile.exists()) {
            String storedContent = null;

            try {
                storedContent = new String(Files.readAllBytes(objectFile.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                Log.e(TAG, "Error while reading from existing cached file; clobbering cache at " + objectFile.getPath(), e);
                // Deletes an unreadable file so later calls do not keep failing on it.
                if (!objectFile.delete()) {
                    Log.w(TAG, "Unable to delete the bad cache file at " + objectFile.getPath());
                }
            }

            // Go ahead and exit now if the file could not be read.
            if (storedContent == null) {
                Log.d(TAG, "Cache file had no contents; returning before deserialization.");
                return null;
            }

            try {
                final ApiCacheObject<T> cachedObject = gson.fromJson(storedContent, collectionType);
                if (cachedObject == null) {
                    Log.d(TAG, "Cache file at " + objectFile.getPath() + " held no object.");
                    return null;
                }

                // The comparison is strict, so an entry with expiresAt=1500 is still returned at
                // time 1500.
                if (System.currentTimeMillis() > cachedObject.getExpiresAt()) {
                    Log.i(TAG, String.format("Cached object at %s has expired; deleting now.", objectFile.getPath()));
                    if (!objectFile.delete()) {
                        Log.w(TAG, "Unable to delete expired object cache file at " + objectFile.getPath());
                        // A successful delete falls through to the final return null. So both
                        // paths give the caller null.
                        return null;
                    }
                } else {
                    return cachedObject.getObject();
                }

            } catch (JsonSyntaxException e) {
                // A malformed file is left in place. Later calls parse it again and return null
                // until cache() overwrites it.
                Log.e(TAG, String.format("Error parsing JSON %s from cached file at %s", storedContent, objectFile.getPath()));
            }
        } else {
            Log.d(TAG, "No cached object to return from missing file at " + objectFile.getPath());
        }

        return null;
    }
}
