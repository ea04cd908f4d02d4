/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.dranoren.clearlife.node;

@SuppressWarnings("unused")
public class ClearCoinSellResponse {
}
