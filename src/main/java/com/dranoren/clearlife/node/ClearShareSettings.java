/*
 * Holds storage-sharing settings; each setter returns this so calls can be chained, and two
 * getters derive values rather than returning the field. Disk capacity, disk used, used and
 * contract price have no setter in this class.
 */
package com.dranoren.clearlife.node;

public class ClearShareSettings {
	private boolean enabled;
	private double capacity;

	private double uploadPrice;
	private double downloadPrice;
	private double storagePrice;
	private double contractPrice;

	private int maxDuration;
	private double collateral;
	private double collateralBudget;
	private double maxCollateral;

	private double diskCapacity;
	private double diskUsed;
	private double used;

	/**
	 * Starts at 0, so until set the getter reports 100.
	 */
	private int storageRelativePercent = 0;

	public ClearShareSettings setCapacity(double Capacity) {
		this.capacity = Capacity;
		return this;
	}

	/**
	 * Values below 75 fall back to 100.
	 *
	 * @return the stored percentage, or 100 when it is below 75.
	 */
	public int getStorageRelativePercent() {
		// For example 60 reads back as 100, while 80 and 120 read back unchanged; no upper limit
		// is applied.
		return storageRelativePercent >= 75 ? storageRelativePercent : 100;
	}

	public ClearShareSettings setStorageRelativePercent(int storageRelativePercent) {
		this.storageRelativePercent = storageRelativePercent;
		return this;
	}

	public double getDiskCapacity() {
		return diskCapacity;
	}

	public double getDiskUsed() {
		return diskUsed;
	}

	public double getCapacity() {
		return capacity;
	}

	public double getUsed() {
		return used;
	}

	public int getMaxDuration() {
		return maxDuration;
	}

	public ClearShareSettings setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public ClearShareSettings setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public double getStoragePrice() {
		return storagePrice;
	}

	public ClearShareSettings setStoragePrice(double storagePrice) {
		this.storagePrice = storagePrice;
		return this;
	}

	public double getDownloadPrice() {
		return downloadPrice;
	}

	public ClearShareSettings setDownloadPrice(double downloadPrice) {
		this.downloadPrice = downloadPrice;
		return this;
	}

	public double getUploadPrice() {
		return uploadPrice;
	}

	public ClearShareSettings setUploadPrice(double uploadPrice) {
		this.uploadPrice = uploadPrice;
		return this;
	}

	public double getContractPrice() {
		return contractPrice;
	}

	public ClearShareSettings setCollateralBudget(double collateralBudget) {
		this.collateralBudget = collateralBudget;
		return this;
	}

	public ClearShareSettings setMaxCollateral(double maxCollateral) {
		this.maxCollateral = maxCollateral;
		return this;
	}

	/**
	 * Returns collateral divided by storagePrice, times four, rounded to an int, not the raw
	 * field: collateral 2 and storagePrice 0.5 give 16. With storagePrice 0 the double division
	 * does not throw; a positive collateral gives infinity, which rounds to Long.MAX_VALUE and
	 * casts to -1, while zero collateral gives NaN and rounds to 0.
	 */
	public int getCollateral() {
		return (int) Math.round(collateral / storagePrice * 4);
	}

	public ClearShareSettings setCollateral(double collateral) {
		this.collateral = collateral;
		return this;
	}

	public double getCollateralBudget() {
		return collateralBudget;
	}

	public double getMaxCollateral() {
		return maxCollateral;
	}
}
