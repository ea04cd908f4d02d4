/*
 * Holds a host, port and optional API key, and builds the parts of HTTPS requests to that host: an
 * authentication header map and URIs for a path with query parameters. setApiKey changes the key
 * used by later getAuthHeaders calls.
 */
package com.dranoren.an;

import com.dranoren.dlt.DataCustodian;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class RemoteApi {

    private String hostName;
    private int hostPort;
    private String apiKey;

    public RemoteApi(String hostName, int hostPort, String apiKey) {
        this.hostName = hostName;
        this.hostPort = hostPort;
        this.apiKey = apiKey;
    }

    /**
     * Generates API key header used for client request authentication.
     *
     * @return The map of headers that contain the API key for client authentication.
     */
    Map<String, String> getAuthHeaders() {
        // A fresh map on each call, empty when no key is set, so callers may add headers without
        // affecting other requests.
        Map<String, String> headers = new HashMap<>();
        if (apiKey != null) {
            headers.put("X-Api-Key", this.apiKey);
        }
        return headers;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }


    URI getURI(String path) throws UnsupportedEncodingException, URISyntaxException {
        // Same as the two-argument form with an empty parameter map. The multi-argument URI
        // constructor quotes characters that are illegal in each component.
        return new URI("https", String.format("%s:%d", hostName, hostPort), path, DataCustodian.getParamsString(new HashMap<>()), null);
    }

    URI getURI(String path, Map<String, String> parameters) throws UnsupportedEncodingException, URISyntaxException {
        return new URI("https", String.format("%s:%d", hostName, hostPort), path, DataCustodian.getParamsString(parameters), null);
    }

}
