/*
 * Base reader that stores the options, input stream and state sender for subclasses and closes the
 * stream on close. Subclasses supply read(). initialize is marked @CallSuper, so any override must
 * still call it or the fields stay unset.
 */
package com.xuhao.android.libsocket.impl.iocore;

import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;

import com.xuhao.android.common.interfacies.IIOCoreOptions;
import com.xuhao.android.common.interfacies.client.io.IReader;
import com.xuhao.android.common.interfacies.dispatcher.IStateSender;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbsReader implements IReader<IIOCoreOptions> {
    protected IIOCoreOptions mOkOptions;
    protected InputStream mInputStream;
    protected IStateSender mStateSender;

    @Override
    @CallSuper
    public void initialize(InputStream inputStream, IStateSender stateSender) {
        mStateSender = stateSender;
        mInputStream = inputStream;
    }

    @Override
    @MainThread
    public void setOption(IIOCoreOptions okOptions) {
        mOkOptions = okOptions;
    }

    @Override
    public void close() {
        // Does nothing if initialize was never called, and an IOException raised while closing is
        // ignored.
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
