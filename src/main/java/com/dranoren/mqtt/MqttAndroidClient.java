/*
 * Wraps Paho's MqttAsyncClient so that an app service holds the connection. The key
 * "serverUri:clientId" ties this client to its entry in MqttService.connections. connect first
 * starts the service by class name, then registers the client, then opens the connection. Every
 * other call goes straight to the Paho client. setServiceName only affects connects made after it.
 */
package com.dranoren.mqtt;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * An MQTT client whose connection the app's MqttService keeps: connecting starts the service
 * (by the class name set with setServiceName) and registers the connection with it under
 * "serverUri:clientId". Calls go to Paho's asynchronous client.
 */
public class MqttAndroidClient {
    private final Context context;
    private final MqttAsyncClient client;
    private final String clientHandle;
    private String serviceName = MqttService.class.getName();

    public MqttAndroidClient(Context context, String serverUri, String clientId) {
        // Keeps the application context, so the client does not hold on to the calling screen.
        this.context = context.getApplicationContext();
        // Two clients with the same server URI and client ID get the same handle and so share one
        // map entry.
        this.clientHandle = serverUri + ":" + clientId;
        try {
            // In-memory persistence: QoS 1 and 2 messages in flight are not kept across a process
            // restart.
            this.client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            // Paho rejects a malformed URI with MqttException; wrapping it lets the constructor
            // declare no checked exception.
            throw new IllegalArgumentException("Bad MQTT server " + serverUri, e);
        }
    }

    /**
     * The class of the MqttService subclass that keeps this client's connection.
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener)
            throws MqttException {
        // The name resolves against this app's package, so the service class must live in it.
        context.startService(new Intent().setClassName(context, serviceName));
        // Registered before connecting, and put replaces any client already under the same handle.
        MqttService.connections.put(clientHandle, client);
        return client.connect(options, userContext, listener);
    }

    public void setBufferOpts(DisconnectedBufferOptions options) {
        // These options decide whether publishes made while disconnected are held;
        // getBufferedMessageCount counts those held.
        client.setBufferOpts(options);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client.subscribe(topic, qos, userContext, listener);
    }

    public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client.unsubscribe(topic, userContext, listener);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public int getBufferedMessageCount() {
        return client.getBufferedMessageCount();
    }
}
