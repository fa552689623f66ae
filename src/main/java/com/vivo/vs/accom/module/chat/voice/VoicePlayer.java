package com.vivo.vs.accom.module.chat.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.vivo.ic.VLog;
import com.vivo.vs.accom.utils.AccomPreferencesManager;

/**
 * Plays the voice messages of a chat, one at a time, from a local file or a download URL. Sound
 * goes to the speaker or to the receiver (the user's choice, AccomPreferencesManager), or to a
 * plugged headset.
 */
public class VoicePlayer {

    private static final String TAG = "VoicePlayer";

    private final AudioManager audioManager;
    private final OnVoicePlayListener listener;
    private MediaPlayer mediaPlayer;
    private boolean speaker;
    private boolean headset;
    private boolean recording;

    public VoicePlayer(Activity activity, OnVoicePlayListener listener) {
        this.audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        this.speaker = AccomPreferencesManager.isChatVoicePlaySpeaker();
    }

    /**
     * A tap on a voice message. A tap on the clip that is playing stops it; switching means another
     * clip was tapped, which replaces the one playing.
     */
    public void doWork(String path, boolean switching) {
        if (recording) {
            return;
        }
        if (!switching && isPlaying()) {
            stop(false);
            return;
        }
        stop(false);
        mediaPlayer = new MediaPlayer();
        applyRoute();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop(false);
                    listener.onCompletion();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop(false);
                    listener.onError();
                    return true;
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (!speaker && !headset) {
                listener.onStateChanged(false);
            }
        } catch (Exception e) {
            VLog.e(TAG, "play " + path + " failed", e);
            stop(false);
            listener.onError();
        }
    }

    private boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Stops the clip playing; with resetAudio the audio mode goes back to normal too.
     */
    public void stop(boolean resetAudio) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                VLog.w(TAG, "stop: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (resetAudio) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * The media volume is off, so the clip would not be heard.
     */
    public boolean shouldShowMuteTips() {
        int stream = speaker || headset ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        return audioManager.getStreamVolume(stream) == 0;
    }

    /**
     * Recording takes the audio: nothing plays until it ends.
     */
    public void startRecord() {
        recording = true;
        stop(true);
    }

    public void stopRecord() {
        recording = false;
    }

    public void updatePlayModel(boolean speaker) {
        this.speaker = speaker;
        if (mediaPlayer != null) {
            applyRoute();
        }
    }

    public void changeToHeadset() {
        headset = true;
        if (mediaPlayer != null) {
            applyRoute();
        }
    }

    public void destroy() {
        stop(true);
    }

    private void applyRoute() {
        if (speaker && !headset) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
        mediaPlayer.setAudioStreamType(speaker || headset ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
    }

    public interface OnVoicePlayListener {
        void onError();

        void onCompletion();

        /**
         * Playing goes to the speaker (true) or to the receiver (false).
         */
        void onStateChanged(boolean isSpeaker);
    }
}
