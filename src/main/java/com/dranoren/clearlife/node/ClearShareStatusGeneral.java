/*
 * Version, connection flag and host; connected and version have chainable setters returning this,
 * while host has only a getter.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatusGeneral {
	private String version;
	private boolean connected;
	private String host;

	public String getHost() {
		return host;
	}

	public boolean isConnected() {
		return connected;
	}

	public ClearShareStatusGeneral setConnected(boolean connected) {
		this.connected = connected;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public ClearShareStatusGeneral setVersion(String Version) {
		this.version = Version;
		return this;
	}
}
