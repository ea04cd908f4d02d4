package com.dranoren.updates;

/**
 * InAppUpdatesService on the beta list.
 */
public class InAppBetaUpdatesService extends InAppUpdatesService {
    @Override
    protected String getChannel() {
        return "beta";
    }
}
