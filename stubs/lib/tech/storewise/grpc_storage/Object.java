package tech.storewise.grpc_storage;

import com.google.protobuf.ByteString;

/**
 * Stand-in for the storage service's generated message for a stored object, which no registry
 * here serves: the object's key and its body.
 */
public final class Object {
    private final String key;
    private final ByteString body;

    public Object(String key, ByteString body) {
        this.key = key;
        this.body = body;
    }

    public String getKey() {
        return key;
    }

    public ByteString getBody() {
        return body;
    }
}
