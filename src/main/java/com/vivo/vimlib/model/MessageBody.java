package com.vivo.vimlib.model;

/**
 * Content of a message. toString is the stored form and initFromString reads it back;
 * toServerString is the form posted to the server.
 */
public abstract class MessageBody {
    private static final int FLAG_STORE = 0x01;
    private static final int FLAG_COUNT = 0x10;

    /** Set from the registry when a message is built; transient keeps it out of Gson bodies. */
    private transient int mFlag;

    public abstract boolean initFromString(String content);

    public String toServerString() {
        return toString();
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public boolean needStore() {
        return (mFlag & FLAG_STORE) != 0;
    }

    public boolean needCount() {
        return (mFlag & FLAG_COUNT) != 0;
    }
}
