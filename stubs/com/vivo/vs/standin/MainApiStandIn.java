/*
 * Stand-in, not a real server: the main module's service on the API stand-in (ApiStandIn):
 * api.blacklist.query answers the signed-in user's black list from the stand-in's users
 * (api.blacklist.add and api.blacklist.remove change it).
 */
package com.vivo.vs.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MainApiStandIn {

    private MainApiStandIn() {
    }

    /** Adds the service to the shared API stand-in (vs.host.api). */
    public static ApiStandIn shared() throws IOException {
        ApiStandIn api = ApiStandIn.shared();
        api.register("api.blacklist.query", call -> {
            List<Object> list = new ArrayList<>();
            for (int userId : call.requireUser().blacklist) {
                ApiStandIn.User u = api.users.get(userId);
                list.add(ApiStandIn.map("userId", u.userId, "nickName", u.nickName, "photoUrl", u.photoUrl));
            }
            return ApiStandIn.map("userList", list);
        });
        return api;
    }
}
