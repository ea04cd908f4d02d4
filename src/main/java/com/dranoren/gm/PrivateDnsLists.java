/*
 * Passes a fixed map of keys to domain sets to a list editor, calling setCustomResolverVariable
 * once per entry; the map is filled once when the class loads and holds a single entry.
 */
package com.dranoren.gm;

import com.dranoren.an.ExplicitListEditor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrivateDnsLists {
    private static final Map<String, Set<String>> ispLists = new HashMap<>();

    static {
        ispLists.put("tmobile", new HashSet<>(Arrays.asList("t-mobile.com", "tmomail.net")));
    }

    public static void configurePrivateIspDns(ExplicitListEditor ispListEditor) {
        for (Map.Entry<String, Set<String>> ispList : ispLists.entrySet()) {
            ispListEditor.setCustomResolverVariable(ispList.getKey(), ispList.getValue());
        }
    }
}
