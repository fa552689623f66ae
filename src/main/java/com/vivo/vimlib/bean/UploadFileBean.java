/*
 * The result of a file upload: a status code, a message, and the URL of the uploaded file, held as
 * plain fields with getters and setters.
 */
package com.vivo.vimlib.bean;

public class UploadFileBean {
    private int code;
    private String msg;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
