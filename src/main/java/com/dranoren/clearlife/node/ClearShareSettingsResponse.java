/*
 * Read-only save result: a success flag and a nested save status, with getters only and no
 * setters.
 */
package com.dranoren.clearlife.node;

public class ClearShareSettingsResponse {
	private boolean success;
	private ClearShareSettingsSaveStatus status;

	public boolean isSuccess() {
		return success;
	}

	public ClearShareSettingsSaveStatus getStatus() {
		return status;
	}
}
