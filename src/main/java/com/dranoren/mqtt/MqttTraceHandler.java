/*
 * Callback for debug, error and exception trace output, each tagged.
 */
package com.dranoren.mqtt;

public interface MqttTraceHandler {
    void traceDebug(String tag, String message);
    void traceError(String tag, String message);
    void traceException(String tag, String message, Exception e);
}
