/*
 * Voice message body with a duration and a version number, converted to and from JSON with the
 * manager's Gson; its file path fields come from FileMessage. toServerString blanks the local path
 * while serializing and then restores it. initFromString copies the duration, local path and
 * server URL from parsed JSON.
 */
package com.vivo.vimlib.message;

import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.model.FileMessage;
import com.vivo.vimlib.model.MessageFlag;

@MessageFlag(flag = 17, type = 3)
public class VoiceMessage extends FileMessage {
    public static final int VOICE_NONE = 1;

    private int mDuration;

    /**
     * Version starts at VOICE_NONE (1) unless set.
     */
    private int mMsgVersion = VOICE_NONE;

    public int getMsgVersion() {
        return mMsgVersion;
    }

    public void setMsgVersion(int msgVersion) {
        this.mMsgVersion = msgVersion;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public String toString() {
        return VimManagerImpl.getInstance().getGson().toJson(this);
    }

    @Override
    public String toServerString() {
        String localPath = getLocalFilePath();
        // The local path is emptied only for this serialization, so the JSON carries "" in place
        // of the device path; the old value is put back right after.
        setLocalFilePath("");
        String resultStr = VimManagerImpl.getInstance().getGson().toJson(this);
        setLocalFilePath(localPath);

        return resultStr;
    }

    @Override
    public boolean initFromString(String content) {
        try {
            // Null or empty content makes Gson return null, and the next line's
            // NullPointerException is caught, so the method returns false.
            VoiceMessage message = VimManagerImpl.getInstance().getGson().fromJson(content, VoiceMessage.class);
            // The version is not copied, so a fresh instance filled this way keeps VOICE_NONE.
            mDuration = message.getDuration();
            setLocalFilePath(message.getLocalFilePath());
            setServerUrl(message.getServerUrl());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static VoiceMessage obtain(int duration,  String localFilePath) {
        VoiceMessage voiceMessage = new VoiceMessage();
        voiceMessage.setDuration(duration);
        voiceMessage.setLocalFilePath(localFilePath);
        return voiceMessage;
    }
}
