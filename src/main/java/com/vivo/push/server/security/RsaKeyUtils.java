package com.vivo.push.server.security;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaKeyUtils {

    private static String algorithm = "RSA";
    
    /**
     * Generates a KeyPair instance using the RSA algorithm and initializes private key and public key.
     * @return the KeyPair instance
     */
    public static KeyPair generateKeyPair() {
        return generateRsaKeyPair();
    }

    /**
     * Generates a KeyPair instance using the RSA algorithm and initializes private key and public key.
     * @return the KeyPair instance, or null if the algorithm is unavailable
     */
    private static KeyPair generateRsaKeyPair() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
            kpg.initialize(2048);
            return kpg.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 将密钥转换为字符串
     * @param key 密钥
     * @return 字符串
     */
    public static String encodeKey(Key key) {
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    /**
     * 将字符串转换成私钥
     * @param privateKeyString 私钥字符串
     * @return 转换的私钥
     * @throws Exception 字符串非法或者错误
     */
    public static PrivateKey decodePrivateKey(String privateKeyString) throws Exception {
        PrivateKey privateKey = null;
        try {
            // 使用Base64类的解码方法来解码字符串
            byte[] privateKeyArrayBytes = Base64.decode(privateKeyString, 0);
            // 创建PKCS8EncodedKeySpec对象，传入Base64解码后的密钥字节
            PKCS8EncodedKeySpec pkgp8Key = new PKCS8EncodedKeySpec(privateKeyArrayBytes);
            // 根据RSA算法获取密钥工厂对象
            KeyFactory mKeyFac = KeyFactory.getInstance(algorithm);
            // 调用KeyFactory的generatePrivate方法，传入PKCS8EncodedKeySpec对象得到一个PrivateKey对象
            privateKey = mKeyFac.generatePrivate(pkgp8Key);
        } catch (NoSuchAlgorithmException e1) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e2) {
            throw new Exception("私钥非法"); 
        } catch (NullPointerException e3) {
            throw new Exception("私钥数据为空");
        }
        return privateKey;
    }

}
