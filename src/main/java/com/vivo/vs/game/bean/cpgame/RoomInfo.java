/*
 * Payload that describes the battle room to the H5 game: an error code, the game, the room id and
 * key, and the list of players. Each player is a nested User with id, nickname, avatar, sex and
 * type, and every field is written through setters only.
 */
package com.vivo.vs.game.bean.cpgame;

import java.util.List;

/**
 * Sent to the H5 game as onRoomInfo: the room and both players.
 */
public class RoomInfo {

    private int error;
    private int gameId;
    private int roomId;
    private int roomKey;
    /**
     * Kept exactly as the caller passes it, not copied, so the order and count of players are the
     * caller's.
     */
    private List<User> users;

    public void setError(int error) {
        this.error = error;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomKey(int roomKey) {
        this.roomKey = roomKey;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * type: 1 for the player on this phone, else the opponent's user type.
     */
    public static class User {
        private int userId;
        private String nickname;
        private String headUrl;
        private String sex;
        private int type;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
