package com.dranoren.dlt;

/**
 * Hears which MQTT topics an app package wants the push connection to follow.
 */
public interface IMqttTopicHandler {
    void onSubscribeTopic(MqttTopic topic);

    void onDefaultTopics(MqttDefaultTopicEvent event);

    void onUnsubscribeTopic(MqttUnsubscribeEvent event);

    void onUnsubscribeDefaultTopics(MqttUnsubscribeEvent event);

    /** A push message was delivered to its app. */
    void onNotificationReceived(DecryptedMqttMessage message);
}
