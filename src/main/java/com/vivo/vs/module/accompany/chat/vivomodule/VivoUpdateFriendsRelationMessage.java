package com.vivo.vs.module.accompany.chat.vivomodule;

import com.google.gson.Gson;

import unnamed.BaseMessage;
import unnamed.MessageType;

/**
 * Carries no fields, so its message type alone is the content.
 */
@MessageType(type = 1003, flags = 0)
public class VivoUpdateFriendsRelationMessage extends BaseMessage {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static VivoUpdateFriendsRelationMessage obtain(){
        return new VivoUpdateFriendsRelationMessage();
    }

    @Override
    public boolean initFromString(String s) {
        // There is no payload to read, so any string is accepted.
        return true;
    }
}
