/*
 * Stand-in, not a real server: the push server on this machine. HTTP (on StandInHttpServer):
 * /reg registers a client (clientId, channelId, and the channel token, which is this stand-in's
 * own RSA public key), /ip gives the broker address signed with its private key, /cfg its config
 * map signed likewise, /push takes reports. POSTs must carry the request signature "s". The MQTT
 * broker side is moquette (127.0.0.1, free port): on "conn/<clientId>" it answers on
 * "cack/<clientId>" with the client's token signed (ConnAckPayload), it grants only the push
 * topics (app/, ali/, tag/, oid/, sver/), and publish() sends a message encrypted with the
 * session key the client sent (RSA-encrypted) as its MQTT password.
 */
package com.vivo.vs.standin;

import com.vivo.push.core.proto.MqttPayload;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PushStandIn {
    private final KeyPair keys;
    private final StandInHttpServer http;
    private final Server broker = new Server();
    /** clientId -> channelId of registered clients */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    /** clientId -> session AES key of connected clients */
    private final Map<String, byte[]> sessionKeys = new ConcurrentHashMap<>();
    private final Map<String, String> usernames = new ConcurrentHashMap<>();
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Set<String> topics = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private PushStandIn() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("netty.epoll", "false");
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new Interceptor()), null, null, new Authorizator());
        http = new StandInHttpServer()
                .route("/reg", this::register)
                .route("/ip", this::ips)
                .route("/cfg", this::config)
                .route("/push", this::report)
                .start();
    }

    public static PushStandIn start() throws Exception {
        return new PushStandIn();
    }

    /** Base url of the HTTP side, e.g. for System property vs.host.push. */
    public String url() {
        return http.url();
    }

    public int mqttPort() {
        return broker.getPort();
    }

    public void setConfig(String key, String value) {
        configs.put(key, value);
    }

    /** Topics the clients subscribe now. */
    public Set<String> topics() {
        return topics;
    }

    public List<Map<String, String>> reports() {
        return reports;
    }

    /** Publishes payload on topic, encrypted with the session key of clientId. */
    public void publish(String clientId, String topic, byte[] payload, int qos) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKeys.get(clientId), "AES"));
        publish(topic, cipher.doFinal(payload), qos);
    }

    public void stop() {
        http.stop();
        broker.stopServer();
    }

    private StandInHttpServer.Response register(StandInHttpServer.Request request) throws Exception {
        Map<String, String> params = signedParams(request);
        if (params == null) {
            return StandInHttpServer.Response.status(403);
        }
        String clientId = params.get("c");
        if (clientId == null || clientId.isEmpty()) {
            clientId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1000000000L);
        }
        String channelId = UUID.randomUUID().toString().replace("-", "");
        clients.put(clientId, channelId);
        return StandInHttpServer.Response.json("{\"clientId\":\"" + clientId + "\",\"channelId\":\"" + channelId
                + "\",\"channelToken\":\"" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}");
    }

    /** Code 1 with the broker address for a registered client, code 2 (register again) otherwise. */
    private StandInHttpServer.Response ips(StandInHttpServer.Request request) throws Exception {
        Map<String, String> params = signedParams(request);
        if (params == null) {
            return StandInHttpServer.Response.status(403);
        }
        String ips = "127.0.0.1:" + mqttPort();
        String code = clients.containsKey(String.valueOf(params.get("c"))) ? "1" : "2";
        return StandInHttpServer.Response.json("{\"ips\":\"" + ips + "\",\"code\":\"" + code + "\",\"sig\":\""
                + sign(ips.replace(";", "") + code) + "\"}");
    }

    private StandInHttpServer.Response config(StandInHttpServer.Request request) throws Exception {
        Map<String, String> params = signedParams(request);
        if (params == null) {
            return StandInHttpServer.Response.status(403);
        }
        String content = new org.json.JSONObject(new TreeMap<>(configs)).toString();
        String clientId = params.get("c") == null ? "" : params.get("c");
        return StandInHttpServer.Response.json(new org.json.JSONObject()
                .put("content", content).put("sign", sign(clientId + content)).toString());
    }

    private StandInHttpServer.Response report(StandInHttpServer.Request request) {
        reports.add(request.params());
        return StandInHttpServer.Response.json("{}");
    }

    /** The form parameters when their signature "s" matches, else null. */
    private static Map<String, String> signedParams(StandInHttpServer.Request request) throws Exception {
        TreeMap<String, String> params = new TreeMap<>(request.params());
        String s = params.remove("s");
        StringBuilder text = new StringBuilder(request.path).append('?');
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(s) ? params : null;
    }

    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private void publish(String topic, byte[] payload, int qos) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.valueOf(qos)).payload(Unpooled.copiedBuffer(payload)).build(), "push-standin");
    }

    private final class Interceptor extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "push-standin";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }

        /** The password is the session key, RSA-encrypted with the channel token (base64). */
        @Override
        public void onConnect(InterceptConnectMessage msg) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                sessionKeys.put(msg.getClientID(), cipher.doFinal(Base64.getMimeDecoder().decode(msg.getPassword())));
                usernames.put(msg.getClientID(), msg.getUsername());
            } catch (Exception e) {
                sessionKeys.remove(msg.getClientID());
            }
        }

        /** conn/<clientId>: a registered client whose token is its channel id gets it signed. */
        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String clientId = msg.getClientID();
            if (!msg.getTopicName().equals("conn/" + clientId)) {
                return;
            }
            try {
                ByteBuf buf = msg.getPayload();
                byte[] bytes = new byte[buf.readableBytes()];
                buf.getBytes(buf.readerIndex(), bytes);
                MqttPayload.ConnectPayload connect = MqttPayload.ConnectPayload.parseFrom(bytes);
                String token = usernames.get(clientId);
                boolean known = token != null && token.equals(clients.get(clientId))
                        && clientId.equals(connect.getClientId()) && sessionKeys.containsKey(clientId);
                MqttPayload.ConnAckPayload ack = MqttPayload.ConnAckPayload.newBuilder()
                        .setSignature(known ? sign(token) : "").build();
                publish("cack/" + clientId, ack.toByteArray(), 1);
            } catch (Exception e) {
                publish("cack/" + clientId, new byte[0], 1);
            }
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            topics.add(msg.getTopicFilter());
        }

        @Override
        public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
            topics.remove(msg.getTopicFilter());
        }
    }

    private final class Authorizator implements IAuthorizatorPolicy {
        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            return topic.toString().equals("conn/" + client);
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            String t = topic.toString();
            return t.equals("cack/" + client) || t.matches("app/\\d+") || t.matches("(ali|tag|oid|sver)/.+");
        }
    }
}
