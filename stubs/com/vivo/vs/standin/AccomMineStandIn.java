/*
 * Stand-in, not a real server: the accompany and mine modules' services on the API stand-in
 * (ApiStandIn): api.queryfriendslist, api.newfriendsrecordlist, api.unreadmsgcount,
 * api.batchuseronlinestatus (accom) and api.querymatchrecordlist, api.userComplaint (mine).
 * Friends, friend applications, black lists and online state are the API stand-in's users;
 * match records are what a test or run adds here (addRecord); complaints are kept here.
 */
package com.vivo.vs.standin;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccomMineStandIn {

    /** One match as its player saw it: status 1 won, 2 lost, 3 draw. */
    public static class Record {
        public int userId;
        public int opUserId;
        public int gameId;
        public int status;
        public String warTime;
    }

    public static class Complaint {
        public int from;
        public int target;
        public int complainType;
        public boolean blackList;
        public String files;
    }

    public final List<Record> records = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    private final ApiStandIn api;

    private static AccomMineStandIn shared;

    /** The services on the shared API stand-in (one per class loader, as ApiStandIn.shared). */
    public static synchronized AccomMineStandIn shared() throws IOException {
        if (shared == null) {
            shared = new AccomMineStandIn(ApiStandIn.shared());
        }
        return shared;
    }

    public AccomMineStandIn(ApiStandIn api) {
        this.api = api;
        api.register("api.queryfriendslist", this::friends);
        api.register("api.newfriendsrecordlist", this::applications);
        api.register("api.unreadmsgcount", this::unread);
        api.register("api.batchuseronlinestatus", this::online);
        api.register("api.querymatchrecordlist", this::records);
        api.register("api.userComplaint", this::complain);
    }

    /** A match of userId against opUserId (newest last), as the battle server would record it. */
    public Record addRecord(int userId, int opUserId, int gameId, int status, String warTime) {
        Record r = new Record();
        r.userId = userId;
        r.opUserId = opUserId;
        r.gameId = gameId;
        r.status = status;
        r.warTime = warTime;
        synchronized (api) {
            records.add(r);
        }
        return r;
    }

    private Object user(ApiStandIn.User me, ApiStandIn.User u) {
        return ApiStandIn.map("userId", u.userId, "nickName", u.nickName, "photoUrl", u.photoUrl, "sex", u.sex,
                "signInfo", u.signInfo, "isFriends", me.friends.contains(u.userId) ? 1 : 0, "userType", u.userType,
                "onLineStatus", u.online ? 1 : 0, "offLineTime", u.offLineTime);
    }

    private Object friends(ApiStandIn.Call call) throws ApiStandIn.Failure {
        ApiStandIn.User me = call.requireUser();
        List<Object> list = new ArrayList<>();
        for (int id : me.friends) {
            list.add(user(me, api.users.get(id)));
        }
        return ApiStandIn.map("userList", list);
    }

    /** The user's applications, sent (type 1) and received (type 2), newest first. */
    private Object applications(ApiStandIn.Call call) throws ApiStandIn.Failure {
        ApiStandIn.User me = call.requireUser();
        List<Object> list = new ArrayList<>();
        for (ApiStandIn.Application a : api.applications) {
            if (a.from == me.userId || a.to == me.userId) {
                boolean sent = a.from == me.userId;
                list.add(ApiStandIn.map("msgId", a.msgId, "userId", sent ? a.to : a.from, "status", a.status,
                        "type", sent ? 1 : 2));
            }
        }
        return ApiStandIn.map("newFriendsRecordList", list);
    }

    /** Applications to the user newer than the last one seen (lastMsgId). */
    private Object unread(ApiStandIn.Call call) throws ApiStandIn.Failure {
        ApiStandIn.User me = call.requireUser();
        int lastMsgId = call.intParam("lastMsgId");
        int count = 0;
        for (ApiStandIn.Application a : api.applications) {
            if (a.to == me.userId && a.msgId > lastMsgId) {
                count++;
            }
        }
        return ApiStandIn.map("unreadCount", count);
    }

    private Object online(ApiStandIn.Call call) throws ApiStandIn.Failure {
        call.requireUser();
        List<Object> list = new ArrayList<>();
        JsonElement ids = call.params.get("userIdsList");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                ApiStandIn.User u = api.users.get(id.getAsJsonObject().get("userId").getAsInt());
                if (u != null) {
                    list.add(ApiStandIn.map("userId", u.userId, "onLineStatus", u.online ? 1 : 0, "offLineTime", u.offLineTime));
                }
            }
        }
        return ApiStandIn.map("userList", list);
    }

    /** Newest first, pageCount from the cursor (an offset); the reply's cursor is the next page's. */
    private Object records(ApiStandIn.Call call) throws ApiStandIn.Failure {
        call.requireUser();
        ApiStandIn.User player = call.target("queryUserId");
        List<Record> own = new ArrayList<>();
        for (Record r : records) {
            if (r.userId == player.userId) {
                own.add(0, r);
            }
        }
        int cursor = call.intParam("cursor");
        int end = Math.min(own.size(), cursor + Math.max(1, call.intParam("pageCount")));
        List<Object> page = new ArrayList<>();
        for (int i = cursor; i < end; i++) {
            Record r = own.get(i);
            ApiStandIn.User op = api.users.get(r.opUserId);
            page.add(ApiStandIn.map("gameId", r.gameId, "opUserId", r.opUserId, "opNickName", op.nickName,
                    "opSex", op.sex, "opPhotoUrl", op.photoUrl, "warTime", r.warTime, "status", r.status));
        }
        return ApiStandIn.map("cursor", Math.max(cursor, end), "pageCount", page.size(), "totalCount", own.size(),
                "gameRecordsList", page);
    }

    /** A report needs a reason and proof; with blackList the target goes into the black list too. */
    private Object complain(ApiStandIn.Call call) throws ApiStandIn.Failure {
        ApiStandIn.User me = call.requireUser();
        ApiStandIn.User target = call.target("targetUserId");
        String files = call.param("files");
        if (call.intParam("complainType") <= 0 || files == null || files.isEmpty()) {
            throw new ApiStandIn.Failure(201, "reason and proof needed");
        }
        Complaint c = new Complaint();
        c.from = me.userId;
        c.target = target.userId;
        c.complainType = call.intParam("complainType");
        c.blackList = call.params.get("blackList").getAsBoolean();
        c.files = files;
        complaints.add(c);
        if (c.blackList) {
            me.blacklist.add(target.userId);
            me.friends.remove(target.userId);
            target.friends.remove(me.userId);
        }
        return null;
    }
}
