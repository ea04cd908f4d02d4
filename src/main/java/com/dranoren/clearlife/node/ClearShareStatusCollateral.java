/*
 * Six read-only collateral amounts as doubles; each starts at 0.0 and no method here changes it.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatusCollateral {
	private double budget;
	private double max;
	private double per;
	private double locked;
	private double risked;
	private double lost;

	public double getPer() {
		return per;
	}

	public double getBudget() {
		return budget;
	}

	public double getMax() {
		return max;
	}

	public double getLocked() {
		return locked;
	}

	public double getRisked() {
		return risked;
	}

	public double getLost() {
		return lost;
	}
}
