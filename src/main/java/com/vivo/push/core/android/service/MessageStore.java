/*
 * Two maps, each from client handle to an insertion-ordered map of message id to item, hold
 * arrived MQTT messages; storeArrived files each one by QoS. Readers get copies, so iteration is
 * unaffected by later stores or discards. Every method synchronizes on the store, so the maps
 * change one call at a time.
 */
package com.vivo.push.core.android.service;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arrived messages of each client handle, kept until the push service discards them after
 * dispatch. Messages published with QoS 2 are priority messages and are dispatched first.
 */
public final class MessageStore {
    /**
     * The inner LinkedHashMap keeps arrival order, so snapshots list messages oldest first.
     */
    private final Map<String, LinkedHashMap<String, MessageItem>> priority = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, MessageItem>> normal = new LinkedHashMap<>();

    public static final class MessageItem {
        private final String messageId;
        private final String clientId;
        private final MqttMessage message;

        MessageItem(String messageId, String clientId, MqttMessage message) {
            this.messageId = messageId;
            this.clientId = clientId;
            this.message = message;
        }

        public String getMessageId() {
            return messageId;
        }

        /** The topic the message came on (for example app/123). */
        public String getClientId() {
            return clientId;
        }

        public MqttMessage getMessage() {
            return message;
        }
    }

    /**
     * Package-private: only code in this service package can store messages.
     */
    synchronized void storeArrived(String clientHandle, String topic, String messageId, MqttMessage message) {
        Map<String, LinkedHashMap<String, MessageItem>> queue = message.getQos() == 2 ? priority : normal;
        LinkedHashMap<String, MessageItem> items = queue.get(clientHandle);
        if (items == null) {
            items = new LinkedHashMap<>();
            queue.put(clientHandle, items);
        }
        // A repeated messageId replaces the item but keeps its original place in the order, as
        // LinkedHashMap.put does for an existing key.
        items.put(messageId, new MessageItem(messageId, topic, message));
    }

    public synchronized Iterator<MessageItem> getPriorityMessages(String clientHandle) {
        return snapshot(priority.get(clientHandle));
    }

    public synchronized Iterator<MessageItem> getNormalMessages(String clientHandle) {
        return snapshot(normal.get(clientHandle));
    }

    /**
     * Searches the priority queues of every handle, not one.
     */
    public synchronized boolean isPriorityMessage(String messageId) {
        for (LinkedHashMap<String, MessageItem> items : priority.values()) {
            if (items.containsKey(messageId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void discardMessage(String clientHandle, String messageId) {
        // Removes from both queues; an unknown handle or id changes nothing.
        for (Map<String, LinkedHashMap<String, MessageItem>> queue : new ArrayList<>(java.util.Arrays.asList(priority, normal))) {
            LinkedHashMap<String, MessageItem> items = queue.get(clientHandle);
            if (items != null) {
                items.remove(messageId);
            }
        }
    }

    private static Iterator<MessageItem> snapshot(LinkedHashMap<String, MessageItem> items) {
        // Copies the values, so callers can iterate while discardMessage edits the live maps
        // without a ConcurrentModificationException; a handle with no map gives an empty iterator.
        return new ArrayList<>(items == null ? new ArrayList<MessageItem>() : items.values()).iterator();
    }
}
