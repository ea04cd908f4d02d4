/*
 * Plain status values with no fields or methods beyond their names.
 */
package com.dranoren.clearlife.helper;

public enum MdmManagementStatus {
  apk, certs, market, crypto, unmanaged, installing, finished, failed
}
