package com.dranoren.dlt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringJoiner;

import okhttp3.MediaType;

/**
 * Shared pieces of the app's HTTP requests.
 */
public class DataCustodian {
    /** The media type of every JSON request body. */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Joins the parameters as a query, "a=1&amp;b=2", or returns null when there are none. Each
     * key and value is URL-encoded as UTF-8.
     */
    public static String getParamsString(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringJoiner query = new StringJoiner("&");
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.add(URLEncoder.encode(param.getKey(), "UTF-8") + "="
                    + URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
