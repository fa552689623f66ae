/*
 * An abstract base for push payloads, holding the shared push type constant.
 */
package com.vivo.vimlib.bean;

public abstract class PushBean {
    public static final int PUSH_TYPE_IM_SIGNAL = 1;//im消息
}
