package com.vivo.vs.core.bean.cpgame;

/**
 * Sound settings handed to the H5 game as JSON, e.g. {"volume":3,"enable":1}.
 */
public class AudioInfo {

    private int volume;
    private int enable;

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
