/*
 * Voice message model that adds a duration, used as seconds, and an animation flag to the file
 * fields.
 */
package com.vivo.vs.accom.module.chat.data;

/**
 * 语音数据实体类
 */

public class ChatVoiceModel extends ChatFileModel {
    private static final float VIEW_LEN_RADIO = 2.88f; // 柱体view长度跟语音开播比例
    private static final String FORMAT_DURATION_STR = "%d\""; // 语音秒数的显示格式

    private int mDuration; // 语音时长
    /**
     * Starts false and changes only through setShouldAnim.
     */
    private boolean mShouldAnim=false; // 是否需要执行播放动画

    public ChatVoiceModel(int duration, String fileLocalPath, String fileUpPath){
        super(fileLocalPath, fileUpPath);
        this.mDuration = duration;
    }

    /**
     * 判断该语音是否有效
     */
    public boolean isValid(){
        return getSeconds()>0;
    }

    /**
     * 语音秒数
     */
    private int getSeconds(){
        return mDuration;
    }

    /**
     * 语音view宽度
     */
    public float getVoiceViewLen(){
        int seconds = getSeconds();
        // Seconds of 0 or less count as 1, so the length starts at 16 and grows by 2.88 per extra
        // second. For example, 5 seconds gives 4 * 2.88 + 16 = 27.52.
        return ( (seconds<=0?1:seconds)-1) * VIEW_LEN_RADIO + 16.0f;
    }

    /**
     * 秒的格式字串
     */
    public String getSecondsStr(){
        // A duration of 5 formats as 5 followed by a double quote.
        return String.format(FORMAT_DURATION_STR, getSeconds());
    }

    /**
     * 是否要执行播放动画
     */
    public boolean shouldAnim() {
        return mShouldAnim;
    }

    /**
     * 设置是否要执行播放动画
     */
    public void setShouldAnim(boolean shouldAnim) {
        this.mShouldAnim = shouldAnim;
    }
}
