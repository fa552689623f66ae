/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, or null if
 * hashing fails for any reason, including a null input.
 */
package com.vivo.vs.core.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String getStringMD5(String value) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] strTemp = value.getBytes("UTF-8");
            md5.update(strTemp, 0, strTemp.length);
            return bytesToHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexstr = new StringBuilder();
        int digital;
        for (byte item : bytes) {
            // Masking after the shift drops the sign bits of negative bytes. Each byte gives two
            // characters, e.g. 0xAF gives "af", so an MD5 digest becomes 32 characters.
            digital = (item >> 4) & 0x0F;
            if (digital > 9)
                hexstr.append((char) (digital - 10 + 'a'));
            else
                hexstr.append((char) (digital + '0'));
            digital = item & 0x0F;
            if (digital > 9)
                hexstr.append((char) (digital - 10 + 'a'));
            else
                hexstr.append((char) (digital + '0'));
        }
        return hexstr.toString();

    }
}
