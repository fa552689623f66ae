package com.vivo.vs.core;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.xuhao.android.libsocket.sdk.OkSocket;

/** Stands in for MyApplication in core's tests: the start's core steps (VsConfig) and no modules. */
public class CoreTestApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStack.init(this);
        OkSocket.initialize(this, false);
    }

    @Override
    protected void initChildModules() {
    }
}
