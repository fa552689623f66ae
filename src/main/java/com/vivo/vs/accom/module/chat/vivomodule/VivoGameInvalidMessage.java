/*
 * Message body for a game-invalidation notice, registered through MessageFlag as type 1001, flag
 * 1, and carrying an invalid type, a state string, an invitation id and a message id. toString
 * writes the instance as JSON with Gson, and initFromString reads JSON with the same field names
 * back into an existing instance.
 */
package com.vivo.vs.accom.module.chat.vivomodule;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

@MessageFlag(type = 1001, flag = 1)
public class VivoGameInvalidMessage extends MessageBody {
    private int invalidType;
    private String invalidState;
    /**
     * Defaults to -1. Gson builds through the implicit no-arg constructor, so a payload without
     * invitationId still leaves -1 after initFromString.
     */
    private int invitationId = -1;
    private String msgId;

    public int getInvalidType() {
        return invalidType;
    }

    public void setInvalidType(int invalidType) {
        this.invalidType = invalidType;
    }

    public String getInvalidState() {
        return invalidState;
    }

    public void setInvalidState(String invalidState) {
        this.invalidState = invalidState;
    }

    public int getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(int invitationId) {
        this.invitationId = invitationId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static VivoGameInvalidMessage obtain(){
        return new VivoGameInvalidMessage();
    }

    /**
     * Copies the four parsed fields into this instance. It returns false on malformed JSON or an empty payload.
     */
    @Override
    public boolean initFromString(String s) {
        try {
            VivoGameInvalidMessage p = new Gson().fromJson(s,VivoGameInvalidMessage.class);
            if (p == null) {
                return false;
            }
            // Gson cannot fill an existing object, so values are parsed into a temporary instance
            // and copied over. On failure this instance is left as it was.
            this.invalidType = p.getInvalidType();
            this.invalidState = p.getInvalidState();
            this.invitationId = p.getInvitationId();
            this.msgId = p.getMsgId();
            return true;
        }catch (JsonSyntaxException e){
            return false;
        }
    }
}
