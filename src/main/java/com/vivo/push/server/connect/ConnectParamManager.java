/*
 * Gathers what a push connection needs: the client id, channel id and channel token kept in
 * preferences, a random AES key per instance, and the server address list. init() starts a chain
 * of HTTP requests. requestRegisterInfo fetches registration data through RegisterCallback when
 * channel data is missing, then requestIps fetches addresses through IpCallback. The callbacks
 * write back into the package-private fields and can restart registration. The chains end in
 * onConnectParamPrepared, which sends a connect or retry command and clears the flag that keeps
 * init from starting overlapping rounds.
 */
package com.vivo.push.server.connect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.push.config.ClientAccount;
import com.vivo.push.config.PushRequestParams;
import com.vivo.push.config.connect.ConnectTask;
import com.vivo.push.config.connect.ResultListener;
import com.vivo.push.config.parser.IpParser;
import com.vivo.push.config.parser.RegisterParser;
import com.vivo.push.command.PushCommand;
import com.vivo.push.model.common.KeyConstants;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.account.AccountHelper;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.security.PushSyncHelper;
import com.vivo.push.server.task.ConnectCommand;
import com.vivo.push.server.task.RetryCommand;
import com.vivo.push.util.CipherUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PushPreferences;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;

import javax.crypto.KeyGenerator;

public final class ConnectParamManager {
    private static final Object LOCK = new Object();
    private static ConnectParamManager sInstance = null;
    Context context;
    ClientAccount clientAccount;
    /**
     * Set by the callbacks to report whether the last registration or address request succeeded;
     * onConnectParamPrepared reads it to choose between connecting and retrying.
     */
    boolean isGetDataSucc = true;
    /**
     * True when init found no channel data; it is handed to the ConnectCommand.
     */
    private boolean needReRegister = false;
    /**
     * True while the held channel id and token are values loaded from storage. While it is false,
     * requestIps always goes to the network, and IpCallback persists the values only after a
     * verified address reply.
     */
    boolean hasRegisterInfo = false;
    /**
     * Blocks a second init until onConnectParamPrepared clears it.
     */
    private boolean isRequesting = false;
    private ResultListener registerListener = new RegisterCallback(this);
    private ResultListener ipListener = new IpCallback(this);
    /**
     * Sent as the st parameter of the registration request. It becomes 1 when init finds no
     * channel data but a sync is needed, or when the address server asks for a re-registration.
     * IpCallback treats 1 as the signal to stop re-registering.
     */
    int syncType = 0;

