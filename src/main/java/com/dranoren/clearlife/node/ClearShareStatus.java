/*
 * Groups seven status sections, wallet, general, collateral, storage, pricing, contracts and
 * revenue, into one object. It has getters only, so nothing in this class assigns the fields, and
 * each getter returns the stored reference, which defaults to null.
 */
package com.dranoren.clearlife.node;

public class ClearShareStatus {
	private ClearShareWalletStatus wallet;
	private ClearShareStatusGeneral general;
	private ClearShareStatusCollateral collateral;
	private ClearShareStatusStorage storage;
	private ClearShareStatusPricing pricing;
	private ClearShareStatusContracts contracts;
	private ClearShareStatusRevenue revenue;

	public ClearShareWalletStatus getWallet() {
		return wallet;
	}

	public ClearShareStatusGeneral getGeneral() {
		return general;
	}

	public ClearShareStatusStorage getStorage() {
		return storage;
	}

	public ClearShareStatusCollateral getCollateral() {
		return collateral;
	}

	public ClearShareStatusContracts getContracts() {
		return contracts;
	}

	public ClearShareStatusPricing getPricing() {
		return pricing;
	}

	public ClearShareStatusRevenue getRevenue() {
		return revenue;
	}
}
