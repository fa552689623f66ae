/*
 * JSON-friendly holder: a list of entries, each pairing an AI id with a long online time. The id
 * is fixed at construction and only the time can change later, so an entry is updated in place
 * rather than replaced.
 */
package com.vivo.vs.accom.bean;

import java.util.List;

/**
 * The last online time of each AI player, kept as JSON by AccomPreferencesManager.
 */
public class AiOnlineTimes {

    /**
     * Null until setAiOnlineTimeList is called.
     */
    private List<AiOnlineTime> aiOnlineTimeList;

    public List<AiOnlineTime> getAiOnlineTimeList() {
        return aiOnlineTimeList;
    }

    public void setAiOnlineTimeList(List<AiOnlineTime> aiOnlineTimeList) {
        this.aiOnlineTimeList = aiOnlineTimeList;
    }

    public static class AiOnlineTime {
        private int aiId;
        private long onlineTime;

        public AiOnlineTime(int aiId, long onlineTime) {
            this.aiId = aiId;
            this.onlineTime = onlineTime;
        }

        public int getAiId() {
            return aiId;
        }

        public long getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(long onlineTime) {
            this.onlineTime = onlineTime;
        }
    }
}
