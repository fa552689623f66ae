/*
 * Builds the client's outgoing protobuf commands as ready-to-send byte arrays. Every method
 * follows one pattern: create a NetCmd builder, fill a nested request from the arguments (or from
 * the cached user info for login and logout), tag the envelope with the matching CmdID, and
 * serialize it with toByteArray. The class keeps no state, so its methods can be called in any
 * order; any ordering between commands is up to the callers.
 */
package com.vivo.vs.core.protoc;

import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.protoc.ClientProto.BattleEnterReq;
import com.vivo.vs.core.protoc.ClientProto.BattleGameBegin;
import com.vivo.vs.core.protoc.ClientProto.BattleGameBroadcast;
import com.vivo.vs.core.protoc.ClientProto.BattleGameEnd;
import com.vivo.vs.core.protoc.ClientProto.BattleGameOver;
import com.vivo.vs.core.protoc.ClientProto.BattleGameReady;
import com.vivo.vs.core.protoc.ClientProto.BattleLeave;
import com.vivo.vs.core.protoc.ClientProto.BattleLeaveReason;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.GameEndReason;
import com.vivo.vs.core.protoc.ClientProto.GameInviteCancelReq;
import com.vivo.vs.core.protoc.ClientProto.GameInviteDealReq;
import com.vivo.vs.core.protoc.ClientProto.GameInviteReq;
import com.vivo.vs.core.protoc.ClientProto.GameResult;
import com.vivo.vs.core.protoc.ClientProto.InviteDeal;
import com.vivo.vs.core.protoc.ClientProto.InviteFrom;
import com.vivo.vs.core.protoc.ClientProto.LoginReq;
import com.vivo.vs.core.protoc.ClientProto.LogoutReq;
import com.vivo.vs.core.protoc.ClientProto.MatchGameEndReq;
import com.vivo.vs.core.protoc.ClientProto.MatchGameStartReq;
import com.vivo.vs.core.protoc.ClientProto.MatchOpponentEndReq;
import com.vivo.vs.core.protoc.ClientProto.MatchOpponentStartReq;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.protoc.ClientProto.UserSex;

public class ClientProtoManager {

	/**
	 * 发送心跳包
	 */
	public static byte[] sendPulse() {
		NetCmd.Builder builder = NetCmd.newBuilder();
		// A heartbeat carries only the PING command id and no nested request payload.
		builder.setCmdId(CmdID.PING);
		return builder.build().toByteArray();
	}
	
	/**
	 * 登陆协议
	 */
	public static byte[] sendLogin() {
		LoginReq.Builder builder2 = LoginReq.newBuilder();
		// Token and user id come from the cached user info, so the cache must already hold a user,
		// because the result of getUserInfo() is dereferenced directly.
		builder2.setToken(UserInfoCache.getInstance().getUserInfo()
				.getAuthToken());
		builder2.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
		NetCmd.Builder builder = NetCmd.newBuilder();
		// The nested request is built explicitly here, while the other methods pass the builder;
		// protobuf builds it at that point, so the bytes are the same.
		builder.setLoginReq(builder2.build());
		builder.setCmdId(CmdID.LOGIN_REQ);
		return builder.build().toByteArray();
	}

	/**
	 * 登出协议
	 */
	public static byte[] sendLogout() {
		NetCmd.Builder builder = NetCmd.newBuilder();
		LogoutReq.Builder builder2 = LogoutReq.newBuilder();
		// Logout sends only the user id, with no token.
		builder2.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
		builder.setLogoutReq(builder2.build());
		builder.setCmdId(CmdID.LOGOUT_REQ);
		return builder.build().toByteArray();
	}
	
