/*
 * Stand-in for the maker's security SDK start com.vivo.security.SecurityInit (not served): checks
 * that SecurityCipher's cipher works on this machine.
 */
package com.vivo.security;

import android.content.Context;

public class SecurityInit {

    public static final int ERROR_NO_CONTEXT = 1;
    public static final int ERROR_NO_CIPHER = 2;

    public static boolean initialize(Context context) throws JVQException {
        if (context == null) {
            throw new JVQException("context is null", ERROR_NO_CONTEXT);
        }
        try {
            SecurityCipher cipher = new SecurityCipher(context);
            return "init".equals(cipher.decodeString(cipher.encodeString("init")));
        } catch (Exception e) {
            throw new JVQException(e.toString(), ERROR_NO_CIPHER);
        }
    }
}
