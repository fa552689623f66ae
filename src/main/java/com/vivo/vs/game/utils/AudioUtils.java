/*
 * Static helpers that switch speaker and microphone routing through AudioManager, using a
 * reflective lookup of the hidden AudioSystem.setForceUse. They also save and restore the
 * music-stream volume through the shared GameConstant.RINGER_SIZE and TEMP_RINGER_SIZE fields.
 * getSystemVolumeSize fills those fields, so it must run before unmute for unmute to restore a
 * real level rather than the default 0. GamePreferencesManager.getVoice() decides whether mute
 * silences the stream and which saved value unmute restores.
 */
package com.vivo.vs.game.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.vivo.ic.VLog;

import java.lang.reflect.Method;

import timber.log.Timber;

/*
*  开启关闭音频相关工具类
*
* 通过反射调用 AudioSystem.setForceUse
*/

public class AudioUtils {

    /**
     * Private constructor, since the class holds only static methods.
     */
    private AudioUtils() {
    }

    /**
     * Below Lollipop only the audio mode changes: on gives MODE_NORMAL, off gives MODE_IN_CALL.
     * From Lollipop on, the context is cast to Activity. A non-Activity context throws
     * ClassCastException, the catch swallows it, and nothing changes. The volume keys are pointed
     * at STREAM_VOICE_CALL before either branch runs.
     */
    public static void setSpeakerphoneOn(Context context, boolean on) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            am.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
        } else {
            try {
                Activity activity = (Activity) context;
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                // The reflective lookup runs before the branch. If AudioSystem or setForceUse
                // cannot be found, the exception skips both branches and no speaker state is
                // applied.
                Class audioSystemClass = Class.forName("android.media.AudioSystem");
                Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
                VLog.d("initCrash", "Speakerphone is on ?" + am.isSpeakerphoneOn());
                if (on) {
                    //原生AudioManager开启扬声器的方法
                    am.setMicrophoneMute(false);
                    am.setSpeakerphoneOn(true);
                    am.setMode(AudioManager.MODE_NORMAL);
                    VLog.d("initCrash", "Speakerphone is on ---->" + am.isSpeakerphoneOn());
                } else {
                    am.setSpeakerphoneOn(false);
                    am.setMode(AudioManager.MODE_NORMAL);
                    // Off path: setForceUse(0, 0) is invoked statically (null receiver) between
                    // two mode changes, so the mode ends as MODE_IN_COMMUNICATION.
                    setForceUse.invoke(null, 0, 0);
                    am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    VLog.d("initCrash", "Speakerphone is off ---->" + am.isSpeakerphoneOn());
                }

            } catch (Exception e) {
                // Failures are only printed, so callers get no sign that the routing was not
                // changed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Below Lollipop the on argument selects the audio mode. From Lollipop on, the on argument
     * decides whether the microphone is muted or unmuted.
     */
    public static void setMicrophoneOn(Context context, boolean on) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            am.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
        } else {
            // This has the same preconditions as setSpeakerphoneOn: a failed Activity cast or a
            // failed reflective lookup aborts before the microphone state changes.
            try {
                Activity activity = (Activity) context;
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                Class audioSystemClass = Class.forName("android.media.AudioSystem");
                Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
                VLog.d("initCrash", "MicrophoneOn is on ?" + am.isMicrophoneMute());
                // 按 on 参数开关麦克风
                if (!on) {
                    // Turning the mic off also turns the speakerphone off and leaves MODE_NORMAL;
                    // no forced-use call is made on this path.
                    am.setMicrophoneMute(true);
                    am.setSpeakerphoneOn(false);
                    am.setMode(AudioManager.MODE_NORMAL);
                    VLog.d("initCrash", "setMicrophoneOn  on ---->" + am.isMicrophoneMute());
                } else {
                    // Turning the mic on unmutes it, calls setForceUse(0, 0) and ends in
                    // MODE_IN_COMMUNICATION, the same sequence as the off path of
                    // setSpeakerphoneOn.
                    am.setMicrophoneMute(false);
                    am.setMode(AudioManager.MODE_NORMAL);
                    setForceUse.invoke(null, 0, 0);
                    am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    VLog.d("initCrash", "setMicrophoneOn  off---->" + am.isMicrophoneMute());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets STREAM_MUSIC to 0 only when the voice preference is off; with voice on it only logs.
     * The flags argument 0 requests no volume UI.
     */
    public static void mute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (GamePreferencesManager.getVoice()) {
                // 不静音
                Timber.tag("VOLUME_SIZE").i("MUTE  VOLUME_SIZE  " + GameConstant.RINGER_SIZE);
            } else {
                // 静音
                Timber.tag("VOLUME_SIZE").i("MUTE  VOLUME_SIZE  " + GameConstant.RINGER_SIZE);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (0), 0);
            }

        }
    }

    /**
     * Restores STREAM_MUSIC from the saved values. With voice on it uses RINGER_SIZE. With voice
     * off it uses RINGER_SIZE unless that is 0, then TEMP_RINGER_SIZE. Example: voice off,
     * RINGER_SIZE 0 and TEMP_RINGER_SIZE 7 restores 7; RINGER_SIZE 5 restores 5.
     */
    public static void unmute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (GamePreferencesManager.getVoice()) {
                // 不静音
                Timber.tag("VOLUME_SIZE").i("UNMUTE  RINGER_SIZE  " + GameConstant.RINGER_SIZE);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (GameConstant.RINGER_SIZE), 0);
            } else {

                // RINGER_SIZE 为 0 时恢复 TEMP_RINGER_SIZE，否则走 RINGER_SIZE
                if (GameConstant.RINGER_SIZE == 0) {
                    Timber.tag("VOLUME_SIZE").i("UNMUTE  TEMP_RINGER_SIZE  " + GameConstant.TEMP_RINGER_SIZE);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (GameConstant.TEMP_RINGER_SIZE), 0);
                } else {
                    Timber.tag("VOLUME_SIZE").i("UNMUTE  TEMP_RINGER_SIZE  " + GameConstant.RINGER_SIZE);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (GameConstant.RINGER_SIZE), 0);
                }
            }
        }
    }

    /**
     * Returns nothing. It stores the current music volume in RINGER_SIZE on every call, and in
     * TEMP_RINGER_SIZE only when voice is off and sound is true. TEMP_RINGER_SIZE therefore keeps
     * the last reading taken under that condition, and unmute falls back to it when RINGER_SIZE
     * reads 0.
     */
    public static void getSystemVolumeSize(Context context, boolean sound) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        GameConstant.RINGER_SIZE = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Timber.tag("VOLUME_SIZE").i("getSystemVolumeSize  RINGER_SIZE  " + GameConstant.RINGER_SIZE);
        if (!GamePreferencesManager.getVoice() && sound) {
            GameConstant.TEMP_RINGER_SIZE = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            Timber.tag("VOLUME_SIZE").i("getSystemVolumeSize  TEMP_RINGER_SIZE  " + GameConstant.RINGER_SIZE + "  RINGER_SIZE " + GameConstant.RINGER_SIZE);
        }
    }

}
