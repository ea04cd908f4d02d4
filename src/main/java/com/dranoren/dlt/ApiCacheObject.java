package com.dranoren.dlt;

/**
 * An object as ApiCache writes it to disk: the object with its creation and expiry times in
 * epoch milliseconds.
 *
 * @param <T> the cached object's type
 */
public class ApiCacheObject<T> {
    private final long createdAt;
    private final long expiresAt;
    private final T object;

    public ApiCacheObject(long createdAt, long expiresAt, T object) {
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.object = object;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public T getObject() {
        return object;
    }
}
