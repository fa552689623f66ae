/*
 * Wraps one Paho async client so that each action returns an MqttTokenAndroid, which completes
 * only when the push-level answer is ready. connect creates the Paho client on first use and then
 * chains three steps: Paho connect, a subscribe to the cack topic, and a publish to the conn
 * topic. The connect token stays pending until the inner Callback sees a message on cack. The
 * connectToken field is shared by connect, disconnect and Callback, and both disconnect and
 * connectionLost clear it. setEnvironment is static, so one ClientEnvironment serves every
 * instance; it must be set before connect for the keep-alive override, decryption, target
 * filtering and address promotion to apply.
 */
package com.vivo.push.core.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.core.client.mqttv3.internal.wire.MqttConnack;
import com.vivo.push.core.client.mqttv3.internal.wire.MqttSubAck;
import com.vivo.push.core.client.mqttv3.internal.wire.MqttUnsubAck;
import com.vivo.push.core.env.ClientEnvironment;
import com.vivo.push.core.proto.MqttPayload;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * MQTT client of the push service over Paho's MqttAsyncClient. The push session adds to plain
 * MQTT: after CONNACK the client subscribes "cack/&lt;clientId&gt;" and publishes its connect
 * message (ConnectPayload) to "conn/&lt;clientId&gt;"; the server's ConnAckPayload on cack/ completes
 * the connect token. Subscribe and unsubscribe answers become Sub/UnSubAckPayloads (a granted QoS
 * of 0x80 is a failed topic). Arrived messages are decrypted through the ClientEnvironment, parsed
 * as MessageInfo, dropped when of an unsupported target, and kept in the MessageStore until the
 * service discards them.
 */
public final class MqttAndroidClient {

    public enum Ack {
        AUTO_ACK, MANUAL_ACK
    }

