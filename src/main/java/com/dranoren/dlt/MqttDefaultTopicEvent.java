package com.dranoren.dlt;

/**
 * An app package asks for its default topics under its DID.
 */
public class MqttDefaultTopicEvent {
    private final String packageName;
    private final String appDid;

    public MqttDefaultTopicEvent(String packageName, String appDid) {
        this.packageName = packageName;
        this.appDid = appDid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppDid() {
        return appDid;
    }
}
