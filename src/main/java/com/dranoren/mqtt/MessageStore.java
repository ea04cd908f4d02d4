package com.dranoren.mqtt;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A store for arrived messages
 */
interface MessageStore {
    /**
     * Stores an arrived message
     * @param clientHandle the client
     * @param topic the topic on which the message was published
     * @param message the message to store
     * @return an id for the message that can be used to discard it
     */
    public String storeArrived(String clientHandle, String topic, MqttMessage message);

    /**
     * Deletes a stored arrived message.
     * @param clientHandle the client
     * @param id the identifier used when the message was stored
     */
    public boolean discardArrived(String clientHandle, String id);

    /**
     * Returns an iterator to retrieve all stored arrived messages for the specified clientHandle
     * @param clientHandle the client
     * @return an iterator of stored arrived messages
     */
    public Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

    /**
     * Deletes all of the stored messages for the specified clientHandle
     * @param clientHandle the client
     */
    public void clearArrivedMessages(String clientHandle);

    /**
     * Close the store
     */
    public void close();

    /**
     * A message stored in the store
     */
    interface StoredMessage {
        /**
         * @return the key for the stored message, used to discard it
         */
        String getMessageId();
        /**
         * @return the client that stored the message
         */
        String getClientHandle();
        /**
         * @return the topic on which the message arrived
         */
        String getTopic();
        /**
         * @return the message that was stored
         */
        MqttMessage getMessage();
    }
}
