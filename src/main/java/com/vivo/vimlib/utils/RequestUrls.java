/*
 * Holds the fixed endpoints for uploading chat files, pulling friend messages and sending
 * messages.
 */
package com.vivo.vimlib.utils;

public class RequestUrls {

    public static final String VIM_UPLOAD_URL = "https://files.example/file/upload.do";
    public static final String VIM_PULL_URL = "https://msgbox.example/messagebox/friend/message/pull.do";
    public static final String VIM_SEND_URL = "https://api.example/message/send";
}
