package com.vivo.vs.core.bean;

/**
 * Base of every HTTP response bean. The server answers {"code":..,"msg":..,"data":..}; NetWork
 * reads code and msg here and fills the subclass from the decoded data.
 */
public class ReturnCommonBean {

    /**
     * 0 means success (NetCodeConstants.SUCCESS); any other value goes to onRequestFail.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
