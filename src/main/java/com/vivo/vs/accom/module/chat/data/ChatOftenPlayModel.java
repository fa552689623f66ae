/*
 * Chat row model that carries a ChatOftenGame, with the often-played games and head strings, and
 * adds no behaviour of its own.
 */
package com.vivo.vs.accom.module.chat.data;

import com.vivo.vs.accom.module.chat.bean.ChatOftenGame;

public class ChatOftenPlayModel extends ChatBaseModel{

    private ChatOftenGame mOftenGame;

    public ChatOftenPlayModel(ChatOftenGame oftenGame){
        this.mOftenGame = oftenGame;
    }

    public ChatOftenGame getOftenGame() {
        return mOftenGame;
    }

    public void setOftenGame(ChatOftenGame mOftenGame) {
        this.mOftenGame = mOftenGame;
    }
}
