/*
 * Keeps at most one pull in flight and chains further pulls from each reply. A pull sends the
 * stored version; its reply moves the cursor forward, hands on new messages, and then either pulls
 * again or schedules a loop pull. User, cursor, generation, pulling and pending are guarded by the
 * instance lock, which the public methods and the reply callbacks both take. A user change bumps
 * the generation, so a reply to an earlier user's pull changes nothing. Loop pulls run on the main
 * looper's Handler and come back through sync like any other signal.
 */
package com.vivo.vimlib.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.bean.ServerMsgBean;
import com.vivo.vimlib.bean.parse.ServerMessageParser;
import com.vivo.vimlib.net.NetClient;
import com.vivo.vimlib.utils.Constants;
import com.vivo.vimlib.utils.RequestUrls;

import java.util.HashMap;

/**
 * Pulls the signed-in user's new messages from the message box. Each user has a version cursor
 * (kept in the preferences): a pull asks for what came after it, hands the messages to
 * VimManagerImpl.handleServerMessages and moves the cursor. One pull runs at a time; signals that
 * arrive meanwhile cause one more pull, as does hasNext. While the loop state is on, the next
 * pull is scheduled after LoopIntervalGenerator's interval.
 */
public class SyncManager {
    private static final String TAG = "vimlib.SyncManager";
    private static final String VERSION_KEY = "im_msg_version_";
    private static final int MAX_NUM = 20;

    /**
     * Posted on the main looper, so loopRunnable runs there and takes the lock through sync.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            sync(new Signal("msg.signal.pull_loop"));
        }
    };

    private String openid;
    private long version;
    /** Changes with the user, so a reply to an earlier user's pull is dropped. */
    private int generation;
    private boolean pulling;
    private boolean pending;

    public synchronized void initIMUser(String openid) {
        // Registering the same user again keeps the cursor and any pull in flight.
        if (TextUtils.equals(openid, this.openid)) {
            return;
        }
        this.openid = openid;
        // The cursor is kept per user; a user with no saved cursor starts from version 0.
        version = VimManagerImpl.getInstance().getSharedPreferences().getLong(VERSION_KEY + openid, 0);
        generation++;
        // pulling is cleared so the new user can pull at once; the old pull's reply is then
        // dropped through the generation check.
        pulling = false;
    }

    public synchronized void unInitIMUser() {
        openid = null;
        generation++;
        pulling = false;
        // With pending and the scheduled loop cleared, and openid null, no pull starts again until
        // a user is registered.
        pending = false;
        handler.removeCallbacks(loopRunnable);
    }

    public synchronized void sync(Signal signal) {
        VLog.d(TAG, "sync " + signal.type + " pulling " + pulling);
        // Any number of signals during one pull collapse into a single follow-up pull.
        if (pulling) {
            pending = true;
        } else {
            // pull returns without a request when no user is set, leaving pulling false.
            pull();
        }
    }

    /**
     * Schedules the next loop pull anew, or none when the loop state is off.
     */
    public synchronized void loopSignal() {
        // Removing first keeps at most one loop pull scheduled, however often this is called.
        handler.removeCallbacks(loopRunnable);
        if (LoopIntervalGenerator.isLoopState() && openid != null) {
            // For example, with the socket down after two empty pulls the delay is 5000 × 3 =
            // 15000 ms.
            handler.postDelayed(loopRunnable, LoopIntervalGenerator.getLoopInterval());
        }
    }

    public void clearLoopSignal() {
        handler.removeCallbacks(loopRunnable);
    }

    private void pull() {
        if (TextUtils.isEmpty(openid)) {
            return;
        }
        // Captured under the lock, so the callback can tell whether the user changed while the
        // request was out.
        final int pullGeneration = generation;
        final String user = openid;
        pulling = true;
        // pending is cleared because this pull covers every signal received so far.
        pending = false;
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PullRequestParams.ELAPSED_TIME,
                String.valueOf(System.currentTimeMillis() + VimManagerImpl.getInstance().getOffsetTime()));
        // The cursor goes out as the msg id parameter.
        params.put(Constants.PullRequestParams.MSG_ID, String.valueOf(version));
        params.put(Constants.PullRequestParams.OPEN_ID, user);
        params.put(Constants.PullRequestParams.TOKEN, RawMessageManager.getInstance().getVivoToken());
        params.put(Constants.PullRequestParams.MAX_NUM, String.valueOf(MAX_NUM));
        // Base params are added last and overwrite any same-named key set above.
        params.putAll(VimManagerImpl.getInstance().getBaseReqParams());
        new NetClient<ServerMsgBean>().url(RequestUrls.VIM_PULL_URL).params(params)
                .jsonParser(new ServerMessageParser())
                .callBack(new NetClient.INetCallBack<ServerMsgBean>() {
                    @Override
                    public void onRequestFinish(ServerMsgBean result) {
                        synchronized (SyncManager.this) {
                            // A reply for an earlier user or a cleared session changes nothing and
                            // starts no further pull.
                            if (pullGeneration != generation) {
                                return;
                            }
                            pulling = false;
                            boolean hasNext = false;
                            if (result != null) {
                                if (result.getMessageList() != null && !result.getMessageList().isEmpty()) {
                                    LoopIntervalGenerator.resetPullNullIndex();
                                    VimManagerImpl.getInstance().handleServerMessages(result.getMessageList());
                                } else {
                                    LoopIntervalGenerator.increasePullNullIndex();
                                }
                                // The cursor only moves forward: a reply with a lower or equal
                                // version leaves both it and the saved value as they are.
                                if (result.getMsgVerion() > version) {
                                    version = result.getMsgVerion();
                                    // apply writes the preference asynchronously; the in-memory
                                    // version is already updated for the next pull.
                                    VimManagerImpl.getInstance().getSharedPreferences().edit()
                                            .putLong(VERSION_KEY + user, version).apply();
                                }
                                // A null result changes neither the cursor nor the empty-pull
                                // count and ends with hasNext false.
                                hasNext = result.hasNext();
                            }
                            next(hasNext);
                        }
                    }

                    @Override
                    public void onRequestFail(String error) {
                        VLog.e(TAG, "pull failed " + error);
                        synchronized (SyncManager.this) {
                            // A failure does not retry by itself. It pulls again only if signals
                            // came meanwhile; otherwise it falls back to the loop schedule.
                            if (pullGeneration == generation) {
                                pulling = false;
                                next(false);
                            }
                        }
                    }
                }).execute();
    }

    private void next(boolean hasNext) {
        // Runs with the lock held; pull and loopSignal re-enter the same lock.
        if (hasNext || pending) {
            pull();
        } else {
            loopSignal();
        }
    }

    public static class Signal {
        /**
         * The type is only logged.
         */
        final String type;

        public Signal(String type) {
            this.type = type;
        }
    }
}
