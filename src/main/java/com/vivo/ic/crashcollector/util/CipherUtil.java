package com.vivo.ic.crashcollector.util;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.security.SecurityCipher;

/**
 * Encryption through the security SDK, used only when CrashCollector.isEncrypt() found it. A URL
 * keeps its address and carries its query encrypted; any other text is encrypted whole. Both
 * return null on failure.
 */
public final class CipherUtil {

    public static String encrypt(String text) {
        try {
            SecurityCipher cipher = new SecurityCipher(CrashCollector.getInstance().getContext());
            return text.startsWith("http") ? cipher.encodeUrl(text) : cipher.encodeString(text);
        } catch (Throwable t) {
            Logger.e("CipherUtil", "encrypt failed " + t);
            return null;
        }
    }

    public static String decrypt(String text) {
        try {
            return new SecurityCipher(CrashCollector.getInstance().getContext()).decodeString(text);
        } catch (Throwable t) {
            Logger.e("CipherUtil", "decrypt failed " + t);
            return null;
        }
    }
}
