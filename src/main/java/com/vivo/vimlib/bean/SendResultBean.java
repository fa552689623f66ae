/*
 * The result of a send request: a numeric code and a description. The constants name the codes for
 * success (0), server error, invalid user, not being friends, blacklisting in either direction and
 * chat being forbidden.
 */
package com.vivo.vimlib.bean;

public class SendResultBean {
    public static final int SUCCESS = 0;
    public static final int SERVER_ERROR = 10003;
    public static final int USER_INVALID=10007;
    public static final int NOT_FRIEND = 30001;
    public static final int IN_OTHER_BLACKLIST = 30003;
    public static final int IN_MY_BLACKLIST = 30004;
    public static final int FORBID_CHAT = 30005;

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
