package com.dranoren.dlt;

/**
 * A topic an app package follows: the package's DID, the topic's name and the package.
 */
public class MqttTopic {
    private final String appDid;
    private final String topic;
    private final String packageName;

    public MqttTopic(String appDid, String topic, String packageName) {
        this.appDid = appDid;
        this.topic = topic;
        this.packageName = packageName;
    }

    /**
     * The broker topic, "appDid/clientId/topic", so each app's messages for each phone stay apart.
     */
    public String getTopicString(String clientId) {
        return String.format("%s/%s/%s", appDid, clientId, topic);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTopic() {
        return topic;
    }
}
