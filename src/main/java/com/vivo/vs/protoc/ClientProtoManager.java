/*
 * Builds the byte payloads the client sends to the server. Each static method fills one request
 * message, places it in a NetCmd envelope next to the matching CmdID, and serializes the envelope
 * with toByteArray. Every method but the heartbeat one sets the CmdID together with the single
 * payload field that goes with it, so the choice of method is the choice of command. The methods
 * keep no state of their own and can be called in any order. The only outside input is
 * UserInfoCache, which the login and logout builders read at call time.
 */
package com.vivo.vs.protoc;

import com.vivo.vs.bean.cache.UserInfoCache;

/**
 * Stateless holder of static encoders; every method returns a fresh array, so callers may keep or
 * reuse results freely.
 */
public class ClientProtoManager {

    // 用户发起心跳包
    public static byte[] sendPulse() {
        // The heartbeat is an envelope with only the PING command id and no payload field, which
        // keeps it as small as the format allows.
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        builder.setCmdId(ClientProto.CmdID.PING);
        return builder.build().toByteArray();
    }

    // 用户发起登陆请求
    public static byte[] sendLogin() {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.LoginReq.Builder loginReq = ClientProto.LoginReq.newBuilder();
        // Token and user id are read from the cache at the moment of the call, so the cached user
        // info must already be populated; a null user info would fail here with a
        // NullPointerException.
        loginReq.setToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        loginReq.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        builder.setLoginReq(loginReq.build());
        builder.setCmdId(ClientProto.CmdID.LOGIN_REQ);
        return builder.build().toByteArray();
    }

    // 用户请求登出
    public static byte[] sendLogout() {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.LogoutReq.Builder logoutReq = ClientProto.LogoutReq.newBuilder();
        // Logout sends only the user id from the cache, not the token.
        logoutReq.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        builder.setLogoutReq(logoutReq.build());
        builder.setCmdId(ClientProto.CmdID.LOGOUT_REQ);
        return builder.build().toByteArray();
    }

