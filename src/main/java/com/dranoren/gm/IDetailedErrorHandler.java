package com.dranoren.gm;

/* IDetailedErrorHandler supplies callbacks for more developer-oriented error fallbacks.
 */
public interface IDetailedErrorHandler {
    /**
     * Takes a free-form context label along with the message and cause.
     */
    void onError(String context, String error, Throwable cause);
    /**
     * Policy errors carry a PolicyManagerError code in place of a context label.
     */
    void onPolicyError(PolicyManagerError code, String error, Throwable cause);
}
