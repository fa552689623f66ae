package com.vivo.push.config;

import java.util.List;

/**
 * The push session's credentials: the client id and channel id from registration, the channel
 * token (the server's base64 X.509 RSA public key), the session AES key, the broker addresses and
 * the session key as sent (RSA-encrypted, base64).
 */
public final class ClientAccount {
    private String clientId;
    private String channelId;
    private String channelToken;
    private byte[] secretKey;
    private List<String> ipList;
    private String encryptPw;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(byte[] secretKey) {
        this.secretKey = secretKey;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public String getEncryptPw() {
        return encryptPw;
    }

    public void setEncryptPw(String encryptPw) {
        this.encryptPw = encryptPw;
    }
}
