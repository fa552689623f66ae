/*
 * Owns the single MQTT connection: its client, connect options, status and a timestamped history.
 * connect reads a Bundle, normally built by createConnectBundle, then fills the options and
 * attaches a callback and a protobuf connect payload carrying the credentials and network type. It
 * then starts an asynchronous connect and may block until it completes or the ack timeout passes.
 * Status changes and history entries notify the registered property-change listeners. The static
 * status checks read the volatile status without creating an instance, so they report false before
 * the first getInstance.
 */
package com.vivo.push.server.mqtt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.core.android.service.MqttAndroidClient;
import com.vivo.push.core.proto.MqttPayload;
import com.vivo.push.server.PushServer;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.task.ReporterCommand;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.PackageUtils;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 管理mqtt连接的单例
 *
 */
public final class MqttConnectionManager {

    private String clientId = null;
    private String serverHost = null;
    private int port = 0;
    /**
     * Volatile so that the static checks, called from other threads, see the latest write. It
     * starts as UNKNOWN, so neither isConnected nor isConnectedOrConnecting is true before the
     * first connect.
     */
    private volatile int status = ConnectionStatus.UNKNOWN;
    private ArrayList<String> history = null;
    private MqttAndroidClient client = null;
    /**
     * These listeners are called synchronously by firePropertyChange after every status change and
     * history entry.
     */
    private ArrayList<PropertyChangeListener> propertyChangeListeners = new ArrayList<>();
    private static volatile MqttConnectionManager instance = null;
    private Context context = null;
    private boolean useSsl = false;
    private MqttConnectOptions connectOptions;
    /**
     * This is the monitor for the double-checked creation in getInstance; the volatile instance
     * field is what lets the unsynchronized first check see a fully built object.
     */
    private static final Object lock = new Object();

    /**
     * CME: Do not create external singleton instance, constructor should be private.
     */
    private MqttConnectionManager(Context context) {
        this.context = context;
        this.history = new ArrayList<>();
    }

    /**
     * Only the first caller's context is kept by the constructor. Later calls return the same
     * object and ignore their argument, although connect overwrites the stored context.
     */
    public static MqttConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MqttConnectionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加连接状态的日志
     *
     * @param changeEvent
     */
    public final void addHistory(String changeEvent) {
        // A new formatter is made on each call. The pattern's leading and trailing spaces separate
        // the appended time from the event text, giving entries of the form "Connection Lost
        // dd/MM/yy at HH:mm:ss  ".
        SimpleDateFormat sdf = new SimpleDateFormat(
                "   dd/MM/yy 'at' HH:mm:ss  ", Locale.CHINA);
        history.add(changeEvent + sdf.format(new Date()));
        firePropertyChange(new PropertyChangeEvent(this, "history", null, null));
    }

    /**
     * @return true if the connection is connected
     */
    public static boolean isConnected() {
        // A missing instance counts as not connected rather than throwing.
        return (instance != null && instance.status == ConnectionStatus.CONNECTED);
    }

    /**
     * 静态内部类,枚举连接的状态
     */
    static final class ConnectionStatus {

        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int DISCONNECTING = 3;
        public static final int DISCONNECTED = 4;
        public static final int ERROR = 5;
        public static final int UNKNOWN = 6;

        protected ConnectionStatus() {
        }
    }

    /**
     * The event carries null old and new values, so listeners must read the status back from the
     * manager themselves.
     */
    public final void setStatus(int status) {
        this.status = status;
        firePropertyChange(new PropertyChangeEvent(this, "connectionStatus", null, null));

    }

