/*
 * Declares a class with no fields or methods.
 */
package com.dranoren.an;

public class AnSubscriptions {
}
