/*
 * Masks account strings for display. getSecretEmail hides part of an email's local part, and
 * getSecretPhone replaces up to four middle characters with asterisks from getAstr. Empty input,
 * or input of the other kind, comes back unchanged.
 */
package com.vivo.utils;

import android.text.TextUtils;

public class EncrptUtils {

    public static String getSecretEmail(String userAccount) {
        if (TextUtils.isEmpty(userAccount) || !userAccount.contains("@")) {
            return userAccount;
        }
        try {
            String[] emailInfo = userAccount.split("@");
            int length = emailInfo[0].length();
            int astrNum = length - 3;
            if (length > 3) {
                if (astrNum > 4) {
                    astrNum = 4;
                }
                userAccount = emailInfo[0].substring(0, astrNum) + "**" + emailInfo[0].substring(
                        emailInfo[0].length() - 1) + "@" + emailInfo[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAccount;
    }

    public static String getSecretPhone(String userAccount) {
        if (TextUtils.isEmpty(userAccount) || userAccount.contains("@")) {
            return userAccount;
        }
        try {
            int num = 4;
            int length = userAccount.length();
            // Masks min(length/2, 4) characters centred in the string: "13812345678" masks 4
            // starting at index 3, giving "138****5678".
            num = Math.min(length / 2, num);
            if (length >= num + 1) {
                int start = (length - num) / 2;
                userAccount = userAccount.substring(0, start) + getAstr(num) + userAccount.substring(
                        start + num);
            } else {
                userAccount = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAccount;
    }

    private static String getAstr(int num) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append("*");
        }
        return sb.toString();
    }

}
