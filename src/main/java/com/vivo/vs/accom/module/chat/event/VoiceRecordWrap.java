package com.vivo.vs.accom.module.chat.event;

/**
 * A step of a voice recording: 1 start, 2 cancel, 3 moved in or out of the cancel area, 4 done
 * (with the file and its seconds).
 */
public class VoiceRecordWrap {

    public static final int STATE_DONE = 4;

    private final int state;
    private final int color;
    private String voicePath;
    private int duration;

    private VoiceRecordWrap(int state, int color) {
        this.state = state;
        this.color = color;
    }

    public static VoiceRecordWrap obtain(int state, int color) {
        return new VoiceRecordWrap(state, color);
    }

    public static VoiceRecordWrap obtainSuccess(int seconds, String path) {
        VoiceRecordWrap wrap = new VoiceRecordWrap(STATE_DONE, 0);
        wrap.duration = seconds;
        wrap.voicePath = path;
        return wrap;
    }

    public int getState() {
        return state;
    }

    public int getColor() {
        return color;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public int getDuration() {
        return duration;
    }
}
