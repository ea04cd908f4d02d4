/*
 * Reuses the in-app updates service as-is and publishes its own qualified class name.
 */
package com.dranoren.clearlife.service;

import com.dranoren.updates.InAppUpdatesService;

public class AppUpdatesService extends InAppUpdatesService {
  public static final String serviceName = "com.dranoren.clearlife.service.AppUpdatesService";
}
