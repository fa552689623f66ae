package com.vivo.vimlib;

import com.google.gson.Gson;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

/** A custom message type, registered by the tests as the app registers its own types. */
@MessageFlag(flag = 17, type = 9001)
public class InviteTestMessage extends MessageBody {
    int gameId;
    String gameName;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean initFromString(String content) {
        InviteTestMessage m = new Gson().fromJson(content, InviteTestMessage.class);
        gameId = m.gameId;
        gameName = m.gameName;
        return true;
    }
}
