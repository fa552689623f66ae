package com.vivo.vs.mine.bean;

/**
 * The upload host's answer: code 0 and the uploaded file's URL in data.
 */
public class UploadFileResultBean {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
