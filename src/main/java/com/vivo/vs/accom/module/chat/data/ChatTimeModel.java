/*
 * Chat row holding a timestamp, which getStrTime formats through TimeUtil.getConversationTime on
 * each call.
 */
package com.vivo.vs.accom.module.chat.data;

import com.vivo.vs.accom.utils.TimeUtil;

public class ChatTimeModel extends ChatBaseModel{

    private long mTime;

    public ChatTimeModel(long time){
        this.mTime = time;
    }

    /**
     * 获取会话列表的时间字串
     */
    public String getStrTime() {
        return TimeUtil.getConversationTime(mTime);
    }
}
