package com.vivo.vs.accom.module.chat.event;

/**
 * Posted when recording is asked for without the microphone permission.
 */
public class AudioPermissionWrap {

    public static AudioPermissionWrap obtain() {
        return new AudioPermissionWrap();
    }
}
