/*
 * Two read-only boolean flags, options and storage, exposed by getters only.
 */
package com.dranoren.clearlife.node;

public class ClearShareSettingsSaveStatus {
	private boolean options;
	private boolean storage;

	public boolean isStorage() {
		return storage;
	}

	public boolean isOptions() {
		return options;
	}
}
