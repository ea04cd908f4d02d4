/*
 * Wraps an array of UpdateInfo entries and returns that same array reference.
 */
package com.dranoren.clearlife.service;

import com.dranoren.updates.UpdateInfo;

public class MandatoryAppsList {
  private UpdateInfo[] apps;

  public UpdateInfo[] getApps() {
    return apps;
  }
}
