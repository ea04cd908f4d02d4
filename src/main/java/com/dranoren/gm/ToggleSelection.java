/*
 * Holds one toggle's key with its selected and explicit flags and converts it to and from a single
 * JSON string with a shared Gson instance. The static helpers map whole arrays of such strings to
 * lists and back, keeping their order.
 */
package com.dranoren.gm;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A model representing a user toggle setting.
 */
public class ToggleSelection {
    /**
     * Static, so Gson leaves it out of the JSON; only key, selected and explicit are written.
     */
    private static final Gson gson = new Gson();

    private String key;
    private boolean selected;
    private boolean explicit;

    public ToggleSelection(String key, boolean selected, boolean explicit) {
        this.key = key;
        this.selected = selected;
        this.explicit = explicit;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    public static ToggleSelection fromJson(String json) {
        return gson.fromJson(json, ToggleSelection.class);
    }

    /**
     * Convert an array of serialized toggle selections to a list.
     */
    public static List<ToggleSelection> arrayToList(String[] toggles) {
        List<ToggleSelection> parsed = new ArrayList<>();
        // A null array gives an empty list. Each string is parsed on its own, so one malformed
        // entry throws from Gson and no list is returned.
        if (toggles != null) {
            for (String serialized : toggles) {
                parsed.add(fromJson(serialized));
            }
        }

        return parsed;
    }

    /**
     * Convert a list of toggle selections into an array of serialized status lines.
     */
    public static String[] listToArray(List<ToggleSelection> toggles) {
        if (toggles == null) {
            return new String[] {};
        }

        // The array is sized up front and filled in list order, so entry i holds the JSON of
        // element i.
        String[] parsed = new String[toggles.size()];
        int i = 0;
        for(ToggleSelection toggle : toggles) {
            parsed[i++] = toggle.toJson();
        }
        return parsed;
    }

    public String getKey() {
        return this.key;
    }
    public boolean isExplicit() {
        return this.explicit;
    }
    public boolean isSelected() {
        return this.selected;
    }
}
