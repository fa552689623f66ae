/*
 * Holds one device RSA key pair as Base64 strings. The pair is loaded from shared preferences or,
 * when either entry is missing, generated with RsaKeyUtils and saved. The lazily created singleton
 * loads the keys in its constructor, and the getters retry while the private key still holds the
 * placeholder, which happens when generation returned no pair.
 */
package com.vivo.push.server.security;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.push.util.PreferenceManager;

import java.security.KeyPair;

public final class SecurityManager {

    /**
     * 安全管理器实例
     */
    private static SecurityManager instance;
    /**
     * 私钥
     */
    private String privateKey = "unknow";
    /**
     * 公钥
     */
    private String publicKey = "unknow";
    
    /**
     * Preference keys under which the encoded keys persist across restarts.
     */
    private static final String PRIVATE_KEY = "SecurityManager.PRIVATE_KEY";
    private static final String PUBLIC_KEY = "SecurityManager.PUBLIC_KEY";

    private SecurityManager() {
        initKeys();
    }

    /**
     * 获取安全管理器实例
     * @return 安全管理器实例
     */
    public static synchronized SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }

    /**
     * 从存储中读取密钥对，不存在时生成新的密钥对并保存
     */
    private void initKeys() {
        SharedPreferences pfs = PreferenceManager.getInstance().getPreferences();
        // Both entries must exist to be reused; if only one is stored, a freshly generated pair
        // replaces both, so the two strings come from the same pair.
        if (pfs.contains(PRIVATE_KEY) && pfs.contains(PUBLIC_KEY)) {
            privateKey = PreferenceManager.getInstance().getString(PRIVATE_KEY, privateKey);
            publicKey = PreferenceManager.getInstance().getString(PUBLIC_KEY, publicKey);
        } else {
            KeyPair keyPair = RsaKeyUtils.generateKeyPair();
            // If generation fails, both fields keep the placeholder and nothing is saved, so the
            // next getter call tries again.
            if (keyPair != null) {
                privateKey = RsaKeyUtils.encodeKey(keyPair.getPrivate());
                publicKey = RsaKeyUtils.encodeKey(keyPair.getPublic());
                if (!TextUtils.isEmpty(privateKey) && !TextUtils.isEmpty(publicKey)) {
                    SharedPreferences.Editor editor = PreferenceManager.getInstance().getPreferences().edit();
                    editor.putString(PRIVATE_KEY, privateKey);
                    editor.putString(PUBLIC_KEY, publicKey);
                    // apply writes asynchronously; the in-memory fields are already set, so this
                    // instance does not wait for the write.
                    editor.apply();
                }
            }
        }
    }

    /**
     * 获取私钥
     * @return 私钥
     */
    public final String getPrivateKey() {
        if (privateKey.equals("unknow")) {
            initKeys();
        }
        return privateKey;
    }

    /**
     * 获取公钥
     * @return 公钥
     */
    public final String getPublicKey() {
        if (privateKey.equals("unknow")) {
            initKeys();
        }
        return publicKey;
    }
}
