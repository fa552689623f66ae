/*
 * Adds id, sequence number, name, description and a per-type image to the click contract.
 */
package com.vivo.vs.game.bean.game;

public interface IGameModuleModel extends IGameItemClick {

    int getGameID();

    String getSeqNum();

    String getName();

    String getDesc();

    String getImageUrl(int type);

}
