/*
 * Four read-only prices, contract, download, storage and upload, as doubles with getters and no
 * setters.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatusPricing {
	private double contract;
	private double download;
	private double storage;
	private double upload;

	public double getContract() {
		return contract;
	}

	public double getDownload() {
		return download;
	}

	public double getStorage() {
		return storage;
	}

	public double getUpload() {
		return upload;
	}
}
