/*
 * A flat, parcelable record of one game entry for recent-game lists, holding the id, name, image
 * URL and the routing data needed to handle a click. GameModelFactory fills it from game models,
 * cache records or banners, and its fields can also be changed through setters. Pre-login is
 * worked out from the skip type and is not stored.
 */
package com.vivo.vs.game.bean.game;

import android.os.Parcel;

public class GameRecentBean implements IGameItemClick {
    @Override
    public boolean shouldPreLogin() {
        // Every skip type except SKIP_HYBRID asks for pre-login. This matches the model beans:
        // battle and no-battle return true, hybrid returns false.
        return skipType != GameModelContract.SKIP_HYBRID;
    }

    private int gameId;

    private String gameName;

    private String gameImageUrl;

    private String skipKey;

    @GameModelContract.SkipType
    private int skipType;

    @GameModelContract.ReportType
    private int reportType;

    /**
     * Leaves the id and both types at 0 and the strings null; 0 is not one of the SKIP_ constants
     * but equals REPORT_BATTLE.
     */
    public GameRecentBean() {

    }

    public GameRecentBean(int gameId, String gameName, String gameImageUrl, String skipKey, int skipType, int reportType) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameImageUrl = gameImageUrl;
        this.skipKey = skipKey;
        this.skipType = skipType;
        this.reportType = reportType;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameImageUrl() {
        return gameImageUrl;
    }

    public void setGameImageUrl(String gameImageUrl) {
        this.gameImageUrl = gameImageUrl;
    }

    @Override
    public String getSkipKey() {
        return skipKey;
    }

    public void setSkipKey(String skipKey) {
        this.skipKey = skipKey;
    }

    @Override
    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    @Override
    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GameRecentBean) {
            GameRecentBean other = (GameRecentBean) obj;
            return other.skipType == skipType && other.gameId == gameId;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(gameName);
        dest.writeString(gameImageUrl);
        dest.writeString(skipKey);
        dest.writeInt(skipType);
        dest.writeInt(reportType);
    }

    private GameRecentBean(Parcel in) {
        this.gameId = in.readInt();
        this.gameName = in.readString();
        this.gameImageUrl = in.readString();
        this.skipKey = in.readString();
        this.skipType = in.readInt();
        this.reportType = in.readInt();
    }

    public static final Creator<GameRecentBean> CREATOR = new Creator<GameRecentBean>() {
        @Override
        public GameRecentBean createFromParcel(Parcel in) {
            return new GameRecentBean(in);
        }

        @Override
        public GameRecentBean[] newArray(int size) {
            return new GameRecentBean[size];
        }
    };
}
