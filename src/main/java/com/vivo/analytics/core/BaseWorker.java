package com.vivo.analytics.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs a worker's messages one at a time, in the order sent, on its own background thread.
 */
public abstract class BaseWorker {
    protected Context mContext;
    private Handler mHandler;

    protected void init(Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseWorker.this.handleMessage(msg);
            }
        };
    }

    public final void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected abstract void handleMessage(Message msg);
}
