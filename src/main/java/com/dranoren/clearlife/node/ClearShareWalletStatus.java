/*
 * Read-only wallet state: encrypted and unlocked flags, the balance, and pending payments and
 * income, with getters only and no setters in this class.
 */
package com.dranoren.clearlife.node;

public class ClearShareWalletStatus {
	private boolean encrypted;
	private boolean unlocked;
	private double balance;
	private double pendingPayments;
	private double pendingIncome;

	public boolean isEncrypted() {
		return encrypted;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public double getBalance() {
		return balance;
	}

	public double getPendingPayments() {
		return pendingPayments;
	}

	public double getPendingIncome() {
		return pendingIncome;
	}
}
