package com.dranoren.clearlife.networking;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.IMqttTopicHandler;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dlt.MqttDefaultTopicEvent;
import com.dranoren.dlt.MqttTopic;
import com.dranoren.dlt.MqttUnsubscribeEvent;
import com.dranoren.dlt.SharedPrefs;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * Receives both MQTT client events and topic events from the key client, and forwards decrypted
 * messages back to the key client.
 */
public class MqttNotificationHandler implements MqttCallbackExtended, IRemoteErrorHandler, IMqttTopicHandler {

    private static final String TAG = "MQTT";
    private final String serverUri;
    private final Mqtt mqttClient;
    private final DerivedKeyClient keyClient;
    /**
     * Decrypted payloads are decoded as CBOR into a Map.
     */
    private final ObjectMapper MAPPER = CBORMapper.builder().build();
    /** The SharedPrefs key of the demo MQTT broker's host, "broker.example" when unset. */
    public static final String DEMO_BROKER_KEY = "settings/value/demoBroker";
    private final Context appContext;

    /**
     Constructor.

     @param keyClient the DerivedKeyClient to make it easier to access MQTT specific functionality.
     */
    public MqttNotificationHandler(Context context, DerivedKeyClient keyClient, String mqttClientId, boolean isDemoUser) {
        this.keyClient = keyClient;
        this.keyClient.setTopicHandler(this);

        if (isDemoUser) {
            /* Use the demo MQTT server. */
            Log.d(TAG, "Setting up the MQTT notification handler to use DEMO server.");
            // Port 1883 with the tcp scheme is standard MQTT without TLS.
            String demoBroker = SharedPrefs.getInstance(context).getValue(DEMO_BROKER_KEY);
            this.serverUri = String.format("tcp://%s:1883", demoBroker == null ? "broker.example" : demoBroker);
        } else {
            this.serverUri = String.format("tcp://%s:1883", keyClient.getHomeServer());
        }

        this.appContext = context;

        Log.d(TAG, "Initializing a new MQTT connection to server " + this.serverUri);
        // Mqtt's constructor reads getServerUri(), so serverUri must be set before this line.
        this.mqttClient = new Mqtt(context, mqttClientId, this);

        // Initiate connection to the MQTT server before returning.
        this.mqttClient.connect();
    }

    /**
     * Retrieves a list of all topics a given package has registered subscriptions for.
     *
     * @param packageName The package name used for client subscriptions.
     * @return A list of all the subscribed topics for the given package name.
     */
    public List<MqttTopic> getTopics(String packageName) {
        return this.mqttClient.getTopics(packageName);
    }

    /**
     * Retrieves a list of all topics registered for this application's own package.
     *
     * @return A list of the subscribed topics for this application's package.
     */
    public List<MqttTopic> getTopics() {
        // Same as getTopics(packageName) for this app's own package; null until a successful
        // connect has set up the defaults.
        return this.mqttClient.getTopics(this.appContext.getPackageName());
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error from derived key client children.", e);
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error in derived key client from document provider.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "I/O error in decentralized storage from document provider.", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message) {
        Log.i(TAG, "Notification message received: " + message);
    }

    /**
     Simple accessor method for getting the server URI.

     @return the MQTT remote server location.
     */
    public String getServerUri() { return this.serverUri; }

    @Override
    public void connectComplete(boolean b, String s) {
        // True means an automatic reconnect, so tracked topics are resubscribed; the first connect
        // subscribes through onConnectSuccess instead.
        if (b) {
            this.messageAuditLog("Reconnected to : " + s);
            this.mqttClient.subscribeAllTopics();
        }
        else {
            this.messageAuditLog("Connected to: " + s);
        }
    }

    /**
     * Handle a newly subscribed topic.
     *
     * @param topic The topic to track.
     */
    @Override
    public void onSubscribeTopic(MqttTopic topic) {
        // Records the topic for routing and, if the package already has a list, for tracking;
        // tracked topics are then subscribed on the broker.
        this.mqttClient.addTopic(topic);
        this.mqttClient.subscribeAllTopics();
    }

    /**
     * Setup the default topics and package name to use as their default destination.
     * @param event The event containing the package name and user ID.
     */
    @Override
    public void onDefaultTopics(MqttDefaultTopicEvent event) {
        this.mqttClient.setupDefaultTopics(event.getPackageName(), event.getAppDid());
    }

    /**
     * Unsubscribe from the given topic(s).
     * @param event The event containing the package name and optional topic.
     */
    @Override
    public void onUnsubscribeTopic(MqttUnsubscribeEvent event) {
        handleUnsubscribeEvent(event);
    }

    /**
     * Unsubscribe from the default topics for the given package.
     * @param event The event containing the package name and optional topic.
     */
    @Override
    public void onUnsubscribeDefaultTopics(MqttUnsubscribeEvent event) {
        handleUnsubscribeEvent(event);
    }

