package com.vivo.push.server.mqtt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.push.command.CommandSender;
import com.vivo.push.core.android.service.MqttAndroidClient;
import com.vivo.push.core.proto.MqttPayload;
import com.vivo.push.server.PushServer;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.task.ReporterCommand;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.PackageUtils2;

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
    private int status = ConnectionStatus.UNKNOWN;
    private ArrayList<String> history = null;
    private MqttAndroidClient client = null;
    private ArrayList<PropertyChangeListener> propertyChangeListeners = new ArrayList<>();
    private static MqttConnectionManager instance = null;
    private Context context = null;
    private boolean useSsl = false;
    private com.vivo.push.core.client.mqttv3.h connectOptions;
    private static final Object lock = new Object();

    /**
     * CME: Do not create external singleton instance, constructor should be private.
     */
    private MqttConnectionManager(Context context) {
        this.context = context;
        this.history = new ArrayList<>();
    }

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
        SimpleDateFormat sdf = new SimpleDateFormat(
                "   dd/MM/yy 'at' HH:mm:ss  ", Locale.CHINA);
        history.add(changeEvent + sdf.format(new Date()));
        firePropertyChange(new PropertyChangeEvent(this, "history", null, null));
    }

    /**
     * @return true if the connection is connected
     */
    public static boolean isConnected() {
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

    public final void setStatus(int status) {
        this.status = status;
        firePropertyChange(new PropertyChangeEvent(this, "connectionStatus", null, null));

    }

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

        com.vivo.push.core.client.mqttv3.h options = new com.vivo.push.core.client.mqttv3.h();
        boolean doConnect = true;

        String[] serverURIs = connectBundle.getStringArray("serveruris");
        String url = (String) connectBundle.get("server");
        String clientId = (String) connectBundle.get("clientId");
        int port = 80;
        try {
            port = Integer.parseInt((String) connectBundle.get("port"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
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

        if (client == null) {
            int ackType = MqttAndroidClient.a.b;
            client = new MqttAndroidClient(context, uri, clientId, ackType);
        }

        try {
            if (ssl) {
                if ((sslKey != null) && (!(sslKey.equalsIgnoreCase("")))) {
                    FileInputStream key = new FileInputStream(sslKey);
                    options.a(MqttAndroidClient.a(key, "mqtttest"));
                }
            }
        } catch (com.vivo.push.core.client.mqttv3.o e) {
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

        MqttConnectionManager.instance.clientId = clientId;
        MqttConnectionManager.instance.serverHost = url;
        MqttConnectionManager.instance.port = port;
        MqttConnectionManager.instance.context = context;
        MqttConnectionManager.instance.client = client;
        MqttConnectionManager.instance.useSsl = ssl;
        MqttConnectionManager.instance.addHistory("Client: " + clientId + " created");

        Object[] comingFrom = {clientId};

        MqttConnectionManager.instance.setStatus(ConnectionStatus.CONNECTING);

        options.a(cleanSession);
        options.c(timeout);
        options.a(keepalive);
        options.a(serverURIs);
        if (!username.equals("")) {
            options.c(username);
        }
        if (!password.equals("")) {
            options.b(password);
        }

        client.a(new MqttConnectionCallback(context));

        MqttActionListener actionListener = new MqttActionListener(context, MqttActionListener.ActionType.CONNECT, comingFrom);
        com.vivo.push.core.client.mqttv3.d connectToken = null;

        if ((!message.equals("")) || (!topic.equals(""))) {
            // need to make a message since last will is set
            try {
                options.a(topic, message.getBytes(), qos, retained);
            } catch (Exception e) {
                Logger.e("Connection", "Exception Occured" + e);
                doConnect = false;
                actionListener.a(null, e);
            }
        }

        client.a(new MqttClientListener());

        com.vivo.push.core.client.mqttv3.k pushMessage = new com.vivo.push.core.client.mqttv3.k();
        MqttPayload.ConnectPayload.Builder cBuilder = MqttPayload.ConnectPayload.newBuilder();
        cBuilder.setClientId(clientId);
        cBuilder.setUserName(username);
        cBuilder.setPassword(password);
        MqttPayload.NetType netType;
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
        cBuilder.setSdkVersion("" + PackageUtils2.getSdkVersion(context));
        pushMessage.a(cBuilder.build().toByteArray());
        options.a(pushMessage);

        options.b(20);
        // lets connect
        MqttConnectionManager.instance.connectOptions = options;

        if (doConnect) {
            try {
                connectToken = client.a(options, actionListener);
                if (acktTimeout > 0) {
                    connectToken.a(acktTimeout * 1000); // convert acktTimeout to milliseconds
                }
            } catch (com.vivo.push.core.client.mqttv3.j e) {
                Logger.e("Connection", "MqttException Occured" + e);
                if (e.a() == 32000) {
                    actionListener.a(connectToken, e);
                    CommandSender.dispatch(this.context, new ReporterCommand(5L));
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
        return (instance != null && (instance.status == ConnectionStatus.CONNECTED
                || instance.status == ConnectionStatus.CONNECTING));
    }

    public final MqttAndroidClient getClient() {
        return client;
    }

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
        di.putInt("timeout", 30);
        di.putInt("acktimeout", acktimeout);
        di.putInt("keepalive", 60);
        return di;
    }
}
