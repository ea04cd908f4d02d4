package com.dranoren.clearlife.helper;

/**
 * When additional integrated applications are included in DranoRen, the names of the apps
 * should be added to this enum to allow the user to toggle access to them.
 */
public enum ClearAppOption {
  /**
   * Names are lowercase, so valueOf needs that exact spelling.
   */
  cloud, id, pay, health, med, scan, community, phone, os, nav, news, gm, web, care, kids
}
