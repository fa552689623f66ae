/*
 * Makes one connection attempt, meant to run off the caller's thread. If the shared connection
 * manager is neither connected nor connecting, it records a reconnect timestamp and RSA-encrypts
 * the account's secret key with the public key that the account carries. It stores the result back
 * on the account and passes a connect bundle, built from the cached server addresses, to the
 * manager. If a connection is already up or in progress it only logs, and any failure while
 * handling the key or connecting is logged and swallowed.
 */
package com.vivo.push.server.mqtt;

import android.os.Bundle;
import android.util.Base64;

import com.vivo.push.config.ClientAccount;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PushPreferences;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

final class MqttConnectRunnable implements Runnable {

    final MqttAction mqttAction;

    MqttConnectRunnable(MqttAction listener){
        mqttAction = listener;
    }

    @Override
    public final void run() {

        String packageName = mqttAction.context.getPackageName();

        Logger.d("MqttAction", packageName + " connect "
                + MqttConnectionManager.getInstance(mqttAction.context).toString() + " ; " +
                !MqttConnectionManager.isConnectedOrConnecting());

        // This guard stops a second attempt while one is running. It also passes when no manager
        // instance exists yet, because isConnectedOrConnecting returns false in that case.
        if(!MqttConnectionManager.isConnectedOrConnecting()) {

            PushPreferences.getInstance(mqttAction.context).putLong("com.vivo.push.recon_timestamp", System.currentTimeMillis());

            byte[] secretKey;

            Logger.trace(mqttAction.context, "connect ...");

            ClientAccount clientAccount = ConnectParamManager.getInstance(mqttAction.context).getParams();
            String appId = clientAccount.getClientId();
            String appToken = clientAccount.getChannelId();
            // The channel token field holds the Base64-encoded X.509 public key that is decoded
            // and used for the RSA encryption below.
            String publicKeyData = clientAccount.getChannelToken();
            try {
                secretKey = clientAccount.getSecretKey();
                byte[] publicKeyByte = Base64.decode(publicKeyData, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyByte));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // NO_WRAP keeps the Base64 ciphertext on one line, so it can be used as the MQTT
                // password string without line breaks.
                String encryptKey = Base64.encodeToString(cipher.doFinal(secretKey), Base64.NO_WRAP);
                clientAccount.setEncryptPw(encryptKey);

                // The encrypted key becomes the password, the channel id the username and the
                // client id the MQTT client id.
                Bundle connectBundle = MqttConnectionManager.createConnectBundle(IpCache.getInstance(mqttAction.context).getIps(),
                        appId, appToken, encryptKey);
                MqttConnectionManager.getInstance(mqttAction.context).connect(mqttAction.context, connectBundle);

            } catch (Exception e) {
                Logger.e("MqttAction", "mConnectRunnable error",e);
            }
        } else {
            Logger.d("MqttAction", "connect fail ; cur connect status : "
                    + MqttConnectionManager.getInstance(mqttAction.context));
        }
    }
}
