/*
 * Read-only revenue amounts for storage, download and upload, each paired with a potential
 * counterpart, six doubles in all; no method here changes them.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatusRevenue {
	private double storage;
	private double potentialStorage;
	private double download;
	private double potentialDownload;
	private double upload;
	private double potentialUpload;

	public double getStorage() {
		return storage;
	}

	public double getPotentialStorage() {
		return potentialStorage;
	}

	public double getDownload() {
		return download;
	}

	public double getPotentialDownload() {
		return potentialDownload;
	}

	public double getUpload() {
		return upload;
	}

	public double getPotentialUpload() {
		return potentialUpload;
	}
}
