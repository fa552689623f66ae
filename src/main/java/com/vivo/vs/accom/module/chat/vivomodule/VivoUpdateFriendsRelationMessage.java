/*
 * Message body with no fields, registered as type 1003, flag 0. toString serializes it with Gson,
 * and initFromString accepts any string without reading it.
 */
package com.vivo.vs.accom.module.chat.vivomodule;

import com.google.gson.Gson;

import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

@MessageFlag(type = 1003, flag = 0)
public class VivoUpdateFriendsRelationMessage extends MessageBody {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static VivoUpdateFriendsRelationMessage obtain(){
        return new VivoUpdateFriendsRelationMessage();
    }

    @Override
    public boolean initFromString(String s) {
        return true;
    }
}
