/*
 * Holds a quick (hybrid) game entry whose display data all comes with the record, not from the
 * game cache, so every getter returns a stored field. The package name is the skip key, the skip
 * and report types are the hybrid values, and no pre-login is requested. All six fields are
 * written to and read back from a Parcel in one fixed order.
 */
package com.vivo.vs.game.bean.game;

import android.os.Parcel;

class GameHybridBean implements IGameModuleModel {

    private int gameId;

    private String seqNum;

    public GameHybridBean(int gameId, String seqNum, String quickGamePkgName, String quickGameName, String quickGameIcon, String quickGameDesc) {
        this.gameId = gameId;
        this.seqNum = seqNum;
        this.quickGamePkgName = quickGamePkgName;
        this.quickGameName = quickGameName;
        this.quickGameIcon = quickGameIcon;
        this.quickGameDesc = quickGameDesc;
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
        return quickGameName;
    }

    @Override
    public String getDesc() {
        return quickGameDesc;
    }

    @Override
    public String getImageUrl(int type) {
        // The same icon is returned for every display type, so the argument has no effect.
        return quickGameIcon;
    }

    @Override
    public int getSkipType() {
        return GameModelContract.SKIP_HYBRID;
    }

    @Override
    public String getSkipKey() {
        // Jumps are keyed by the quick game's package name, not by the numeric id.
        return quickGamePkgName;
    }

    @Override
    public int getReportType() {
        return GameModelContract.REPORT_HYBRID;
    }

    @Override
    public boolean shouldPreLogin() {
        return false;
    }

    private String quickGamePkgName;
    private String quickGameName;
    private String quickGameIcon;
    private String quickGameDesc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read by position, so this order and the constructor's order must stay
        // identical; swapping two string writes would silently swap those fields on the reading
        // side.
        dest.writeInt(gameId);
        dest.writeString(seqNum);
        dest.writeString(quickGamePkgName);
        dest.writeString(quickGameName);
        dest.writeString(quickGameIcon);
        dest.writeString(quickGameDesc);
    }

    private GameHybridBean(Parcel in) {
        this.gameId = in.readInt();
        this.seqNum = in.readString();
        this.quickGamePkgName = in.readString();
        this.quickGameName = in.readString();
        this.quickGameIcon = in.readString();
        this.quickGameDesc = in.readString();
    }

    public static final Creator<GameHybridBean> CREATOR = new Creator<GameHybridBean>() {
        @Override
        public GameHybridBean createFromParcel(Parcel in) {
            return new GameHybridBean(in);
        }

        @Override
        public GameHybridBean[] newArray(int size) {
            return new GameHybridBean[size];
        }
    };
}
