package com.dranoren.dlt;

/**
 * A value that a push notification asks the user to confirm or change before approving it.
 */
public class NotificationField {
    private String name;
    private String desc;
    private NotificationFieldType type;
    private String defaultValue;
    private String actualValue;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public NotificationFieldType getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The value the user set, or the default while the user has not changed it.
     */
    public String getActualValue() {
        return actualValue == null ? defaultValue : actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }
}