    /**
     * Shared by all instances. While it is null, payloads are used as received, no target is
     * filtered, the keep-alive is not overridden and no address is promoted.
     */
    private static ClientEnvironment environment;
    private final Context context;
    private final String serverURI;
    private final String clientId;
    private final Ack ack;
    /**
     * Holds each accepted arrived message, keyed by the client handle and the message id, so the
     * service can look it up after the callback.
     */
    private final MessageStore messageStore = new MessageStore();
    /**
     * Created by the first connect and reused afterwards; subscribe, unsubscribe and disconnect
     * dereference it, so connect must be called first.
     */
    private MqttAsyncClient client;
    private MqttCallback callback;
    private MqttTraceHandler traceHandler;
    /**
     * When this is null, an empty message is published instead; note that connect sets QoS 1 on
     * this same object.
     */
    private MqttMessage connectMessage;
    /**
     * Token of the latest connect. connect sets it, disconnect and connectionLost clear it, and a
     * cack arrival fills its response.
     */
    private MqttTokenAndroid connectToken;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ack) {
        this.context = context;
        this.serverURI = serverURI;
        this.clientId = clientId;
        this.ack = ack;
    }

    public static void setEnvironment(ClientEnvironment env) {
        environment = env;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public void setTraceCallback(MqttTraceHandler traceHandler) {
        this.traceHandler = traceHandler;
    }

    /** The message sent to the server right after CONNACK (a ConnectPayload). */
    public void setConnectMessage(MqttMessage connectMessage) {
        this.connectMessage = connectMessage;
    }

    public MessageStore getMessageStore() {
        return messageStore;
    }

    public String getClientHandle() {
        return serverURI + ":" + clientId;
    }

    /**
     * A socket that is connected but still waiting for the cack answer counts as not connected,
     * because the token's response stays null until that message arrives.
     */
    public boolean isConnected() {
        return client != null && client.isConnected() && connectToken != null && connectToken.getResponse() != null;
    }

    /**
     * The keystore is used only as a trust store and no key managers are given, so no client
     * certificate is offered. Any failure, including a null password, is wrapped in
     * MqttSecurityException.
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream keyStore, String password) throws MqttSecurityException {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(keyStore, password.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            return ssl.getSocketFactory();
        } catch (Exception e) {
            throw new MqttSecurityException(e);
        }
    }

    /**
     * Returns at once. The token fails if the Paho connect, the cack subscribe or the conn publish
     * fails synchronously, and it completes only when Callback receives the cack answer.
     */
    public IMqttToken connect(final MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        final String[] uris = options.getServerURIs();
        // The client is built once, so the first call fixes its default URI and clientId; later
        // calls still pass their server URIs through the options.
        if (client == null) {
            // the server URIs of the options are the addresses used; the client's own is a default
            client = new MqttAsyncClient(uris != null && uris.length > 0 ? uris[0] : serverURI, clientId, new MemoryPersistence());
            client.setCallback(new Callback());
        }
        // Power-save mode overrides the keep-alive on the caller's own options object; for
        // example, a pto value of "240" gives 240 seconds, while a non-numeric value leaves the
        // given one.
        if (environment != null && environment.isPowerSaveMode() && !TextUtils.isEmpty(environment.getPtoValue())) {
            try {
                options.setKeepAliveInterval(Integer.parseInt(environment.getPtoValue()));
            } catch (NumberFormatException ignored) {
                // keep the given keep-alive
            }
        }
        final MqttTokenAndroid token = new MqttTokenAndroid(userContext, listener, null);
        // Replacing the token before connecting means that a cack answer from now on completes
        // this token, not one from an earlier connect.
        connectToken = token;
        trace("connect " + Arrays.toString(uris));
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // Finds which listed address actually connected; for example, with uris [a, b, c]
                // and a connection to c, the index is 2 and promoteIp(2) is called. An index of 0
                // (already first) or -1 (no list, or not found) promotes nothing.
                int index = uris == null ? -1 : Arrays.asList(uris).indexOf(client.getCurrentServerURI());
                if (index > 0 && environment != null) {
                    environment.promoteIp(index);
                }
                try {
                    // The cack subscription must exist before the connect message is published, or
                    // the server's answer could arrive unseen; because Outcome wraps the token, a
                    // subscribe failure fails the connect.
                    client.subscribe("cack/" + clientId, 1, null, new Outcome(token) {
                        @Override
                        public void onSuccess(IMqttToken subscribed) {
                            MqttMessage message = connectMessage != null ? connectMessage : new MqttMessage();
                            message.setQos(1);
                            try {
                                // Only a synchronous exception from publish reaches the token
                                // here; success is still signalled by the cack message, not by
                                // delivery.
                                client.publish("conn/" + clientId, message);
                            } catch (MqttException e) {
                                token.notifyFailure(e);
                            }
                        }
                    });
                } catch (MqttException e) {
                    token.notifyFailure(e);
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                token.notifyFailure(exception);
            }
        });
        // Still pending at this point; callers wait on it or use the listener.
        return token;
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener) throws MqttException {
        final MqttTokenAndroid token = new MqttTokenAndroid(userContext, listener, topics);
        trace("subscribe " + Arrays.toString(topics));
        // On success, one return code is built per granted QoS; for example, granted [1, 0x80]
        // gives [SUB_SUCCESS, SUB_FAILED].
        client.subscribe(topics, qos, null, new Outcome(token) {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                MqttPayload.SubAckPayload.Builder payload = MqttPayload.SubAckPayload.newBuilder();
                for (int granted : asyncActionToken.getGrantedQos()) {
                    payload.addReturnCode(granted == 0x80 ? MqttPayload.SubReturnCode.SUB_FAILED : MqttPayload.SubReturnCode.SUB_SUCCESS);
                }
                token.notifyComplete(new MqttSubAck(new MqttMessage(payload.build().toByteArray())));
            }
        });
        return token;
    }

    public IMqttToken unsubscribe(String[] topics, Object userContext, IMqttActionListener listener) throws MqttException {
        final MqttTokenAndroid token = new MqttTokenAndroid(userContext, listener, topics);
        trace("unsubscribe " + Arrays.toString(topics));
        // Paho reports no per-topic result for unsubscribe, so the payload holds one SUB_SUCCESS
        // per requested topic; for example, three topics give three codes.
        client.unsubscribe(topics, null, new Outcome(token) {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                MqttPayload.UnSubAckPayload.Builder payload = MqttPayload.UnSubAckPayload.newBuilder();
                for (int i = 0; i < token.getTopics().length; i++) {
                    payload.addReturnCode(MqttPayload.SubReturnCode.SUB_SUCCESS);
                }
                token.notifyComplete(new MqttUnsubAck(new MqttMessage(payload.build().toByteArray())));
            }
        });
        return token;
    }

    public IMqttToken disconnect(Object userContext, IMqttActionListener listener) throws MqttException {
        final MqttTokenAndroid token = new MqttTokenAndroid(userContext, listener, null);
        // Cleared before the request, so isConnected turns false at once and a late cack message
        // completes no token.
        connectToken = null;
        client.disconnect(null, new Outcome(token) {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // A disconnect completes with no response message.
                token.notifyComplete(null);
            }
        });
        return token;
    }

    /**
     * Does nothing without a trace handler; each line is prefixed with the clientId so that traces
     * from several clients can be told apart.
     */
    private void trace(String message) {
        if (traceHandler != null) {
            traceHandler.traceDebug("MqttAndroidClient", clientId + ": " + message);
        }
    }

    /**
     * Shared failure half of every Paho listener here: it forwards the failure to the action's
     * token, while each subclass supplies its own onSuccess.
     */
    private abstract static class Outcome implements IMqttActionListener {
        private final MqttTokenAndroid token;

        Outcome(MqttTokenAndroid token) {
            this.token = token;
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            token.notifyFailure(exception);
        }
    }

    /**
     * Registered once when the Paho client is created, so it keeps serving every later connect of
     * that client.
     */
    private final class Callback implements MqttCallback {
        @Override
        public void connectionLost(Throwable cause) {
            // Clearing the token makes isConnected false and stops a later cack message from
            // completing a stale connect.
            connectToken = null;
            if (callback != null) {
                callback.connectionLost(cause);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // Messages on cack are connect answers, not app messages: they are not decrypted,
            // stored or passed to the callback.
            if (topic.equals("cack/" + clientId)) {
                if (connectToken != null) {
                    connectToken.notifyComplete(new MqttConnack(message));
                }
                return;
            }
            // Decryption happens before parsing, so the stored message and the callback both see
            // the plain bytes.
            byte[] payload = environment != null ? environment.decrypt(message.getPayload()) : message.getPayload();
            MessageInfo info;
            try {
                // A payload that cannot be parsed is dropped with an error trace; it is neither
                // stored nor forwarded.
                info = MessageInfo.parseFrom(payload);
            } catch (Exception e) {
                if (traceHandler != null) {
                    traceHandler.traceError("MqttAndroidClient", "undecodable message on " + topic);
                }
                return;
            }
            // A target type of 0 is always kept; any other type is kept only if the environment
            // supports it, and without an environment nothing is filtered.
            if (info.getTargetTypeValue() != 0 && environment != null && !environment.isSupportedTarget(info.getTargetTypeValue())) {
                trace("target " + info.getTargetType() + " not supported, message " + info.getMsgId() + " dropped");
                return;
            }
            // The new message carries the decrypted bytes with the original QoS, and it is stored
            // under the message id before the callback runs, so the callback can find it in the
            // store.
            MqttMessage plain = new MqttMessage(payload);
            plain.setQos(message.getQos());
            messageStore.storeArrived(getClientHandle(), topic, String.valueOf(info.getMsgId()), plain);
            if (callback != null) {
                // Exceptions from the app callback are caught and traced here rather than thrown
                // back into Paho's callback thread.
                try {
                    callback.messageArrived(topic, plain);
                } catch (Exception e) {
                    trace("messageArrived failed: " + e);
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            if (callback != null) {
                callback.deliveryComplete(token);
            }
        }
    }
}
