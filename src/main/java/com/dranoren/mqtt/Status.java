package com.dranoren.mqtt;

/**
 * Enumeration returned from an operation: OK, ERROR or NO_RESULT
 */
enum Status {
    /**
     * Callers that compare against OK alone treat ERROR and NO_RESULT alike.
     */
    OK, ERROR, NO_RESULT;
}
