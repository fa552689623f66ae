/*
 * Parcelable routing contract for a clicked game: skip key and skip type, report type, and whether
 * to pre-login.
 */
package com.vivo.vs.game.bean.game;

import android.os.Parcelable;

public interface IGameItemClick extends Parcelable {

    String getSkipKey();

    @GameModelContract.SkipType
    int getSkipType();

    @GameModelContract.ReportType
    int getReportType();

    boolean shouldPreLogin();

}
