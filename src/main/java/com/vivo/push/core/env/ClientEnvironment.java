package com.vivo.push.core.env;

/** Hooks the MQTT core asks of the push service it runs in. */
public interface ClientEnvironment {
    /** Power-save mode: the keep-alive then follows getPtoValue(). */
    boolean isPowerSaveMode();

    /** Keep-alive (seconds) to use in power-save mode, or null. */
    String getPtoValue();

    /** Decrypts an arrived payload with the session key. */
    byte[] decrypt(byte[] data);

    /** Moves broker address index to the front (the one that connected). */
    void promoteIp(int index);

    String getDeviceId();

    String getSimInfo();

    boolean isAppSubscribed(String app);

    /** Whether messages of this target type are handled (others are dropped on arrival). */
    boolean isSupportedTarget(int target);
}
