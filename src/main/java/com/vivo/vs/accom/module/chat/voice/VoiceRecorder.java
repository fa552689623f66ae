/*
 * Records one voice message from the microphone as AMR narrow-band into a per-chat file path from
 * ChatFileUtils, and reports loudness while it runs. start replaces any earlier recording and stop
 * ends and releases it. The path stays readable until deleteVoiceFile clears it, and a failed
 * start goes to the error listener.
 */
package com.vivo.vs.accom.module.chat.voice;

import android.media.MediaRecorder;

import com.vivo.ic.VLog;
import com.vivo.vimlib.utils.ChatFileUtils;

import java.io.File;

/**
 * Records one voice message (AMR) into the IM library's send folder of the chat.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";

    private final OnErrorListener errorListener;
    private MediaRecorder recorder;
    private String voiceFilePath;

    public VoiceRecorder(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void start(long talkUserId) {
        // Ends and releases any recorder still running, so two starts never hold the microphone at
        // once.
        stop();
        voiceFilePath = ChatFileUtils.getVoiceSendFilePath(String.valueOf(talkUserId));
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            VLog.e(TAG, "start recording failed", e);
            stop();
            errorListener.onError();
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any sound was taken: the file holds nothing.
                VLog.w(TAG, "stop: " + e);
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void deleteVoiceFile() {
        if (voiceFilePath != null) {
            new File(voiceFilePath).delete();
            voiceFilePath = null;
        }
    }

    /**
     * The loudness of the last moments in decibels, about 40 to 100 while someone speaks.
     */
    public double getTalkVolume() {
        if (recorder == null) {
            return 0;
        }
        int amplitude = recorder.getMaxAmplitude();
        // getMaxAmplitude gives the peak since the previous call, so each call covers the time
        // since the last one. An amplitude of 1000 gives 20 × 3 = 60 dB, and 0 gives 0 instead of
        // negative infinity.
        return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
    }

    public interface OnErrorListener {
        void onError();
    }
}
