/*
 * A BusinessException subtype that hands its return code and message straight to the parent.
 */
package com.vivo.vs.network.exception;

public class TokenInvalidException extends BusinessException {

    public TokenInvalidException(int retcode, String retmsg) {
        super(retcode, retmsg);
    }
}
