package com.dranoren.dlt;

/**
 * An app package stops following a topic, or all its topics when the topic is null.
 */
public class MqttUnsubscribeEvent {
    private final String packageName;
    private final String topic;

    public MqttUnsubscribeEvent(String packageName, String topic) {
        this.packageName = packageName;
        this.topic = topic;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTopic() {
        return topic;
    }
}
