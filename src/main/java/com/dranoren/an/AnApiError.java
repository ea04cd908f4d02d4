package com.dranoren.an;

/**
 * One entry of the dashboard's {"errors": [...]} reply.
 */
public class AnApiError {
    private String msg;

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AnApiError{msg='" + msg + "'}";
    }
}
