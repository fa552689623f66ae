/*
 * Stand-in for the quick-game platform app com.vivo.hybrid (a host app, not rebuilt): the service
 * behind action com.vivo.hybrid.main.BindHybrid, answering through the IHybridServer/IHybridClient
 * binder interfaces. It knows the games added to it, "installs" a card game on startCardGame
 * (telling GameActivity the game's name and orientation by the install-status broadcast, then
 * failing while installsFail is set) and answers each request on the client that registered.
 */
package com.vivo.vs.standin;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.vivo.hybrid.game.cardsdk.InstallResultDealer;
import com.vivo.hybrid.main.aidl.IHybridClient;
import com.vivo.hybrid.main.aidl.IHybridServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HybridPlatformStandIn extends IHybridServer.Stub {
    private static final int ERR_REMOTE_EXECUTE = -500;
    private static final int ERR_PARAM_ILLEGAL = -501;
    private static final int ERR_REMOTE_COMPATIBLE = -404;

    private final Context context;
    private final Map<String, IHybridClient> clients = new ConcurrentHashMap<>();
    /** package name -> {app name, orientation} */
    private final Map<String, String[]> games = new ConcurrentHashMap<>();
    public final Set<String> installed = ConcurrentHashMap.newKeySet();
    /** While set, installs fail after they have started (e.g. the download broke off). */
    public volatile boolean installsFail;

    public HybridPlatformStandIn(Context context) {
        this.context = context;
    }

    /** Publishes a game on the platform. */
    public HybridPlatformStandIn addGame(String packageName, String appName, String orientation) {
        games.put(packageName, new String[]{appName, orientation});
        return this;
    }

    @Override
    public void registerClient(String clientId, IHybridClient callback, int callbackOnce) {
        clients.put(clientId, callback);
    }

    @Override
    public void execute(String clientId, String requestJson) throws RemoteException {
        IHybridClient client = clients.get(clientId);
        if (client == null) {
            return;
        }
        int code;
        String response = null;
        try {
            JSONObject request = new JSONObject(requestJson);
            JSONObject params = request.optJSONObject("Request_mParams");
            String pkg = params == null ? "" : params.optString("packageName");
            String[] game = games.get(pkg);
            switch (request.optString("Request_mRequestKey")) {
                case "startCardGame":
                    code = 0;
                    if (game == null) {
                        response = installResult(InstallResultDealer.FAIL, ERR_PARAM_ILLEGAL,
                                InstallResultDealer.CODE_INSTALL_ERROR);
                        break;
                    }
                    JSONObject status = new JSONObject().put("installResult", 1).put("pkgName", pkg)
                            .put("appName", game[0]).put("iconUrl", "").put("orientation", game[1]);
                    context.sendBroadcast(new Intent("android.intent.action.GAME_INSTALL_STATUS." + pkg.replace(".", "_"))
                            .putExtra("extra_install_status_key", status.toString()));
                    if (installsFail) {
                        response = installResult(InstallResultDealer.FAIL, 0, InstallResultDealer.CODE_INSTALL_ERROR);
                        break;
                    }
                    installed.add(pkg);
                    response = installResult(InstallResultDealer.SUCCESS, 0, InstallResultDealer.CODE_INSTALL_OK);
                    break;
                case "startHybridApp":
                    code = pkg.isEmpty() ? ERR_PARAM_ILLEGAL : game == null ? ERR_REMOTE_EXECUTE : 0;
                    if (code == 0) {
                        response = new JSONObject().put("packageName", pkg).toString();
                    }
                    break;
                default:
                    code = ERR_REMOTE_COMPATIBLE;
            }
        } catch (JSONException e) {
            code = ERR_PARAM_ILLEGAL;
        }
        client.callback(requestJson, code, response);
    }

    private static String installResult(int result, int errorCode, int installStatus) throws JSONException {
        return new JSONObject().put(InstallResultDealer.JSON_KEY_INSTALL_RESULT, result)
                .put(InstallResultDealer.JSON_KEY_ERROR_CODE, errorCode)
                .put(InstallResultDealer.JSON_KEY_INSTALL_STATUS, installStatus).toString();
    }
}
