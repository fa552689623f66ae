/*
 * Message model carrying a local file path and a remote URL, both set by the constructor. Only the
 * path has a setter afterwards, so the URL stays fixed.
 */
package com.vivo.vs.accom.module.chat.data;

/**
 * 带有文件属性的消息体（例如语音，图片消息等等）
 */
public abstract class ChatFileModel extends ChatMessageModel {

    private String mFilePath;     // 文件本地路径
    private String mFileUrl;       // 文件网络路径

    public ChatFileModel(String filePath, String fileUrl){
        this.mFilePath = filePath;
        this.mFileUrl = fileUrl;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileUrl() {
        return mFileUrl;
    }
}
