/*
 * Contract for an output-side component: it is given options, bound to an output stream and state
 * sender, fed sendables through offer, and driven by write, which returns a boolean.
 */
package com.xuhao.android.common.interfacies.client.io;

import com.xuhao.android.common.interfacies.IIOCoreOptions;
import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.common.interfacies.dispatcher.IStateSender;

import java.io.OutputStream;

public interface IWriter<T extends IIOCoreOptions> {
    void setOption(T okOptions);

    void initialize(OutputStream outputStream, IStateSender stateSender);

    void offer(ISendable sendable);

    boolean write();

    void close();
}
