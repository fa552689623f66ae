/*
 * Stand-in for the maker's security SDK exception com.vivo.security.JVQException (not served):
 * thrown by SecurityInit when the cipher can't be set up, with an error code.
 */
package com.vivo.security;

public class JVQException extends Exception {

    private final int errorCode;

    public JVQException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
