package com.dranoren.clearlife.networking;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.MqttTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 Simple wrapper to remove some common Android glue for working with MQTT.
 */

public class Mqtt {
    /**
     * Null until connect(); subscribe, unsubscribe and publish all use it, so connect() must run
     * first.
     */
    private MqttForegroundClient mqttAndroidClient;

    private final String clientId;
    private final Context applicationContext;
    private final MqttNotificationHandler callback;

    /**
     * Maps each full topic string to its owning package; incoming messages are routed by exact
     * match.
     */
    private final Map<String, String> topics = new HashMap<>();
    /**
     * Lists exist only for packages passed to setupDefaultTopics.
     */
    private final Map<String, List<MqttTopic>> subscribedTopics = new HashMap<>();
    public String[] supportedTopics = {
            /** Push to all of a users' devices. */
            "push"
    };

    private final String serverUri;
    private final String TAG = "Mqtt";

    public Mqtt(Context applicationContext, String clientId, MqttNotificationHandler callback)
    {
        this.clientId = clientId;

        this.applicationContext = applicationContext;
        this.callback = callback;
        this.serverUri = callback.getServerUri();
    }

    /**
     * Set by any subscribe that succeeds with at least one topic; while false, setupDefaultTopics
     * subscribes the clientId wildcard.
     */
    private boolean baseDidSubscribed = false;

    public void connect() {
        Log.d(TAG, "Creating new MqttForegroundClient to connect to server.");

        // Create client and assign callback.
        mqttAndroidClient = new MqttForegroundClient(this.applicationContext, serverUri, this.clientId);
        mqttAndroidClient.setCallback(this.callback);

        // Wire up the re-connect options.
        MqttConnectOptions options = new MqttConnectOptions();
        // Persistent session: the broker keeps subscriptions across reconnects.
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);

        try {
            Log.d(TAG, "Android client connect called.");

            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    // Up to 100 publishes are held in memory while disconnected and are lost if
                    // the process dies; when the buffer is full, new ones are refused rather than
                    // the oldest dropped.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);

                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);

                    // Tracked topics are resubscribed first, then this app's defaults are added
                    // and the wildcard subscribed.
                    callback.onConnectSuccess(iMqttToken);

