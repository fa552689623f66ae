/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the options
 * that the reader and writer read.
 */
package com.xuhao.android.common.interfacies;

public interface IIOCoreOptions {
    IReaderProtocol getReaderProtocol();

    int getReadPackageBytes();

    int getWritePackageBytes();
}
