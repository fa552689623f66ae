package com.vivo.vs.game.bean;

/**
 * A home banner. type: 2 opens content as a web page, 3 takes content as a game id, 4 takes
 * content as a quick game package.
 */
public class Banner {

    private String bannerId;
    private String bannerUrl;
    private int type;
    private String content;
    private long quickGameId;
    private String quickGameName;
    private String quickGameIcon;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getQuickGameId() {
        return quickGameId;
    }

    public String getQuickGameName() {
        return quickGameName;
    }

    public String getQuickGameIcon() {
        return quickGameIcon;
    }
}
