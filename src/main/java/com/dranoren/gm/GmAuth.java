/*
 * Holds a DID, a verkey and a limitations string read from JSON; getLimitations parses that string
 * into a map on each call.
 */
package com.dranoren.gm;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GmAuth {
    private String did;
    private String limitations;
    private String verkey;

    private static final transient Gson gson = new Gson();

    public String getDid() {
        return did;
    }

    /**
     * Null or empty limitations give a new empty map, and "{\"a\":\"b\"}" gives {a=b}. Malformed
     * JSON makes Gson throw.
     */
    public Map<String,String> getLimitations() {
        if (limitations != null && !limitations.isEmpty()) {
            Type hashMapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            return gson.fromJson(limitations, hashMapType);
        } else
            return new HashMap<>();
    }

    public String getVerkey() {
        return verkey;
    }
}
