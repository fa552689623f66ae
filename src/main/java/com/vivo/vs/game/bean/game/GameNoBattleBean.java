/*
 * Models a game played without a battle, keyed by id and sequence number. Display data is fetched
 * lazily from GameInfoCache on first use and then held in gameInfo, and the image returned depends
 * on the display type. Clicks route with SKIP_NO_BATTLE using the id as text, reports use
 * REPORT_NO_BATTLE, and pre-login is requested as it is for battle games. Only the id and the
 * sequence number survive parcelling.
 */
package com.vivo.vs.game.bean.game;

import android.os.Parcel;

import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;

public class GameNoBattleBean implements IGameModuleModel {

    /**
     * Holds the cache result and is not parcelled; it stays null until the first getter that needs
     * display data runs.
     */
    private GameListBean.GameInfo gameInfo;

    private GameListBean.GameInfo getGameInfo() {
        // Repeats the cache lookup on each call for as long as the lookup keeps returning null.
        if (gameInfo == null) {
            gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        }
        return gameInfo;
    }

    private int gameId;

    private String seqNum;

    public GameNoBattleBean(int gameId, String seqNum) {
        this.gameId = gameId;
        this.seqNum = seqNum;
    }

    @Override
    public int getGameID() {
        return gameId;
    }

    @Override
    public String getSeqNum() {
        return seqNum;
    }

    @Override
    public String getName() {
        return getGameInfo().getGameName();
    }

    @Override
    public String getDesc() {
        return getGameInfo().getGameDesc();
    }

    @Override
    public String getImageUrl(int type) {
        // TYPE_IMPORTANT gives the spread image, TYPE_CP and TYPE_CP_ALL the large one, and
        // TYPE_LIST and TYPE_FOUR_GRID the normal one; unknown types return null.
        switch (type) {
            case GameModelContract.TYPE_IMPORTANT:
                return getGameInfo().getGameImageSpread();
            case GameModelContract.TYPE_FOUR_GRID:
                return getGameInfo().getGameImageUrl();
            case GameModelContract.TYPE_CP:
            case GameModelContract.TYPE_CP_ALL:
                return getGameInfo().getGameImageLarge();
            case GameModelContract.TYPE_LIST:
                return getGameInfo().getGameImageUrl();
            default:
                return null;
        }
    }

    @Override
    public int getSkipType() {
        return GameModelContract.SKIP_NO_BATTLE;
    }

    @Override
    public String getSkipKey() {
        // The numeric id as a string; id 42 gives "42".
        return String.valueOf(gameId);
    }

    @Override
    public int getReportType() {
        return GameModelContract.REPORT_NO_BATTLE;
    }

    @Override
    public boolean shouldPreLogin() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the order in the Parcel constructor: id first, then sequence number.
        dest.writeInt(gameId);
        dest.writeString(seqNum);
    }

    private GameNoBattleBean(Parcel in) {
        this.gameId = in.readInt();
        this.seqNum = in.readString();
    }

    public static final Creator<GameNoBattleBean> CREATOR = new Creator<GameNoBattleBean>() {
        @Override
        public GameNoBattleBean createFromParcel(Parcel in) {
            return new GameNoBattleBean(in);
        }

        @Override
        public GameNoBattleBean[] newArray(int size) {
            return new GameNoBattleBean[size];
        }
    };
}
