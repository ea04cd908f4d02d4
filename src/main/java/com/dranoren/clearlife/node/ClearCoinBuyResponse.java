/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.dranoren.clearlife.node;

@SuppressWarnings("unused")
public class ClearCoinBuyResponse {
}
