/*
 * Starts the shared PushManager and binds it to push when push is not yet enabled.
 */
package com.vivo.vs.push;

import com.vivo.ic.VLog;
import com.vivo.push.client.PushManager;
import com.vivo.vimlib.apiservice.PushInterface;
import com.vivo.vs.core.base.BaseApplication;

public class PushServiceImpl implements PushInterface {
    private static final byte[] lock = new byte[0];
    @Override
    public void startWork() {
        VLog.d("PushServiceImpl","startWork");
        PushManager.getInstance(BaseApplication.getInstance()).startWork();
    }

    @Override
    public void bindPush() {
        VLog.d("PushServiceImpl","bindPush");
        // The check and the bind run off the caller's thread. The shared lock keeps concurrent
        // bindPush calls from both seeing push disabled and binding twice, though each call still
        // starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!PushManager.getInstance(BaseApplication.getInstance()).isEnablePush()) {
                            VLog.d("PushServiceImpl","push manager is not enable, bind push");
                            PushManager.getInstance(BaseApplication.getInstance()).bind();
                    }
                }
            }
        }).start();
    }
}
