/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the frame
 * protocol: a header of fixed length, then a body whose length the header gives.
 */
package com.xuhao.android.common.interfacies;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
