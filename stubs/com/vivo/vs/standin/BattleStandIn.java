/*
 * Stand-in, not a real server: the battle socket server. TCP on 127.0.0.1 (a free port), frames
 * of a 2-byte big-endian length and a protobuf NetCmd (src/main/proto/client.proto). It logs in
 * players whose userId and token the API stand-in gave out (a second login of a user kicks the
 * first), answers PING with PONG, pairs two players who match the same game (or the same
 * opponent queue), relays game invites and their answers, runs the battle room (enter, ready,
 * begin, messages, game over, game end with results, leave) and records results and played games
 * on the API stand-in's users; imNotice tells a logged-in user of a new IM message. start() adds
 * its address to the API's battleUrls (the login reply's battleUrlList).
 */
package com.vivo.vs.standin;

import com.vivo.vs.core.protoc.ClientProto.BattleEnterAck;
import com.vivo.vs.core.protoc.ClientProto.BattleGameEndNotice;
import com.vivo.vs.core.protoc.ClientProto.BattleGameMessageNotice;
import com.vivo.vs.core.protoc.ClientProto.BattleGameOverNotice;
import com.vivo.vs.core.protoc.ClientProto.BattleGameReadyNotice;
import com.vivo.vs.core.protoc.ClientProto.BattleLeaveNotice;
import com.vivo.vs.core.protoc.ClientProto.BattleLeaveReason;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.CommonNotice;
import com.vivo.vs.core.protoc.ClientProto.GameEndReason;
import com.vivo.vs.core.protoc.ClientProto.GameInviteAck;
import com.vivo.vs.core.protoc.ClientProto.GameInviteCancelAck;
import com.vivo.vs.core.protoc.ClientProto.GameInviteDealAck;
import com.vivo.vs.core.protoc.ClientProto.GameInviteDealReq;
import com.vivo.vs.core.protoc.ClientProto.GameInviteNotice;
import com.vivo.vs.core.protoc.ClientProto.GameInviteReq;
import com.vivo.vs.core.protoc.ClientProto.GameResult;
import com.vivo.vs.core.protoc.ClientProto.InviteDeal;
import com.vivo.vs.core.protoc.ClientProto.InviteFrom;
import com.vivo.vs.core.protoc.ClientProto.InviteNotice;
import com.vivo.vs.core.protoc.ClientProto.LoginAck;
import com.vivo.vs.core.protoc.ClientProto.LogoutAck;
import com.vivo.vs.core.protoc.ClientProto.MatchGameEndAck;
import com.vivo.vs.core.protoc.ClientProto.MatchGameNotice;
import com.vivo.vs.core.protoc.ClientProto.MatchGameStartAck;
import com.vivo.vs.core.protoc.ClientProto.MatchOpponentEndAck;
import com.vivo.vs.core.protoc.ClientProto.MatchOpponentNotice;
import com.vivo.vs.core.protoc.ClientProto.MatchOpponentStartAck;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.protoc.ClientProto.UserType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BattleStandIn {

    public static final int AUTH_TOKEN_ERROR = 1001;
    public static final int PARAM_ERROR = 201;
    public static final int MATCH_GAME_ID_ERROR = 2001;
    public static final int MATCH_GAME_ING = 2002;
    public static final int MATCH_OPPONENT_ING = 2003;
    public static final int MATCH_PLAY_ING = 2004;
    public static final int ROOM_NOT_EXISTS = 5001;
    public static final int ROOM_KEY_ERROR = 5002;
    public static final int ROOM_USER_ERROR = 5003;
    public static final int ROOM_GAME_END = 5005;

    private class Player {
        final Socket socket;
        final DataOutputStream out;
        ApiStandIn.User user;
        int matchingGame;

        Player(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        int id() {
            return user == null ? 0 : user.userId;
        }

        void send(NetCmd.Builder cmd) {
            byte[] body = cmd.build().toByteArray();
            synchronized (out) {
                try {
                    out.writeShort(body.length);
                    out.write(body);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private static class Room {
        int id;
        int key;
        int gameId;
        final List<Player> players = new ArrayList<>();
        int begun;
        boolean ended;
    }

    private static class Invitation {
        int id;
        int gameId;
        Player inviter;
        int invitee;
        InviteFrom from;
    }

    final ApiStandIn api;
    private final ServerSocket serverSocket;
    private final Map<Integer, Player> online = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Player> opponentQueue = new ArrayList<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private final Map<Integer, Invitation> invitations = new HashMap<>();
    private final Random random = new Random();
    private int nextRoomId = 1;
    private int nextInvitationId = 1;

    private static BattleStandIn shared;

    /** One started battle stand-in for ApiStandIn.shared(), listed in its battleUrls. */
    public static synchronized BattleStandIn shared() throws IOException {
        if (shared == null) {
            shared = new BattleStandIn(ApiStandIn.shared()).start();
        }
        return shared;
    }

    public BattleStandIn(ApiStandIn api) throws IOException {
        this.api = api;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public BattleStandIn start() {
        Thread acceptor = new Thread(this::acceptLoop, "battle-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        synchronized (api) {
            api.battleUrls.add(address());
        }
        return this;
    }

    /** Tells a logged-in user that the IM server holds a new message (COMMON_NOTICE), as the server does. */
    public synchronized void imNotice(int userId) {
        Player p = online.get(userId);
        if (p != null) {
            p.send(cmd(CmdID.COMMON_NOTICE).setCommonNotice(CommonNotice.newBuilder().setType(1)));
        }
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closed already
        }
        synchronized (this) {
            for (Player p : new ArrayList<>(players)) {
                p.close();
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Player p = new Player(serverSocket.accept());
                synchronized (this) {
                    players.add(p);
                }
                Thread reader = new Thread(() -> serve(p), "battle-player");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Player p) {
        try {
            DataInputStream in = new DataInputStream(p.socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                NetCmd cmd = NetCmd.parseFrom(body);
                synchronized (api) {
                    synchronized (this) {
                        handle(p, cmd);
                    }
                }
            }
        } catch (IOException e) {
            synchronized (api) {
                synchronized (this) {
                    players.remove(p);
                    drop(p);
                }
            }
            p.close();
        }
    }

    private static NetCmd.Builder cmd(CmdID id) {
        return NetCmd.newBuilder().setCmdId(id);
    }

    private void handle(Player p, NetCmd cmd) {
        switch (cmd.getCmdId()) {
            case PING:
                p.send(cmd(CmdID.PONG));
                return;
            case LOGIN_REQ:
                login(p, cmd.getLoginReq().getUserId(), cmd.getLoginReq().getToken());
                return;
            default:
                break;
        }
        if (p.user == null) {
            return;
        }
        switch (cmd.getCmdId()) {
            case LOGOUT_REQ:
                drop(p);
                p.user = null;
                p.send(cmd(CmdID.LOGOUT_ACK).setLogoutAck(LogoutAck.newBuilder().setError(0)));
                break;
            case MATCH_GAME_START_REQ:
                matchStart(p, cmd.getMatchGameStartReq().getGameId());
                break;
            case MATCH_GAME_END_REQ:
                int endError = p.matchingGame == 0 && activeRoom(p) != null ? MATCH_PLAY_ING : 0;
                p.matchingGame = 0;
                p.send(cmd(CmdID.MATCH_GAME_END_ACK).setMatchGameEndAck(MatchGameEndAck.newBuilder().setError(endError)));
                break;
            case MATCH_OPPONENT_START_REQ:
                opponentStart(p);
                break;
            case MATCH_OPPONENT_END_REQ:
                opponentQueue.remove(p);
                p.send(cmd(CmdID.MATCH_OPPONENT_END_ACK).setMatchOpponentEndAck(MatchOpponentEndAck.newBuilder()));
                break;
            case GAME_INVITE_REQ:
                invite(p, cmd.getGameInviteReq());
                break;
            case GAME_INVITE_CANCEL_REQ:
                int cancelId = cmd.getGameInviteCancelReq().getInvitationId();
                boolean cancelled = cancelInvitation(p, cancelId);
                p.send(cmd(CmdID.GAME_INVITE_CANCEL_ACK).setGameInviteCancelAck(GameInviteCancelAck.newBuilder()
                        .setError(cancelled ? 0 : PARAM_ERROR).setInvitationId(cancelId)));
                break;
            case GAME_INVITE_DEAL_REQ:
                deal(p, cmd.getGameInviteDealReq());
                break;
            case BATTLE_ENTER_REQ:
                Room room = rooms.get(cmd.getBattleEnterReq().getRoomId());
                int error = room == null ? ROOM_NOT_EXISTS
                        : room.key != cmd.getBattleEnterReq().getRoomKey() ? ROOM_KEY_ERROR
                        : !room.players.contains(p) ? ROOM_USER_ERROR
                        : room.ended ? ROOM_GAME_END : 0;
                p.send(cmd(CmdID.BATTLE_ENTER_ACK).setBattleEnterAck(BattleEnterAck.newBuilder().setError(error)));
                break;
            case BATTLE_GAME_READY:
                room = memberRoom(p, cmd.getBattleGameReady().getRoomId());
                if (room != null) {
                    sendAll(room, null, cmd(CmdID.BATTLE_GAME_READY_NOTICE).setBattleGameReadyNotice(BattleGameReadyNotice
                            .newBuilder().setUserId(p.id()).setUserData(cmd.getBattleGameReady().getUserData())));
                }
                break;
            case BATTLE_GAME_BEGIN:
                room = memberRoom(p, cmd.getBattleGameBegin().getRoomId());
                if (room != null && ++room.begun == room.players.size()) {
                    sendAll(room, null, cmd(CmdID.BATTLE_GAME_START_NOTICE));
                }
                break;
            case BATTLE_GAME_BROADCAST:
                room = memberRoom(p, cmd.getBattleGameBroadcast().getRoomId());
                if (room != null) {
                    sendAll(room, cmd.getBattleGameBroadcast().getIncludeMe() ? null : p,
                            cmd(CmdID.BATTLE_GAME_MESSAGE_NOTICE).setBattleGameMessageNotice(BattleGameMessageNotice
                                    .newBuilder().setUserId(p.id()).setMessage(cmd.getBattleGameBroadcast().getMessage())));
                }
                break;
            case BATTLE_GAME_OVER:
                room = memberRoom(p, cmd.getBattleGameOver().getRoomId());
                if (room != null) {
                    sendAll(room, p, cmd(CmdID.BATTLE_GAME_OVER_NOTICE).setBattleGameOverNotice(BattleGameOverNotice
                            .newBuilder().setResult(mirror(cmd.getBattleGameOver().getResult()))));
                }
                break;
            case BATTLE_GAME_END:
                room = memberRoom(p, cmd.getBattleGameEnd().getRoomId());
                if (room != null) {
                    endGame(room, p, cmd.getBattleGameEnd().getResult(), cmd.getBattleGameEnd().getReason());
                }
                break;
            case BATTLE_LEAVE:
                room = memberRoom(p, cmd.getBattleLeave().getRoomId());
                if (room != null) {
                    leave(room, p, cmd.getBattleLeave().getReason());
                }
                break;
            default:
                break;
        }
    }

    private void login(Player p, int userId, String token) {
        ApiStandIn.User user = api.userByToken(userId, token);
        if (user == null) {
            p.send(cmd(CmdID.LOGIN_ACK).setLoginAck(LoginAck.newBuilder().setError(AUTH_TOKEN_ERROR)));
            return;
        }
        Player old = online.get(userId);
        if (old != null && old != p) {
            drop(old);
            old.send(cmd(CmdID.KICK_NOTICE));
            old.close();
        }
        p.user = user;
        user.online = true;
        online.put(userId, p);
        p.send(cmd(CmdID.LOGIN_ACK).setLoginAck(LoginAck.newBuilder().setError(0)));
    }

    private void matchStart(Player p, int gameId) {
        int error = activeRoom(p) != null ? MATCH_PLAY_ING : p.matchingGame != 0 ? MATCH_GAME_ING
                : gameId <= 0 ? MATCH_GAME_ID_ERROR : 0;
        p.send(cmd(CmdID.MATCH_GAME_START_ACK).setMatchGameStartAck(MatchGameStartAck.newBuilder().setError(error)));
        if (error != 0) {
            return;
        }
        p.matchingGame = gameId;
        p.user.gameId = gameId;
        for (Player other : online.values()) {
            if (other != p && other.matchingGame == gameId) {
                pair(other, p, gameId, 0);
                return;
            }
        }
    }

    private void opponentStart(Player p) {
        boolean queued = opponentQueue.contains(p);
        p.send(cmd(CmdID.MATCH_OPPONENT_START_ACK).setMatchOpponentStartAck(MatchOpponentStartAck.newBuilder()
                .setError(queued ? MATCH_OPPONENT_ING : 0)));
        if (queued) {
            return;
        }
        if (opponentQueue.isEmpty()) {
            opponentQueue.add(p);
            return;
        }
        Player other = opponentQueue.remove(0);
        other.send(cmd(CmdID.MATCH_OPPONENT_NOTICE).setMatchOpponentNotice(MatchOpponentNotice.newBuilder().setOpUserId(p.id())));
        p.send(cmd(CmdID.MATCH_OPPONENT_NOTICE).setMatchOpponentNotice(MatchOpponentNotice.newBuilder().setOpUserId(other.id())));
    }

    private void invite(Player p, GameInviteReq req) {
        Player invitee = online.get(req.getOpUserId());
        Room last = lastRoom(p);
        int gameId = req.getGameId() != 0 ? req.getGameId() : last != null ? last.gameId : 0;
        if (invitee == null || invitee == p || gameId == 0) {
            p.send(cmd(CmdID.GAME_INVITE_ACK).setGameInviteAck(GameInviteAck.newBuilder().setError(PARAM_ERROR)
                    .setFrom(req.getFrom())));
            return;
        }
        Invitation inv = new Invitation();
        inv.id = nextInvitationId++;
        inv.gameId = gameId;
        inv.inviter = p;
        inv.invitee = invitee.id();
        inv.from = req.getFrom();
        invitations.put(inv.id, inv);
        p.send(cmd(CmdID.GAME_INVITE_ACK).setGameInviteAck(GameInviteAck.newBuilder().setError(0)
                .setInvitationId(inv.id).setFrom(inv.from)));
        notice(invitee, inv, InviteNotice.INVITE);
    }

    private boolean cancelInvitation(Player p, int invitationId) {
        Invitation inv = invitations.get(invitationId);
        if (inv == null || inv.inviter != p) {
            return false;
        }
        invitations.remove(invitationId);
        Player invitee = online.get(inv.invitee);
        if (invitee != null) {
            notice(invitee, inv, InviteNotice.CANCEL);
        }
        return true;
    }

    private void deal(Player p, GameInviteDealReq req) {
        Invitation inv = invitations.get(req.getInvitationId());
        GameInviteDealAck.Builder ack = GameInviteDealAck.newBuilder().setInvitationId(req.getInvitationId())
                .setInviteDeal(req.getInviteDeal());
        if (inv == null || inv.invitee != p.id()) {
            p.send(cmd(CmdID.GAME_INVITE_DEAL_ACK).setGameInviteDealAck(ack.setError(PARAM_ERROR)));
            return;
        }
        invitations.remove(inv.id);
        if (req.getCancelInvitationId() != 0) {
            cancelInvitation(p, req.getCancelInvitationId());
        }
        p.send(cmd(CmdID.GAME_INVITE_DEAL_ACK).setGameInviteDealAck(ack.setError(0)));
        boolean accept = req.getInviteDeal() == InviteDeal.DEAL_ACCEPT;
        if (online.get(inv.inviter.id()) == inv.inviter) {
            notice(inv.inviter, inv, accept ? InviteNotice.ACCEPT : InviteNotice.REJECT);
            if (accept) {
                pair(inv.inviter, p, inv.gameId, inv.id);
            }
        }
    }

    private void notice(Player to, Invitation inv, InviteNotice what) {
        to.send(cmd(CmdID.GAME_INVITE_NOTICE).setGameInviteNotice(GameInviteNotice.newBuilder()
                .setInvitationId(inv.id).setInviter(inv.inviter.id()).setInvitee(inv.invitee).setGameId(inv.gameId)
                .setFrom(inv.from).setInviteNotice(what)));
    }

    private void pair(Player a, Player b, int gameId, int invitationId) {
        Room room = new Room();
        room.id = nextRoomId++;
        room.key = 1 + random.nextInt(999999);
        room.gameId = gameId;
        room.players.add(a);
        room.players.add(b);
        rooms.put(room.id, room);
        for (Player p : room.players) {
            Player op = p == a ? b : a;
            p.matchingGame = 0;
            p.user.gameId = gameId;
            p.send(cmd(CmdID.MATCH_GAME_NOTICE).setMatchGameNotice(MatchGameNotice.newBuilder().setOpUserId(op.id())
                    .setGameId(gameId).setRoomId(room.id).setRoomKey(room.key).setInvitationId(invitationId)
                    .setOpUserType(op.user.userType == 0 ? UserType.ROBOT : UserType.HUMAN)));
        }
    }

    /** The first end decides: each player gets the result seen from their side. */
    private void endGame(Room room, Player p, GameResult result, GameEndReason reason) {
        if (room.ended) {
            return;
        }
        room.ended = true;
        for (Player q : room.players) {
            GameResult own = q == p ? result : mirror(result);
            q.send(cmd(CmdID.BATTLE_GAME_END_NOTICE).setBattleGameEndNotice(BattleGameEndNotice.newBuilder()
                    .setResult(own).setReason(reason)));
            ApiStandIn.User u = q.user;
            if (own == GameResult.WIN) {
                u.wins++;
            } else if (own == GameResult.LOSE) {
                u.loses++;
            } else {
                u.draws++;
            }
            u.oftenGames.remove(Integer.valueOf(room.gameId));
            u.oftenGames.add(0, room.gameId);
            u.gameId = 0;
        }
    }

    private void leave(Room room, Player p, BattleLeaveReason reason) {
        room.players.remove(p);
        sendAll(room, null, cmd(CmdID.BATTLE_LEAVE_NOTICE).setBattleLeaveNotice(BattleLeaveNotice.newBuilder()
                .setUserId(p.id()).setReason(reason)));
        if (room.players.isEmpty()) {
            rooms.remove(room.id);
        }
    }

    /** A lost connection: the player goes offline, leaves queues and rooms; a running game is lost. */
    private void drop(Player p) {
        opponentQueue.remove(p);
        p.matchingGame = 0;
        invitations.values().removeIf(inv -> inv.inviter == p);
        for (Room room : new ArrayList<>(rooms.values())) {
            if (room.players.contains(p)) {
                if (!room.ended && room.begun > 0) {
                    endGame(room, p, GameResult.LOSE, GameEndReason.FORCE_END);
                }
                leave(room, p, BattleLeaveReason.NORMAL_LEAVE);
            }
        }
        if (p.user != null && online.get(p.user.userId) == p) {
            online.remove(p.user.userId);
            p.user.online = false;
            p.user.offLineTime = System.currentTimeMillis();
            p.user.gameId = 0;
        }
    }

    private Room memberRoom(Player p, int roomId) {
        Room room = rooms.get(roomId);
        return room != null && room.players.contains(p) ? room : null;
    }

    private Room activeRoom(Player p) {
        for (Room room : rooms.values()) {
            if (!room.ended && room.players.contains(p)) {
                return room;
            }
        }
        return null;
    }

    private Room lastRoom(Player p) {
        Room last = null;
        for (Room room : rooms.values()) {
            if (room.players.contains(p) && (last == null || room.id > last.id)) {
                last = room;
            }
        }
        return last;
    }

    private void sendAll(Room room, Player except, NetCmd.Builder cmd) {
        for (Player q : room.players) {
            if (q != except) {
                q.send(cmd);
            }
        }
    }

    private static GameResult mirror(GameResult result) {
        return result == GameResult.WIN ? GameResult.LOSE : result == GameResult.LOSE ? GameResult.WIN : result;
    }
}
