package com.dranoren.dlt;

import okhttp3.HttpUrl;

/**
 * A DID-authenticated API on a host of its own (such as the user's ClearNODE) with fixed keys.
 * The host is a name or address, reached over HTTPS, or a URL that names its own scheme.
 */
public class DidAuthStandaloneApi extends DidAuthApi {
    private final DidKeys keys;
    private final String host;
    private int port = -1;

    public DidAuthStandaloneApi(DidKeys keys, String host) {
        this.keys = keys;
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public DidKeys getKeys() {
        return keys;
    }

    @Override
    protected HttpUrl getBaseUrl() {
        HttpUrl url = HttpUrl.get(host.contains("://") ? host : "https://" + host);
        return port > 0 ? url.newBuilder().port(port).build() : url;
    }
}
