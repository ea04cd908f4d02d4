/*
 * Carries a single message string from a response.
 */
package com.dranoren.an;

public class AnMessageResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
