/*
 * Read-only disk capacity and usage plus capacity and used figures, four doubles exposed by
 * getters only.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatusStorage {
	private double diskCapacity;
	private double diskUsed;
	private double capacity;
	private double used;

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
}