                    Mqtt.this.setupDefaultTopics();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    callback.onConnectFailure(iMqttToken, throwable);
                }
            });
        }
        catch (MqttException t) {
            // The call threw before any token existed, so the handler gets a null token.
            callback.onConnectFailure(null, t);
        }
    }

    /* Retrieves a topics package name. */
    public String lookupPackageByTopic(String topic) {
        // Null for untracked topics, including ones reached only through the clientId wildcard.
        return this.topics.getOrDefault(topic, null);
    }
    public void addTopic(MqttTopic topic) {
        this.topics.put(topic.getTopicString(this.clientId), topic.getPackageName());

        // Without a list from setupDefaultTopics, the topic is still routed, but removeTopics and
        // removeTopic cannot find it.
        List<MqttTopic> topics = subscribedTopics.getOrDefault(topic.getPackageName(), null);

        /* If the list is initialized, add. else don't. */
        if (topics != null) {
            topics.add(topic);
        }
    }

    /**
     * Sets up the default topics using the package name as the servicer and the DID of the user.
     * @param packageName The package name of the application code that will respond to the messages.
     * @param appDid The DID of the user.
     */
    public void setupDefaultTopics(String packageName, String appDid) {
        // Replaces any earlier list for the package; topics added via addTopic drop out of it but
        // keep their routing entries.
        List<MqttTopic> topics = new ArrayList<>();

        for (String supportedTopic : this.supportedTopics) {
            MqttTopic topic = new MqttTopic(appDid, supportedTopic, packageName);
            String topicString = topic.getTopicString(this.clientId);
            topics.add(topic);
            this.topics.put(topicString, packageName);

            // Subscribes only clientId/#, not each topic string; the flag is set asynchronously,
            // so each pass before that subscribes again.
            if (!baseDidSubscribed) {
                // Subscribe to the base my_did/#
                subscribeToTopic(String.format("%s/#", this.clientId));
            }
        }

        this.subscribedTopics.put(packageName, topics);
    }

    /**
     * Unsubscribes all topics subscribed to for the given application.
     * @param packageName Package name of the application code that will respond to the messages.
     * Used to lookup the topics that have been defined and then proceed to unsubscribe as appropriate.
     */
    public void removeTopics(String packageName) {
        // The list is kept, so a repeated call unsubscribes the same topics again.
        List<MqttTopic> topics = this.subscribedTopics.getOrDefault(packageName, null);

        /* If the list is initialized, unsubscribe all topics. else don't. */
        if (topics != null) {
            for (MqttTopic topic : topics) {
                String topicString = topic.getTopicString(this.clientId);
                this.unsubscribeTopic(topicString);

                /* Remove it from the topics map. */
                this.topics.remove(topicString);
            }
        } else {
            Log.i(TAG, String.format("No topics registered for package %s; nothing to remove.", packageName));
        }
    }

    /**
     * Unsubscribe a single topic.
     * @param packageName The package name which owns the topic.
     * @param topicName the topic name to be unsubscribed from.
     */
    public void removeTopic(String packageName, String topicName) {
        // Matches on the short topic name; every match is unsubscribed and the list is left as is.
        List<MqttTopic> trackedTopics = this.subscribedTopics.getOrDefault(packageName, null);

        if (trackedTopics != null) {
            /* Look for the topic among the tracked ones and unsubscribe each match. */
            for (MqttTopic topic : trackedTopics) {
                if (topic.getTopic().equals(topicName)) {
                    String topicString = topic.getTopicString(this.clientId);

                    /* Unsubscribe from the broker. */
                    this.unsubscribeTopic(topicString);

                    /* Remove it from the topics map; which is used to match looking for the topic
                    * as the package will be evident from the arrived message. */
                    this.topics.remove(topicString);
                }
            }
        }
    }

    /**
     * Setup the default topics to monitor for the default application package name.
     */
    private void setupDefaultTopics() {
        this.setupDefaultTopics(this.applicationContext.getPackageName(), this.clientId);
    }

    public List<MqttTopic> getTopics(String packageName) {
        // Null for a package that was never set up.
        return this.subscribedTopics.getOrDefault(packageName, null);
    }

    /**
     * Subscribe to every topic tracked in the `topics` map.
     */
    public void subscribeAllTopics() {
        // Iterates in HashMap order; each subscribe succeeds or fails on its own.
        for (Map.Entry<String, String> topic : topics.entrySet()) {
            subscribeToTopic(topic.getKey());
        }
    }

    private void unsubscribeTopic(String topic) {
        Log.d(TAG, "Unsubscribing from MQTT topic " + topic);

        try {
            mqttAndroidClient.unsubscribe(topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    callback.onUnsubscribeSuccess(iMqttToken);
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    callback.onUnsubscribeFailure(iMqttToken, throwable);
                }
            });
        }
        catch (MqttException ex) {
            Log.e(TAG, "Error unsubscribing from topic " + topic, ex);
        }
    }

    public void subscribeToTopic(String topic) {
        Log.d(TAG, "Subscribing to MQTT topic " + topic);

        try {
            // QoS 2, exactly-once delivery.
            mqttAndroidClient.subscribe(topic, 2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    callback.onSubscribeSuccess(iMqttToken);
                    String[] topics = iMqttToken.getTopics();
                    if (topics.length > 0) {
                        Log.i(TAG, "Base DID was subscribed for all sub-topics.");
                        baseDidSubscribed = true;
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    callback.onSubscribeFailure(iMqttToken, throwable);
                }
            });
        }
        catch (MqttException ex) {
            Log.e(TAG, "Error subscribing to topic " + topic, ex);
        }
    }

    /**
     * A new MqttMessage is QoS 1; failures, including a full buffer, go to stderr and never reach
     * the callback.
     */
    public void publishMessage(String topic, byte[] encodedEncryptedHeaders) {
        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(encodedEncryptedHeaders);
            mqttAndroidClient.publish(topic, message);
            this.callback.messageAuditLog("Message Published");
            // When disconnected, the message above was buffered, not sent.
            if(!mqttAndroidClient.isConnected()){
                this.callback.messageAuditLog(mqttAndroidClient.getBufferedMessageCount() + " messages in buffer.");
            }
        } catch (MqttException e) {
            System.err.println("Error Publishing: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