    // 发起匹配游戏请求
    public static byte[] matchGameStart(int gameId, int rank) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.MatchGameStartReq.Builder matchGameStartReq = ClientProto.MatchGameStartReq.newBuilder();
        matchGameStartReq.setGameId(gameId);
        matchGameStartReq.setRank(rank);
        builder.setCmdId(ClientProto.CmdID.MATCH_GAME_START_REQ);
        // Passing the payload builder instead of a built message lets the protobuf setter build
        // it; setting the CmdID before or after the payload gives the same bytes.
        builder.setMatchGameStartReq(matchGameStartReq);
        return builder.build().toByteArray();
    }

    // 发起取消匹配游戏请求
    public static byte[] mactchGameEnd(int gameId, int rank) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.MatchGameEndReq.Builder matchGameEndReq = ClientProto.MatchGameEndReq.newBuilder();
        matchGameEndReq.setGameId(gameId);
        matchGameEndReq.setRank(rank);
        builder.setCmdId(ClientProto.CmdID.MATCH_GAME_END_REQ);
        builder.setMatchGameEndReq(matchGameEndReq);
        return builder.build().toByteArray();
    }

    // 发起开始匹配对手请求
    public static byte[] matchOpponentStart(String sex) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.MatchOpponentStartReq.Builder matchOpponentStartReq = ClientProto.MatchOpponentStartReq.newBuilder();
        // Comparing from the literal side makes a null sex safe. The match is exact and
        // case-sensitive: "m" gives MALE, "f" gives FEMALE, and "M", "" or null all give UNKNOWN.
        if ("m".equals(sex)) {
            matchOpponentStartReq.setSex(ClientProto.UserSex.MALE);
        } else if ("f".equals(sex)) {
            matchOpponentStartReq.setSex(ClientProto.UserSex.FEMALE);
        } else {
            matchOpponentStartReq.setSex(ClientProto.UserSex.UNKNOWN);
        }
        builder.setCmdId(ClientProto.CmdID.MATCH_OPPONENT_START_REQ);
        builder.setMatchOpponentStartReq(matchOpponentStartReq);
        return builder.build().toByteArray();
    }

    // 发起取消匹配对手请求
    public static byte[] matchOpponentEnt(String sex) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.MatchOpponentEndReq.Builder matchOpponentEndReq = ClientProto.MatchOpponentEndReq.newBuilder();
        // Same sex mapping as the start request, so a start and its cancel built from one input
        // string carry the same enum value.
        if ("m".equals(sex)) {
            matchOpponentEndReq.setSex(ClientProto.UserSex.MALE);
        } else if ("f".equals(sex)) {
            matchOpponentEndReq.setSex(ClientProto.UserSex.FEMALE);
        } else {
            matchOpponentEndReq.setSex(ClientProto.UserSex.UNKNOWN);
        }
        builder.setCmdId(ClientProto.CmdID.MATCH_OPPONENT_END_REQ);
        builder.setMatchOpponentEndReq(matchOpponentEndReq);
        return builder.build().toByteArray();
    }

    public static byte[] gameInvite(int gameId, int opuserId, ClientProto.InviteFrom from) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.GameInviteReq.Builder gameInvite = ClientProto.GameInviteReq.newBuilder();
        gameInvite.setGameId(gameId);
        gameInvite.setOpUserId(opuserId);
        // The InviteFrom value is passed through unchanged; callers pick it from the generated
        // enum.
        gameInvite.setFrom(from);
        builder.setCmdId(ClientProto.CmdID.GAME_INVITE_REQ);
        builder.setGameInviteReq(gameInvite);
        return builder.build().toByteArray();
    }

    public static byte[] gameInviteCancel(int invitationId) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.GameInviteCancelReq.Builder gameInviteCancel = ClientProto.GameInviteCancelReq.newBuilder();
        // Cancelling refers to the invitation only by its id, with no game or user data.
        gameInviteCancel.setInvitationId(invitationId);
        builder.setCmdId(ClientProto.CmdID.GAME_INVITE_CANCEL_REQ);
        builder.setGameInviteCancelReq(gameInviteCancel);
        return builder.build().toByteArray();
    }

    public static byte[] gameInviteDeal(int invitationId, int cancelInvitationId, int opUserId, ClientProto.InviteDeal inviteDeal) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.GameInviteDealReq.Builder gameInviteDeal = ClientProto.GameInviteDealReq.newBuilder();
        gameInviteDeal.setInvitationId(invitationId);
        gameInviteDeal.setOpUserId(opUserId);
        // Zero means no invitation to cancel, so the optional field is left unset. For example,
        // gameInviteDeal(5, 0, 42, deal) sends invitation 5 and user 42 with no cancel id, while a
        // cancel id of 7 would be written.
        if (cancelInvitationId != 0) {
            gameInviteDeal.setCancelInvitationId(cancelInvitationId);
        }
        gameInviteDeal.setInviteDeal(inviteDeal);
        builder.setCmdId(ClientProto.CmdID.GAME_INVITE_DEAL_REQ);
        builder.setGameInviteDealReq(gameInviteDeal);
        return builder.build().toByteArray();
    }

    public static byte[] sendBattleEnter(int roomId, int roomKey) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleEnterReq.Builder battleEnterReq = ClientProto.BattleEnterReq.newBuilder();
        battleEnterReq.setRoomId(roomId);
        // Both room id and room key are sent, so entering a room takes the pair handed out for it
        // rather than the id alone.
        battleEnterReq.setRoomKey(roomKey);
        builder.setCmdId(ClientProto.CmdID.BATTLE_ENTER_REQ);
        builder.setBattleEnterReq(battleEnterReq);
        return builder.build().toByteArray();
    }

    public static byte[] sendBattleLeave(int roomId, ClientProto.BattleLeaveReason reason) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleLeave.Builder battleLeave = ClientProto.BattleLeave.newBuilder();
        battleLeave.setRoomId(roomId);
        // The leave reason travels as the generated BattleLeaveReason enum, so only values defined
        // in the proto can be sent.
        battleLeave.setReason(reason);
        builder.setCmdId(ClientProto.CmdID.BATTLE_LEAVE);
        builder.setBattleLeave(battleLeave);
        return builder.build().toByteArray();
    }

    public static byte[] sendBattleReady(int roomId, String userData) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleGameReady.Builder battleReady = ClientProto.BattleGameReady.newBuilder();
        battleReady.setRoomId(roomId);
        // Protobuf string setters reject null, so a null userData is replaced by the
        // four-character text "null"; the receiver cannot tell this apart from a caller that
        // really sent "null".
        if (userData == null) {
            battleReady.setUserData("null");
        } else {
            battleReady.setUserData(userData);
        }
        builder.setCmdId(ClientProto.CmdID.BATTLE_GAME_READY);
        builder.setBattleGameReady(battleReady);
        return builder.build().toByteArray();
    }

    public static byte[] sendBattleBroadcast(int roomId, String message, boolean includeMe) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleGameBroadcast.Builder battleBroadcast = ClientProto.BattleGameBroadcast.newBuilder();
        battleBroadcast.setRoomId(roomId);
        // Same null guard as the ready message: a null message goes out as the text "null" instead
        // of throwing.
        if (message == null) {
            battleBroadcast.setMessage("null");
        } else {
            battleBroadcast.setMessage(message);
        }
        // The includeMe flag is sent as given; whether the sender also gets its own broadcast
        // depends on how the server reads it.
        battleBroadcast.setIncludeMe(includeMe);
        builder.setCmdId(ClientProto.CmdID.BATTLE_GAME_BROADCAST);
        builder.setBattleGameBroadcast(battleBroadcast);
        return builder.build().toByteArray();
    }

    public static byte[] sendGameBegin(int roomId) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleGameBegin.Builder battleBegin = ClientProto.BattleGameBegin.newBuilder();
        battleBegin.setRoomId(roomId);
        builder.setCmdId(ClientProto.CmdID.BATTLE_GAME_BEGIN);
        builder.setBattleGameBegin(battleBegin);
        return builder.build().toByteArray();
    }

    public static byte[] sendGameOver(int roomId, ClientProto.GameResult result) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleGameOver.Builder battleGameOver = ClientProto.BattleGameOver.newBuilder();
        battleGameOver.setRoomId(roomId);
        // Game over carries only the result, while the game end message below also carries a
        // reason.
        battleGameOver.setResult(result);
        builder.setCmdId(ClientProto.CmdID.BATTLE_GAME_OVER);
        builder.setBattleGameOver(battleGameOver);
        return builder.build().toByteArray();
    }

    public static byte[] sendGameEnd(int roomId, ClientProto.GameEndReason reason, ClientProto.GameResult result) {
        ClientProto.NetCmd.Builder builder = ClientProto.NetCmd.newBuilder();
        ClientProto.BattleGameEnd.Builder battleEnd = ClientProto.BattleGameEnd.newBuilder();
        battleEnd.setRoomId(roomId);
        // Result and reason are independent fields, so any pairing the caller passes is encoded
        // without checks.
        battleEnd.setResult(result);
        battleEnd.setReason(reason);
        builder.setCmdId(ClientProto.CmdID.BATTLE_GAME_END);
        builder.setBattleGameEnd(battleEnd);
        return builder.build().toByteArray();
    }
}
