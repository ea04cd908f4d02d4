/*
 * Extends the MQTT Android client so each instance, once built, is given the foreground service
 * name held in the constant below.
 */
package com.dranoren.clearlife.networking;

import android.content.Context;

import com.dranoren.mqtt.MqttAndroidClient;

public class MqttForegroundClient extends MqttAndroidClient {
    public static final String serviceName = "com.dranoren.clearlife.service.MqttForegroundService";
    public MqttForegroundClient(Context context, String serverURI, String clientId) {
        super(context, serverURI, clientId);
        // Set inside the constructor, so the name is in place before Mqtt.connect uses the new
        // client.
        setServiceName(serviceName);
    }
}
