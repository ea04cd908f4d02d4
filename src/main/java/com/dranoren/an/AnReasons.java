/*
 * Holds an enabled flag and a list of reason strings, exposed only through getters.
 */
package com.dranoren.an;

import java.util.List;

public class AnReasons {

    private boolean enabled;
    private List<String> reasons;

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getReasons() {
        return reasons;
    }
}
