/*
 * Holds one stored event row: an integer id, the event's JSON content, and its time as a string,
 * which SingleManager.deleteRecords parses as a long when removing several rows.
 */
package com.vivo.analytics.single;

public final class CacheRecord {

    private String time;
    private String content;
    private int id;

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getContent() {
        return content;
    }

}