	/**
	 * 开始匹配玩游戏
	 */
	public static byte[] matchGameStart(int gameId, int rank) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		MatchGameStartReq.Builder builder2 = MatchGameStartReq.newBuilder();
		builder2.setGameId(gameId);
		builder2.setRank(rank);
		// The envelope's cmd id and payload can be set in either order, because nothing is
		// serialized until build().
		builder.setCmdId(CmdID.MATCH_GAME_START_REQ);
		builder.setMatchGameStartReq(builder2);
		return builder.build().toByteArray();
	}

	/**
	 * 结束匹配玩游戏
	 */
	public static byte[] matchGameEnd(int gameId, int rank) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		MatchGameEndReq.Builder builder2 = MatchGameEndReq.newBuilder();
		builder2.setGameId(gameId);
		builder2.setRank(rank);
		// Mirrors matchGameStart field for field, but uses MatchGameEndReq and its own command id.
		builder.setCmdId(CmdID.MATCH_GAME_END_REQ);
		builder.setMatchGameEndReq(builder2);
		return builder.build().toByteArray();
	}

	/**
	 * 匹配随机对手
	 */
	public static byte[] matchOpponentStart(String userSex) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		MatchOpponentStartReq.Builder builder2 = MatchOpponentStartReq
				.newBuilder();
		// The sex mapping is case-sensitive: "m" gives MALE, "f" gives FEMALE, and anything else,
		// including "M" or null, gives UNKNOWN. Calling equals on the literal avoids a
		// NullPointerException when userSex is null.
		if ("m".equals(userSex)) {
			builder2.setSex(UserSex.MALE);
		} else if ("f".equals(userSex)) {
			builder2.setSex(UserSex.FEMALE);
		} else {
			builder2.setSex(UserSex.UNKNOWN);
		}
		builder.setCmdId(CmdID.MATCH_OPPONENT_START_REQ);
		builder.setMatchOpponentStartReq(builder2);
		return builder.build().toByteArray();
	}

	/**
	 * 匹配随机对手取消
	 */
	public static byte[] matchOpponentEnd(String userSex) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		MatchOpponentEndReq.Builder builder2 = MatchOpponentEndReq.newBuilder();
		// Uses the same case-sensitive sex mapping as matchOpponentStart.
		if ("m".equals(userSex)) {
			builder2.setSex(UserSex.MALE);
		} else if ("f".equals(userSex)) {
			builder2.setSex(UserSex.FEMALE);
		} else {
			builder2.setSex(UserSex.UNKNOWN);
		}

		builder.setCmdId(CmdID.MATCH_OPPONENT_END_REQ);
		builder.setMatchOpponentEndReq(builder2);

		return builder.build().toByteArray();
	}

	/**
	 * 邀请对手玩游戏
	 */
	public static byte[] gameInvite(int gameId, int opUserId, InviteFrom from) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		GameInviteReq.Builder builder2 = GameInviteReq.newBuilder();
		builder2.setGameId(gameId);
		builder2.setOpUserId(opUserId);
		// Protobuf enum setters throw NullPointerException on null, so from must be a real value.
		builder2.setFrom(from);
		builder.setCmdId(CmdID.GAME_INVITE_REQ);
		builder.setGameInviteReq(builder2);
		return builder.build().toByteArray();
	}

	/**
	 * 取消邀请对手玩游戏
	 */
	public static byte[] gameInviteCancel(int invitationId) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		GameInviteCancelReq.Builder builder2 = GameInviteCancelReq.newBuilder();
		// Only the invitation id is sent, with no game or user id.
		builder2.setInvitationId(invitationId);

		builder.setCmdId(CmdID.GAME_INVITE_CANCEL_REQ);
		builder.setGameInviteCancelReq(builder2);

		return builder.build().toByteArray();
	}

	/**
	 * 邀请对手处理
	 */
	public static byte[] gameInviteDeal(int invitationId,
			int cancelinvitationId, int opUserId, InviteDeal deal) {
		NetCmd.Builder builder = NetCmd.newBuilder();
		GameInviteDealReq.Builder builder2 = GameInviteDealReq.newBuilder();
		builder2.setInvitationId(invitationId);
		builder2.setOpUserId(opUserId);
		// Zero means there is nothing to cancel, and the cancel field is then left unset. For
		// example, (12, 0, 7, deal) sends invitation 12 and opponent 7 with no cancel id, while
		// (12, 5, 7, deal) also sends cancel id 5.
		if (cancelinvitationId != 0) {
			builder2.setCancelInvitationId(cancelinvitationId);
		}
		// deal is always set, so it must not be null.
		builder2.setInviteDeal(deal);
		builder.setCmdId(CmdID.GAME_INVITE_DEAL_REQ);
		builder.setGameInviteDealReq(builder2);
		return builder.build().toByteArray();
	}
	
	/**
	 * 进入对战房间
	 */
	public static byte[] sendBattleEnter(int roomId, int event) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleEnterReq.Builder req = BattleEnterReq.newBuilder();
		req.setRoomId(roomId);
		// The event argument is written to the request's room key field.
		req.setRoomKey(event);
		netCmd.setCmdId(CmdID.BATTLE_ENTER_REQ);
		netCmd.setBattleEnterReq(req);
		
		return netCmd.build().toByteArray();
	}
	
	/**
	 * 游戏离开
	 */
	public static byte[] sendBattleLeave(int roomId, BattleLeaveReason reason) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleLeave.Builder req = BattleLeave.newBuilder();
		req.setRoomId(roomId);
		// The room id and leave reason are the whole payload, and reason must not be null because
		// protobuf enum setters reject it.
		req.setReason(reason);
		netCmd.setCmdId(CmdID.BATTLE_LEAVE);
		netCmd.setBattleLeave(req);
		
		return netCmd.build().toByteArray();
	}
	
	/**
	 * 游戏准备
	 */
	public static byte[] sendBattleReady(int roomId, String data) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleGameReady.Builder req = BattleGameReady.newBuilder();
		req.setRoomId(roomId);
		
		// Protobuf string setters throw NullPointerException on null, so missing data is sent as
		// the four-character text "null", which receivers get in place of an empty field.
		if (data == null) {
			req.setUserData("null");
		} else {
			req.setUserData(data);
		}
		
		netCmd.setCmdId(CmdID.BATTLE_GAME_READY);
		netCmd.setBattleGameReady(req);
		
		return netCmd.build().toByteArray();
	}
	
	/**
	 * 广播游戏消息
	 */
	public static byte[] sendBattleBroadcast(int roomId, String data, boolean flag) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleGameBroadcast.Builder req = BattleGameBroadcast.newBuilder();
		req.setRoomId(roomId);
		
		if (data == null) {
			// Uses the same null substitution as sendBattleReady, so the message becomes the text
			// "null".
			req.setMessage("null");
		} else {
			req.setMessage(data);
		}
		
		// flag is passed through unchanged as the includeMe field.
		req.setIncludeMe(flag);
		
		netCmd.setCmdId(CmdID.BATTLE_GAME_BROADCAST);
		netCmd.setBattleGameBroadcast(req);
		
		return netCmd.build().toByteArray();
	}
	
	/**
	 * 游戏开始
	 */
	public static byte[] sendGameBegin(int roomId) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleGameBegin.Builder req = BattleGameBegin.newBuilder();
		// Starting the game sends only the room id.
		req.setRoomId(roomId);
		
		netCmd.setCmdId(CmdID.BATTLE_GAME_BEGIN);
		netCmd.setBattleGameBegin(req);
		
		return netCmd.build().toByteArray();
	}
	
	/**
	 * 游戏结束的上报
	 */
	public static byte[] sendGameOver(int roomId, GameResult gameResult) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleGameOver.Builder req = BattleGameOver.newBuilder();
		req.setRoomId(roomId);
		// This reports only the result under BATTLE_GAME_OVER. sendGameEnd also adds a
		// GameEndReason and uses BATTLE_GAME_END, so the two produce different commands even for
		// the same room and result.
		req.setResult(gameResult);
		
		netCmd.setCmdId(CmdID.BATTLE_GAME_OVER);
		netCmd.setBattleGameOver(req);
		
		return netCmd.build().toByteArray();
	}
	
	/**
	 * 游戏结束的上报
	 */
	public static byte[] sendGameEnd(int roomId, GameEndReason reason, GameResult gameResult) {
		NetCmd.Builder netCmd = NetCmd.newBuilder();
		BattleGameEnd.Builder req = BattleGameEnd.newBuilder();
		req.setRoomId(roomId);
		req.setResult(gameResult);
		// Unlike sendGameOver, this also records the reason the game ended.
		req.setReason(reason);
		
		netCmd.setCmdId(CmdID.BATTLE_GAME_END);
		netCmd.setBattleGameEnd(req);
		
		return netCmd.build().toByteArray();
	}
}
