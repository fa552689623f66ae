/*
 * Holds the current IM account and the chat and socket state, and turns app events into sync
 * signals for a SyncManager. The battle id, openid and token are set by setUserInfo, or reloaded
 * from SharedPreferences whenever a field is empty. Every signal goes through sendSignal, which
 * drops it unless all three values are non-empty. Chat resume and pause switch the loop state in
 * LoopIntervalGenerator, and socket connect and disconnect switch its interval. Starting push work
 * and resume pulls are rate-limited by stored timestamps.
 */
package com.vivo.vimlib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vimlib.apiservice.PushServiceFactory;
import com.vivo.vimlib.push.LoopIntervalGenerator;
import com.vivo.vimlib.push.SyncManager;

/**
 * IM 本地消息状态管理
 */
public class RawMessageManager {

    /**
     * Monitor used only for the one-time creation in getInstance.
     */
    private static final byte[] lock = new byte[0];

    /**
     * volatile so the unlocked first check in getInstance never sees a half-built object.
     */
    private static volatile RawMessageManager instance;

    private String battleId;
    private String vivoToken;
    private String openid;

    /**
     * Both stamps start at 0, so the first throttled call always passes: the current epoch time in
     * milliseconds is far beyond either window.
     */
    private long lastStartWorkTime = 0;
    private long lastResumeSyncTime = 0;
    private boolean socketConnected = false;
    private boolean chatResumed = false;

    private SyncManager syncManager;

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static RawMessageManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new RawMessageManager();
            }
        }
        return instance;
    }

    private RawMessageManager() {
        syncManager = new SyncManager();
    }

    public void setUserInfo(String battleId, String openid, String token) {
        this.battleId = battleId;
        this.openid = openid;
        this.vivoToken = token;

        syncManager.initIMUser(openid);
    }

    /**
     * Empty strings make the getters fall back to SharedPreferences. VimManager.unRegisterIMUser
     * removes those keys before calling this, so the reload yields "" and hasRegisterUser turns
     * false.
     */
    public void clearUserInfo() {
        this.battleId = "";
        this.openid = "";
        this.vivoToken = "";

        syncManager.unInitIMUser();
    }

    /**
     * Lazily reads the key VimManager.registerIMUser writes. If the preferences are null, the
     * field is returned as it is, which is null before any setUserInfo.
     */
    public String getBattleId() {
        if (TextUtils.isEmpty(battleId)) {
            SharedPreferences sharedPreferences = VimManagerImpl.getInstance().getSharedPreferences();
            if (sharedPreferences != null) {
                battleId = sharedPreferences.getString("im_current_battle_id", "");
            }
        }
        return battleId;
    }

    public String getOpenid() {
        if (TextUtils.isEmpty(openid)) {
            SharedPreferences sharedPreferences = VimManagerImpl.getInstance().getSharedPreferences();
            if (sharedPreferences != null) {
                openid = sharedPreferences.getString("im_current_user_id", "");
            }
        }
        return openid;
    }

    public String getVivoToken() {
        if (TextUtils.isEmpty(vivoToken)) {
            SharedPreferences sharedPreferences = VimManagerImpl.getInstance().getSharedPreferences();
            if (sharedPreferences != null) {
                vivoToken = sharedPreferences.getString("im_current_token", "");
            }
        }
        return vivoToken;
    }

    /**
     * Each getter may read SharedPreferences here, so the first check after a restart restores a
     * stored account.
     */
    public boolean hasRegisterUser() {
        return !TextUtils.isEmpty(getBattleId()) && !TextUtils.isEmpty(getOpenid()) && !TextUtils.isEmpty(getVivoToken());
    }

    public void syncPushSignal() {
        // While the socket is connected, this push signal is skipped.
        if (!socketConnected) {
            sendSignal("msg.signal.push");
        }
    }

    void onResumeChatActivity(String targetID) {
        chatResumed = true;

        long currentTime = System.currentTimeMillis();
        // 1分钟内最多启动一次
        if (Math.abs(lastStartWorkTime - currentTime) >= 60000L) {
            PushServiceFactory.newInstance().startWork();
            lastStartWorkTime = currentTime;
        }
        LoopIntervalGenerator.setLoopState(true);
        LoopIntervalGenerator.resetPullNullIndex();

        sendSignal("msg.signal.pull_loop");
    }

    void onPauseChatActivity(String targetID) {
        chatResumed = false;
        LoopIntervalGenerator.setLoopState(false);
        syncManager.clearLoopSignal();
    }

    void onSocketConnected() {
        socketConnected = true;
        LoopIntervalGenerator.updateLoopInterval(false);
        syncManager.loopSignal();
        // Only an open chat gets an immediate resume pull, still subject to the 10-second limit in
        // triggerResumeSync.
        if (chatResumed) {
            triggerResumeSync(false);
        }
    }

    void onSocketDisconnected() {
        socketConnected = false;
        LoopIntervalGenerator.updateLoopInterval(true);
        syncManager.loopSignal();
    }

    public void syncSocketSignal() {
        sendSignal("msg.signal.socket");
    }

    void triggerResumeSync(boolean invokedAfterLogin) {
        if (invokedAfterLogin) {
            sendSignal("msg.signal.launch_login");
            // Stamping the login time also holds back pull_resume. Example: login at 1,000,000 ms;
            // openChatList at 1,005,000 ms is skipped (diff 5,000), while at 1,010,000 ms it is
            // sent.
            lastResumeSyncTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            // 10秒内最多同步一次
            if (Math.abs(lastResumeSyncTime - currentTime) >= 10000L) {
                sendSignal("msg.signal.pull_resume");
                lastResumeSyncTime = currentTime;
            }
        }
    }



    /**
     * Signals are dropped rather than queued when no full account is known.
     */
    private void sendSignal(String signalType) {
        if (hasRegisterUser()) {
            syncManager.sync(new SyncManager.Signal(signalType));
        }
    }
}
