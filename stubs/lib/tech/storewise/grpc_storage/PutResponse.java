package tech.storewise.grpc_storage;

/**
 * Stand-in for the storage service's generated reply to a store, which no registry here serves:
 * the key the object was stored under.
 */
public final class PutResponse {
    private final String key;

    public PutResponse(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