    /**
     * The instance keeps the application context of the first caller; context arguments of later
     * calls are ignored.
     */
    public static synchronized ConnectParamManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ConnectParamManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The token is stored encrypted and Base64 encoded. A missing or empty value is returned
     * unchanged. Any decoding or decryption failure clears the stored value and returns an empty
     * string, so the account then has no channel token.
     */
    private String loadChannelToken() {
        String string = PushPreferences.getInstance(this.context).getString("com.vivo.pushservice.channel_token_rsa", null);
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        String str = "";
        try {
            str = new String(CipherUtils.decrypt(CipherUtils.parseKey(KeyConstants.TOKEN_CIPHER_KEY), CipherUtils.parseKey(KeyConstants.TOKEN_CIPHER_PARAM), Base64.decode(string, 0)), "utf-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            Logger.logMessage("ConnectParamManager", e.getMessage());
            PushPreferences.getInstance(this.context).putString("com.vivo.pushservice.channel_token_rsa", "");
            return str;
        } catch (Exception e2) {
            Logger.logMessage("ConnectParamManager", e2.getMessage());
            PushPreferences.getInstance(this.context).putString("com.vivo.pushservice.channel_token_rsa", "");
            return str;
        }
    }

    /**
     * Skips the network only when cached addresses are available and the channel data came from
     * storage, reporting success at once. Otherwise it asks the address server, sending the known
     * addresses, the client id and the stored attempt count, and IpCallback handles the reply.
     */
    final void requestIps() {
        if (IpCache.getInstance(this.context).isAvailable()) {
            if (this.hasRegisterInfo) {
                this.isGetDataSucc = true;
                onConnectParamPrepared();
                return;
            }
            Logger.showInfo(this.context, "注册信息已从服务器拉取成功，将尝试刷新ip信息");
        }
        Logger.showInfo(this.context, "获取ip中。。。");
        HashMap<String, String> hashMap = new HashMap<>();
        List<String> ipList = this.clientAccount.getIpList();
        if (ipList != null && ipList.size() > 0) {
            // Comma-separated list of the known addresses without the scheme
            StringBuffer buffer = new StringBuffer();
            int size = ipList.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    buffer.append(ipList.get(i).replaceAll("tcp://", ""));
                } else {
                    buffer.append(",");
                    buffer.append(ipList.get(i).replaceAll("tcp://", ""));
                }
            }
            hashMap.put("ip", PushRequestParams.urlEncode(buffer.toString()));
        }
        String clientId = this.clientAccount.getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            hashMap.put("c", PushRequestParams.urlEncode(clientId));
        }
        // The attempt count defaults to 0 and is reset to 0 by IpCallback after a verified reply.
        hashMap.put("n", PushRequestParams.urlEncode(String.valueOf(PushPreferences.getInstance(this.context).getInt("com.vivo.push.ips_attempts", 0))));
        ConnectTask connectTask = new ConnectTask(this.context, this.ipListener, new IpParser(), PushRequestParams.ipUrl, hashMap);
        connectTask.setUseImei();
        connectTask.execute(new Void[0]);
    }

    /**
     * Encrypts the UTF-8 bytes with the same key and parameter that loadChannelToken decrypts
     * with, then stores the Base64 text. If encryption fails, including for a null token, nothing
     * is written and the previously stored token stays.
     */
    final void saveChannelToken(String str) {
        if (this.context == null) {
            Logger.logMessage("ConnectParamManager", "setChannelToken mContext == null");
            return;
        }
        String str2 = null;
        try {
            str2 = Base64.encodeToString(CipherUtils.encrypt(CipherUtils.parseKey(KeyConstants.TOKEN_CIPHER_KEY), CipherUtils.parseKey(KeyConstants.TOKEN_CIPHER_PARAM), str.getBytes("utf-8")), 0);
        } catch (Exception e) {
            Logger.logError("ConnectParamManager", "saveChannelToken exception: ", e);
        }
        if (!TextUtils.isEmpty(str2)) {
            PushPreferences.getInstance(this.context).putString("com.vivo.pushservice.channel_token_rsa", str2);
        }
    }

    /**
     * Connects when the last request succeeded. After a failure it still connects if there is a
     * non-empty address list and all three identity values are present; otherwise it sends
     * RetryCommand(1). Clearing isRequesting afterwards lets the next init start a new round.
     */
    final void onConnectParamPrepared() {
        Logger.logDebug("ConnectParamManager", "onConnectParamPrepared, mIsGetDataSucc=" + this.isGetDataSucc);
        PushCommand command;
        List<String> ipList = this.clientAccount.getIpList();
        if (this.isGetDataSucc || (ipList != null && ipList.size() > 0 && hasCompleteParams())) {
            command = new ConnectCommand();
            ((ConnectCommand) command).setNeedReRegister(this.needReRegister);
            ((ConnectCommand) command).markNeedRetryIps();
        } else {
            command = new RetryCommand(1);
        }
        CommandSender.send(this.context, command);
        this.isRequesting = false;
    }

    /**
     * Only one round runs at a time. With both channel id and token present, registration is
     * skipped and needReRegister is false. With either one missing, syncType is 1 only if
     * PushSyncHelper reports that a sync is needed.
     */
    public final void init() {
        if (!this.isRequesting) {
            this.isRequesting = true;
            boolean hasChannelInfo = !TextUtils.isEmpty(this.clientAccount.getChannelId()) && !TextUtils.isEmpty(this.clientAccount.getChannelToken());
            boolean isSyncNeeded = PushSyncHelper.isSyncNeeded(this.context);
            this.hasRegisterInfo = hasChannelInfo;
            this.needReRegister = !hasChannelInfo;
            this.syncType = (hasChannelInfo || !isSyncNeeded) ? 0 : 1;
            requestRegisterInfo();
        }
    }

    /**
     * With registration data already held, this goes directly to requestIps. Otherwise it posts
     * the device id when an account exists, the client id if known, and syncType, and
     * RegisterCallback receives the parsed reply.
     */
    final void requestRegisterInfo() {
        if (this.hasRegisterInfo) {
            requestIps();
            return;
        }
        Logger.showInfo(this.context, "获取注册信息中。。。");
        HashMap<String, String> hashMap = new HashMap<>();
        if (AccountHelper.getInstance().hasAccount()) {
            hashMap.put("oi", PushRequestParams.urlEncode(AccountHelper.getInstance().getDeviceId()));
        }
        String clientId = this.clientAccount.getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            hashMap.put("c", PushRequestParams.urlEncode(clientId));
        }
        hashMap.put("st", PushRequestParams.urlEncode(String.valueOf(this.syncType)));
        ConnectTask connectTask = new ConnectTask(this.context, this.registerListener, new RegisterParser(), PushRequestParams.regUrl, hashMap);
        connectTask.setUseImei();
        connectTask.execute(new Void[0]);
    }

    public final ClientAccount getParams() {
        return this.clientAccount;
    }

    /**
     * True only when client id, channel id and channel token are all non-empty.
     */
    public final boolean hasCompleteParams() {
        return (TextUtils.isEmpty(this.clientAccount.getClientId()) || TextUtils.isEmpty(this.clientAccount.getChannelId()) || TextUtils.isEmpty(this.clientAccount.getChannelToken())) ? false : true;
    }

    /**
     * Updates the in-memory account and persists all three values; the token goes through
     * saveChannelToken and is therefore stored encrypted.
     */
    public final void updateAllInfo(String str, String str2, String str3) {
        this.clientAccount.setClientId(str);
        this.clientAccount.setChannelId(str2);
        this.clientAccount.setChannelToken(str3);
        saveClientId(str);
        saveChannelId(str2);
        saveChannelToken(str3);
    }

    /**
     * Works like updateAllInfo but leaves the channel token unchanged in memory and in storage.
     */
    public final void updateClientInfo(String str, String str2) {
        this.clientAccount.setClientId(str);
        this.clientAccount.setChannelId(str2);
        saveClientId(str);
        saveChannelId(str2);
    }

    private ConnectParamManager(Context context) {
        // Keeping the application context stops the singleton from holding on to a shorter-lived
        // component context.
        this.context = context.getApplicationContext();
        this.clientAccount = new ClientAccount();
        String string = PushPreferences.getInstance(this.context).getString("com.vivo.pushservice.client_id", null);
        String string2 = PushPreferences.getInstance(this.context).getString("com.vivo.pushservice.channel_id", null);
        String channelToken = loadChannelToken();
        byte[] bArr = null;
        try {
            // Each instance gets a fresh random 128-bit AES key as the account's secret key; if
            // key generation fails, the secret key stays null.
            KeyGenerator instance = KeyGenerator.getInstance("AES");
            instance.init(128);
            bArr = instance.generateKey().getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> ipList = IpCache.getInstance(this.context).getIpList();
        this.clientAccount.setClientId(string);
        this.clientAccount.setChannelId(string2);
        this.clientAccount.setChannelToken(channelToken);
        this.clientAccount.setSecretKey(bArr);
        this.clientAccount.setIpList(ipList);
    }

    /**
     * Verifies a base64 signature of the data with a base64 encoded X.509 public key.
     */
    public static boolean verifySignature(String data, String publicKey, String sign) {
        try {
            // Any failure returns false instead of throwing, whether from malformed Base64, a key
            // that is not an X.509 RSA key, or null input. The data bytes use the platform default
            // charset.
            byte[] bytes = data.getBytes();
            byte[] keyBytes = Base64.decode(publicKey, 0);
            byte[] signBytes = Base64.decode(sign, 0);
            PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature instance = Signature.getInstance("MD5withRSA");
            instance.initVerify(generatePublic);
            instance.update(bytes);
            return instance.verify(signBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Channel id and client id are stored as plain text, unlike the channel token.
     */
    void saveChannelId(String str) {
        PushPreferences.getInstance(this.context).putString("com.vivo.pushservice.channel_id", str);
    }

    void saveClientId(String str) {
        PushPreferences.getInstance(this.context).putString("com.vivo.pushservice.client_id", str);
    }
}