    /**
     * Used in MqttConnectRunnable's log lines. A status outside the six constants adds nothing
     * between the client id and the host.
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.clientId);
        sb.append("\n ");
        switch (this.status) {
            case ConnectionStatus.CONNECTED:
                sb.append("Connected to ");
                break;
            case ConnectionStatus.DISCONNECTED:
                sb.append("Disconnected from ");
                break;
            case ConnectionStatus.UNKNOWN:
                sb.append("Unknown connection status to");
                break;
            case ConnectionStatus.CONNECTING:
                sb.append("Connecting to");
                break;
            case ConnectionStatus.DISCONNECTING:
                sb.append("Disconnecting from");
                break;
            case ConnectionStatus.ERROR:
                sb.append("An error occurred connecting to");
                break;
            default:
                break;
        }
        sb.append((" ")).append(this.serverHost);
        return sb.toString();
    }

    /**
     * 根据传入的connectBundle创建MqttAndroidClient,并尝试连接
     *
     * @param connectBundle
     */
    public final void connect(Context context, Bundle connectBundle) {

        // A fresh options object is built on each call. doConnect becomes false only when setting
        // the last-will message throws, which skips the connect.
        MqttConnectOptions options = new MqttConnectOptions();
        boolean doConnect = true;

        String[] serverURIs = connectBundle.getStringArray("serveruris");
        String url = (String) connectBundle.get("server");
        String clientId = (String) connectBundle.get("clientId");
        // The port defaults to 80 when the bundle's string does not parse; createConnectBundle
        // always supplies "80".
        int port = 80;
        try {
            port = Integer.parseInt((String) connectBundle.get("port"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // These unboxing casts throw NullPointerException if a key is absent. The bundle must
        // contain cleanSession, ssl, timeout, acktimeout and keepalive, and also non-null
        // username, password, message and topic strings.
        boolean cleanSession = (Boolean) connectBundle.get("cleanSession");
        boolean ssl = (Boolean) connectBundle.get("ssl");
        String sslKey = (String) connectBundle.get("ssl_key");

        String uri = null;
        if (ssl) {
            Logger.e("Connection", "Doing an SSL Connect");
            uri = "ssl://";
        } else {
            uri = "tcp://";
        }

        uri = uri + url + ":" + port;

        // The client is created only once. Later calls reuse it, so the URI and client id from the
        // first call stay bound to it even if the bundle changes.
        if (client == null) {
            MqttAndroidClient.Ack ackType = MqttAndroidClient.Ack.MANUAL_ACK;
            client = new MqttAndroidClient(context, uri, clientId, ackType);
        }

        try {
            if (ssl) {
                // A custom SSL socket factory is set only when a key file path is given. Key or
                // file errors are logged and the connect goes on without it.
                if ((sslKey != null) && (!(sslKey.equalsIgnoreCase("")))) {
                    FileInputStream key = new FileInputStream(sslKey);
                    options.setSocketFactory(MqttAndroidClient.getSSLSocketFactory(key, "mqtttest"));
                }
            }
        } catch (MqttSecurityException e) {
            Logger.e("Connection", "MqttException Occured: " + e);

        } catch (FileNotFoundException e) {
            Logger.e("Connection", "MqttException Occured: SSL Key file not found" + e);
        }

        String message = (String) connectBundle.get("message");
        String topic = (String) connectBundle.get("topic");
        Integer qos = (Integer) connectBundle.get("qos");
        Boolean retained = (Boolean) connectBundle.get("retained");
        String username = (String) connectBundle.get("username");
        String password = (String) connectBundle.get("password");
        int timeout = (Integer) connectBundle.get("timeout");
        int acktTimeout = (Integer) connectBundle.get("acktimeout");
        int keepalive = (Integer) connectBundle.get("keepalive");

        // These writes go through the static instance, which is this object, since the private
        // constructor is reached only from getInstance.
        MqttConnectionManager.instance.clientId = clientId;
        MqttConnectionManager.instance.serverHost = url;
        MqttConnectionManager.instance.port = port;
        MqttConnectionManager.instance.context = context;
        MqttConnectionManager.instance.client = client;
        MqttConnectionManager.instance.useSsl = ssl;
        MqttConnectionManager.instance.addHistory("Client: " + clientId + " created");

        Object[] comingFrom = {clientId};

        // CONNECTING is set before the connect call, so isConnectedOrConnecting turns true from
        // here on and MqttConnectRunnable stops starting new attempts.
        MqttConnectionManager.instance.setStatus(ConnectionStatus.CONNECTING);

        options.setCleanSession(cleanSession);
        options.setConnectionTimeout(timeout);
        options.setKeepAliveInterval(keepalive);
        options.setServerURIs(serverURIs);
        // An empty string means the value is left unset in the options; a null would throw here.
        if (!username.equals("")) {
            options.setUserName(username);
        }
        if (!password.equals("")) {
            options.setPassword(password.toCharArray());
        }

        // A new callback is attached on each call. It turns connection loss into retry commands.
        client.setCallback(new MqttConnectionCallback(context));

        MqttActionListener actionListener = new MqttActionListener(context, MqttActionListener.ActionType.CONNECT, comingFrom);
        IMqttToken connectToken = null;

        // A will is set only if the message or topic is non-empty, and createConnectBundle passes
        // both empty. If setWill throws, the failure is reported to the listener and the connect
        // is skipped.
        if ((!message.equals("")) || (!topic.equals(""))) {
            // need to make a message since last will is set
            try {
                options.setWill(topic, message.getBytes(), qos, retained);
            } catch (Exception e) {
                Logger.e("Connection", "Exception Occured" + e);
                doConnect = false;
                actionListener.onFailure(null, e);
            }
        }

        client.setTraceCallback(new MqttClientListener());

        // The protobuf ConnectPayload repeats the client id and credentials and adds the network
        // type and SDK version. Its bytes become the client's connect message.
        MqttMessage pushMessage = new MqttMessage();
        MqttPayload.ConnectPayload.Builder cBuilder = MqttPayload.ConnectPayload.newBuilder();
        cBuilder.setClientId(clientId);
        cBuilder.setUserName(username);
        cBuilder.setPassword(password);
        MqttPayload.NetType netType;
        // Types 1 and 2 both map to NET_2G, and 0 or any unlisted value maps to NET_UNKNOWN. For
        // example, 4 gives NET_4G and 5 gives NET_WIFI.
        switch (NetworkUtils.getNetworkType(context)) {
            case 0:
                netType = MqttPayload.NetType.NET_UNKNOWN;
                break;
            case 1:
                netType = MqttPayload.NetType.NET_2G;
                break;
            case 2:
                netType = MqttPayload.NetType.NET_2G;
                break;
            case 3:
                netType = MqttPayload.NetType.NET_3G;
                break;
            case 4:
                netType = MqttPayload.NetType.NET_4G;
                break;
            case 5:
                netType = MqttPayload.NetType.NET_WIFI;
                break;
            default:
                netType = MqttPayload.NetType.NET_UNKNOWN;
                break;
        }
        cBuilder.setNetType(netType);
        cBuilder.setSdkVersion("" + PackageUtils.getSdkVersion(context));
        pushMessage.setPayload(cBuilder.build().toByteArray());
        client.setConnectMessage(pushMessage);

        // At most 20 messages may be awaiting acknowledgement at once.
        options.setMaxInflight(20);
        // lets connect
        MqttConnectionManager.instance.connectOptions = options;

        if (doConnect) {
            try {
                // connect returns at once, and actionListener receives the outcome. When
                // acktTimeout is positive, the calling thread then blocks until completion or
                // timeout; for example, 30 seconds becomes a 30000 ms wait.
                connectToken = client.connect(options, null, actionListener);
                if (acktTimeout > 0) {
                    connectToken.waitForCompletion(acktTimeout * 1000); // convert acktTimeout to milliseconds
                }
            } catch (MqttException e) {
                Logger.e("Connection", "MqttException Occured" + e);
                // Only reason code 32000 triggers an explicit failure callback and a
                // ReporterCommand with value 5. Other MqttExceptions are only logged.
                if (e.getReasonCode() == 32000) {
                    actionListener.onFailure(connectToken, e);
                    CommandSender.send(this.context, new ReporterCommand(5L));
                }
            }
        }
    }

    private void firePropertyChange(PropertyChangeEvent evt) {
        Iterator<PropertyChangeListener> iterator = propertyChangeListeners
                .iterator();
        while (iterator.hasNext()) {
            PropertyChangeListener listener = iterator
                    .next();
            listener.propertyChange(evt);
        }
    }

    /**
     * @return client id
     */
    public final String getClientId() {
        return clientId;
    }

    /**
     * Server host getter
     *
     * @return String in human readable form
     */
    public final String getServerHost() {
        return serverHost;
    }

    /**
     * @return true if the connection is connected or connecting
     */
    public static boolean isConnectedOrConnecting() {
        // Both CONNECTED and CONNECTING count, so callers treat an attempt in progress like a live
        // connection.
        return (instance != null && (instance.status == ConnectionStatus.CONNECTED
                || instance.status == ConnectionStatus.CONNECTING));
    }

    public final MqttAndroidClient getClient() {
        return client;
    }

    /**
     * Builds the bundle that connect expects. It uses the given host list as server URIs, the app
     * id as client id, the app token as username and the encrypted key as password. It also sets
     * an empty server, port "80", no will, no SSL and a persistent session.
     */
    public static Bundle createConnectBundle(String[] host, String appId,
                                             String appToken, String encryptKey) {
        Bundle di = new Bundle();
        di.putStringArray("serveruris", host);
        di.putString("clientId", appId);
        di.putString("server", "");
        di.putString("port", "80");
        di.putString("message", ""); // NON-NLS
        di.putString("topic", "");
        di.putString("username", appToken);
        di.putString("password", encryptKey);
        di.putBoolean("cleanSession", false); // clean false
        di.putBoolean("retained", false); // retained false
        di.putBoolean("ssl", false); // no ssl yet
        di.putInt("qos", 0);
        // The ack timeout defaults to 30 seconds and is replaced by the "MTO" config value when it
        // parses. For example, "45" gives 45, while "abc" logs the error and keeps 30.
        int acktimeout = 30;
        String value = ServerConfigManager.getInstance(PushServer.getInstance().getContext())
                .getValueByKey("MTO");
        if (!TextUtils.isEmpty(value)) {
            try {
                acktimeout = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Paho reads the connection timeout and the keep-alive interval in seconds, so these are
        // 30 and 60 seconds.
        di.putInt("timeout", 30);
        di.putInt("acktimeout", acktimeout);
        di.putInt("keepalive", 60);
        return di;
    }
}
