/*
 * Contract for an input-side component: it is given an options object, bound to an input stream
 * and state sender, then read and closed.
 */
package com.xuhao.android.common.interfacies.client.io;

import com.xuhao.android.common.interfacies.IIOCoreOptions;
import com.xuhao.android.common.interfacies.dispatcher.IStateSender;

import java.io.InputStream;

/**
 * @param <T> IIOCoreOptions的子类
 */
public interface IReader<T extends IIOCoreOptions> {
    void setOption(T okOptions);

    void initialize(InputStream inputStream, IStateSender stateSender);

    void read();

    void close();
}
