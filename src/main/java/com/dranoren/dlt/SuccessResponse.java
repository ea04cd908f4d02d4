package com.dranoren.dlt;

/**
 * The home server's plain reply: {"success": true|false}.
 */
public class SuccessResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