    /**
     * Handles the core-level logic of an unsubscribe event.
     * @param event The event containing the package name and optional topic.
     */
    private void handleUnsubscribeEvent(MqttUnsubscribeEvent event) {
        /* If the message contains a topic, remove just it. Otherwise, remove all topics. */
        if (event.getTopic() != null) {
            // Only that short topic name is removed; a null topic removes every tracked topic for
            // the package.
            this.mqttClient.removeTopic(event.getPackageName(), event.getTopic());

        } else {
            this.mqttClient.removeTopics(event.getPackageName());
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        this.messageAuditLog("The Connection was lost.");
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        Log.d(TAG, "Message arrived for topic " + topic);

        this.onMessageReceived(topic, mqttMessage);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        try {
            // getMessage() declares MqttException and may return null once delivered; the broad
            // catch keeps either from escaping the callback.
            this.messageAuditLog("Message delivered: " + iMqttDeliveryToken.getMessage().getId());
        }
        catch (Exception ex) {
            Log.e(TAG, "Message delivery notification failure.", ex);
        }
    }

    public void messageAuditLog(String text) {
        Log.d(TAG, text);
    }

    /**
     * Null when the token or its response is missing, as with a connect that threw before a token
     * existed.
     */
    private String getAsyncTokenKey(IMqttToken token) {
        if (null != token) {
            MqttWireMessage response = token.getResponse();
            if (null != response) {
                return response.getKey();
            }
        }
        return null;
    }

    /**
     * Called when the connection succeeds.
     *
     * @param token the token data captured from the callback invocation.
     */
    public void onConnectSuccess(IMqttToken token) {
        Log.i(TAG, "MQTT connection was successful for key " + getAsyncTokenKey(token));
        // On the first connect the default topics are not yet set up, so this covers only topics
        // recorded before connecting.
        this.mqttClient.subscribeAllTopics();
    }

    /**
     * Called when the connection fails.
     *
     * @param token the token data captured from the callback invocation.
     * @param throwable the error data captured form the callback invocation.
     */
    public void onConnectFailure(IMqttToken token, Throwable throwable) {
        Log.e(TAG, "MQTT connection failed: " + getAsyncTokenKey(token), throwable);
    }

    /**
     * Called when an unsubscribe succeeds.
     *
     * @param token the token data captured from the callback invocation.
     */
    public void onUnsubscribeSuccess(IMqttToken token) {
        this.messageAuditLog("Unsubscribed from: " + String.join(", ", token.getTopics()));
    }

    /**
     * Called when an unsubscribe fails.
     *
     * @param token the token data captured from the callback invocation.
     * @param throwable the error data captured form the callback invocation.
     */
    public void onUnsubscribeFailure(IMqttToken token, Throwable throwable) {
        // Failures without a throwable are not logged.
        if (null != throwable) {
            this.messageAuditLog(String.format("Unsubscription failure for key %s: %s",
                    getAsyncTokenKey(token), throwable.getLocalizedMessage()));
        }
    }

    /**
     * Called when a subscribe succeeds.
     *
     * @param token the token data captured from the callback invocation.
     */
    public void onSubscribeSuccess(IMqttToken token) {
        this.messageAuditLog("Subscribed to: " + String.join(", ", token.getTopics()));
    }

    /**
     * Called when a subscribe fails.
     *
     * @param token the token data captured from the callback invocation.
     * @param throwable the error data captured form the callback invocation.
     */
    public void onSubscribeFailure(IMqttToken token, Throwable throwable) {
        // As with unsubscribe, a null throwable is not logged.
        if (null != throwable) {
            this.messageAuditLog(String.format("Subscription failure for key %s: %s",
                    getAsyncTokenKey(token), throwable.getLocalizedMessage()));
        }
    }

    /**
     Method invoked when a message is received.

     @param topic the topic the message arrived on.
     @param mqttMessage the incoming message body.
     */
    public void onMessageReceived(String topic, MqttMessage mqttMessage) {
        // Stays null unless decryption and CBOR decoding both succeed; a null message is dropped
        // without notice.
        DecryptedMqttMessage decodedMessage = null;

        Log.d(TAG, "MQTT MessageId: " + mqttMessage.getId());

        // Look up the package that owns the topic.
        String packageName = this.mqttClient.lookupPackageByTopic(topic);

        // packageName is null for untracked topics and is passed to decryption as is.
        try {

            // Decrypt message
            byte[] messagePlainText = BaseApplication.getInstance()
                    .userKeys.decryptMqttMessage(packageName, mqttMessage.getPayload());

            if (null != messagePlainText) {
                decodedMessage = DecryptedMqttMessage.fromMqttMessage(mqttMessage,
                        MAPPER.readValue(messagePlainText, Map.class)).setPackageName(packageName);
            }
        } catch (Exception ex) {
            // A separate tag lets decryption failures be filtered apart from other MQTT logs; the
            // message is then dropped.
            Log.e("PUSH_DECRYPT", "Error decrypting the push notification.", ex);
        }

        if (decodedMessage != null) {
            Log.d(TAG, String.format("Notification received for %s; sending to app via key client.", packageName));
            // Only successfully decoded messages reach the key client, tagged with the owning
            // package.
            this.keyClient.onNotificationReceived(packageName, decodedMessage);
        }
    }
}
