package com.dranoren.gm;

import android.content.Context;

import com.dranoren.an.AnFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage auto-enabling features when setting up a device
 */
public class AutoFeatureToggle {

    // Protection level for auto features
    public enum Level {
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * Method to get an initial set of feature toggles based on the level that the device was
     * set up at. Every returned feature is enabled.
     *
     * @param context to use to load the resources from
     * @param level protection level to auto enable
     * @return the set of toggled features in the auto policy
     */
    public static List<ToggleSelection> getFeatureToggles(Context context, Level level) {
        List<ToggleSelection> toggleSelections = new ArrayList<>();

        List<ToggleSelection> allToggles = UiPolicyContainer.getFeatureToggles(context,
                level.equals(Level.HIGH));

        for(ToggleSelection current : allToggles) {
            AnFeature feature = UiPolicyContainer.lookupFeatureById(current.getKey());
            toggleSelections.add(new ToggleSelection(feature.getId(), true, false));
        }

        return toggleSelections;
    }
}
