/*
 * Reuses the in-app beta updates service as-is and publishes its own qualified class name.
 */
package com.dranoren.clearlife.service;

import com.dranoren.updates.InAppBetaUpdatesService;

public class BetaAppUpdatesService extends InAppBetaUpdatesService {
  public static final String serviceName = "com.dranoren.clearlife.service.BetaAppUpdatesService";
}
