/*
 * Read-only contract count plus three fee amounts held as float rather than double, unlike the
 * other status sections.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatusContracts {
	private int count;
	private float potentialFeeIncome;
	private float feeIncome;
	private float feeExpense;

	public int getCount() {
		return count;
	}

	public float getFeeIncome() {
		return feeIncome;
	}

	public float getPotentialFeeIncome() {
		return potentialFeeIncome;
	}

	public float getFeeExpense() {
		return feeExpense;
	}
}
