/*
 * Holds one exposure record: a game id, its position string and the wall-clock time in
 * milliseconds when the record was built. Two records are equal when their ids match and their
 * positions are equal strings; a record whose position is null or empty never equals any object,
 * itself included.
 */
package com.vivo.vs.game.module.game.exposure;

import android.text.TextUtils;

public class ExposureItem {

    private long gameId;

    private String gamePos;

    private long exposureTime;

    public ExposureItem(long gameId, String gamePos) {
        this.gameId = gameId;
        this.gamePos = gamePos;
        // The time is taken at construction, so it marks when the item was created rather than
        // when it is later reported.
        this.exposureTime = System.currentTimeMillis();
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGamePos() {
        return gamePos;
    }

    public void setGamePos(String gamePos) {
        this.gamePos = gamePos;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    @Override
    public boolean equals(Object obj) { // 判空操作，若为空返回false

        if (!(obj instanceof ExposureItem)) {
            return false;
        }

        ExposureItem gameExposureBean = (ExposureItem) obj;

        // Checking only the other side is enough: if this side's position is null or empty, the
        // equals call below is false anyway.
        if (TextUtils.isEmpty(gameExposureBean.gamePos)) {
            return false;
        }

        return gameExposureBean.gameId == this.gameId && gameExposureBean.gamePos.equals(this.gamePos);
    }
}
