/*
 * Static preference helpers that all write to the application-wide store through PreferencesUtils.
 * They keep the last new-message id, one temporary-friend time per uid, speaker mode and the
 * first-recall flag. AI online times are kept as one JSON AiOnlineTimes list under the key
 * "ai_online_time". Each AI method parses the whole list with Gson, changes it in memory and
 * writes the whole list back.
 */
package com.vivo.vs.accom.utils;

import com.vivo.vs.accom.bean.AiOnlineTimes;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class AccomPreferencesManager extends CorePreferencesManager {

    /**
     * 记录当前缓存的id,用来判定是不是新消息
     */
    public static void setNewMsgLastId(long id) {
        PreferencesUtils.putLong(BaseApplication.getInstance(), "new_msg_last_id", id);
    }

    /**
     * 获取之前缓存的newmsg的id
     */
    public static long getNewMsgLastId() {
        return PreferencesUtils.getLong(BaseApplication.getInstance(), "new_msg_last_id");
    }


    public static void setTemporaryFriendTime(String uid, long time) {
        // The uid string itself is the preference key, so each uid gets its own long entry next to
        // the other keys.
        PreferencesUtils.putLong(BaseApplication.getInstance(), uid, time);
    }

    public static long getTemporaryFriendTime(String uid) {
        return PreferencesUtils.getLong(BaseApplication.getInstance(), uid);
    }


    /**
     * 缓存ai在线时长
     */
    public static long setInitAIOnLineTime(int aiUid, long aiOnlinetime) {
        // The first stored value wins. If the id already has an entry, the cached time is returned
        // and the argument is ignored; otherwise a new entry is added and the argument is
        // returned. Example: with {5 → 1000} stored, (5, 2000) returns 1000, while (6, 2000) adds
        // {6 → 2000} and returns 2000.
        String caches = PreferencesUtils.getString(BaseApplication.getInstance(), "ai_online_time");
        boolean isNew = true;
        AiOnlineTimes onlineTimes = BaseApplication.getGson().fromJson(caches, AiOnlineTimes.class);
        // When nothing parses or the list is empty, a fresh list holding just this entry is
        // created.
        if (onlineTimes == null || onlineTimes.getAiOnlineTimeList() == null || onlineTimes.getAiOnlineTimeList().size() <= 0) {
            onlineTimes = new AiOnlineTimes();
            List<AiOnlineTimes.AiOnlineTime> aiOnlineTimeList = new ArrayList<>();
            aiOnlineTimeList.add(new AiOnlineTimes.AiOnlineTime(aiUid, aiOnlinetime));
            onlineTimes.setAiOnlineTimeList(aiOnlineTimeList);
        } else {
            // The loop does not stop at the first match, so with duplicate ids the last match's
            // time is returned.
            for (AiOnlineTimes.AiOnlineTime aiOnlineTime : onlineTimes.getAiOnlineTimeList()) {
                if (aiOnlineTime.getAiId() == aiUid) {
                    aiOnlinetime = aiOnlineTime.getOnlineTime();
                    isNew = false;
                }
            }

            if (isNew) {
                AiOnlineTimes.AiOnlineTime userOnline = new AiOnlineTimes.AiOnlineTime(aiUid, aiOnlinetime);
                onlineTimes.getAiOnlineTimeList().add(userOnline);
            }
        }
        // The list is written back even when it did not change.
        PreferencesUtils.putString(BaseApplication.getInstance(), "ai_online_time", BaseApplication.getGson().toJson(onlineTimes));
        return aiOnlinetime;
    }

    /**
     * 缓存ai在线时长 同步后台时间
     */
    public static boolean setAIOnlineTime(int aiUid, long aiOnlinetime) {
        // Only existing entries can change; an unknown id adds nothing and returns false.
        String caches = PreferencesUtils.getString(BaseApplication.getInstance(), "ai_online_time");
        boolean result = false;
        AiOnlineTimes onlineTimes = BaseApplication.getGson().fromJson(caches, AiOnlineTimes.class);
        if (onlineTimes != null && onlineTimes.getAiOnlineTimeList() != null && onlineTimes.getAiOnlineTimeList().size() > 0) {
            for (AiOnlineTimes.AiOnlineTime aiOnlineTime : onlineTimes.getAiOnlineTimeList()) {
                if (aiOnlineTime.getAiId() == aiUid) {
                    //与缓存时间相差不足10秒时更新
                    if (aiOnlinetime - aiOnlineTime.getOnlineTime() < 10000L) {
                        // Example: with 50,000 cached, 58,000 gives a difference of 8,000, below
                        // 10,000, so it is stored and true is returned. 65,000 gives 15,000 and is
                        // left as is. A smaller new value gives a negative difference and is also
                        // stored.
                        aiOnlineTime.setOnlineTime(aiOnlinetime);
                        result = true;
                    }
                }
            }
        }

        PreferencesUtils.putString(BaseApplication.getInstance(), "ai_online_time", BaseApplication.getGson().toJson(onlineTimes));
        return result;
    }


    /**
     * 缓存ai在线时长 在游戏中更新
     */
    public static void setGameOverAIOnlineTime(int aiUid, long aiOnlinetime) {
        // Overwrites every entry with a matching id without any time check. An id with no entry is
        // not added.
        String caches = PreferencesUtils.getString(BaseApplication.getInstance(), "ai_online_time");
        AiOnlineTimes onlineTimes = BaseApplication.getGson().fromJson(caches, AiOnlineTimes.class);
        if (onlineTimes != null && onlineTimes.getAiOnlineTimeList() != null && onlineTimes.getAiOnlineTimeList().size() > 0) {
            for (AiOnlineTimes.AiOnlineTime aiOnlineTime : onlineTimes.getAiOnlineTimeList()) {
                if (aiOnlineTime.getAiId() == aiUid) {
                    aiOnlineTime.setOnlineTime(aiOnlinetime);
                }
            }
        }
        PreferencesUtils.putString(BaseApplication.getInstance(), "ai_online_time", BaseApplication.getGson().toJson(onlineTimes));
    }

    /**
     * 读取ai在线时长
     */
    public static long getAIOnLineTime(int aiUid) {
        // Returns the first matching entry's time, or 0 when there is no entry or no list.
        String caches = PreferencesUtils.getString(BaseApplication.getInstance(), "ai_online_time");
        AiOnlineTimes onlineTimes = BaseApplication.getGson().fromJson(caches, AiOnlineTimes.class);
        if (onlineTimes != null && onlineTimes.getAiOnlineTimeList() != null && onlineTimes.getAiOnlineTimeList().size() > 0) {
            for (AiOnlineTimes.AiOnlineTime aiOnlineTime : onlineTimes.getAiOnlineTimeList()) {
                if (aiOnlineTime.getAiId() == aiUid) {
                    return aiOnlineTime.getOnlineTime();
                }
            }
        }
        return 0L;
    }

    /* ~开始~ 存储用户设置”聊天语音的播放模式"  */

    public static void setChatVoicePlaySpeaker(boolean speaker) {
        PreferencesUtils.putBoolean(BaseApplication.getInstance(), "chat_voice_play_speaker", speaker);
    }

    /**
     * 用户是否设置扬声器播放
     */
    public static boolean isChatVoicePlaySpeaker() {
        // Speaker playback is assumed until the user stores a choice.
        return PreferencesUtils.getBoolean(BaseApplication.getInstance(), "chat_voice_play_speaker", true);
    }

    /* ~结束~ 存储用户设置”聊天语音的播放模式"  */

    /* ~开始~ 第一次撤回消息  */

    public static void updateRecallMessageState() {
        // After this call isFirstRecallMessage returns false for good, because nothing here sets
        // the flag back to true.
        PreferencesUtils.putBoolean(BaseApplication.getInstance(), "chat_recall_first", false);
    }

    public static boolean isFirstRecallMessage() {
        return PreferencesUtils.getBoolean(BaseApplication.getInstance(), "chat_recall_first", true);
    }

}
