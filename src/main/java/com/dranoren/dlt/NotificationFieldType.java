package com.dranoren.dlt;

/**
 * The kind of value a notification field asks for.
 */
public enum NotificationFieldType {
    BOOL, FLOAT, INTEGER, STRING
}
