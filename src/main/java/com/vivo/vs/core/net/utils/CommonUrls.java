package com.vivo.vs.core.net.utils;

public class CommonUrls {
    /**
     * 图片上传地址
     */
    public static final String URL_IMAGE_UPLOAD = "https://file.example/file/upload.do";
    public static final String FAQ_HOST = "faq.example";
    public static final String FAQ_URL = "https://" + FAQ_HOST + "/faqstatic/index.html?appCode=gameBattle";

    public static String getHost() {
        // vs.host.api points the app at another API host (e.g. a stand-in on this machine).
        return System.getProperty("vs.host.api", "https://api.example/");
    }
}
