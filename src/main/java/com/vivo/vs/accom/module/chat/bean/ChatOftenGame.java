/*
 * Plain holder for an often-played game list plus the meHead and otherHead strings.
 * ChatOftenPlayModel wraps it as a chat list row, and it has no logic beyond getters and setters.
 */
package com.vivo.vs.accom.module.chat.bean;

import com.vivo.vs.core.bean.OftenGameBean;

import java.util.List;

public class ChatOftenGame {

    private List<OftenGameBean.OftenGame> playGamesList;

    private String meHead;

    private String otherHead;
    public List<OftenGameBean.OftenGame> getPlayGamesList() {
        return playGamesList;
    }

    public void setPlayGamesList(List<OftenGameBean.OftenGame> playGamesList) {
        this.playGamesList = playGamesList;
    }

    public String getMeHead() {
        return meHead;
    }

    public void setMeHead(String meHead) {
        this.meHead = meHead;
    }

    public String getOtherHead() {
        return otherHead;
    }

    public void setOtherHead(String otherHead) {
        this.otherHead = otherHead;
    }
}
