package com.vivo.vimlib.push;

/**
 * Interval of the loop pulls that run while a chat screen is open: short while the business
 * socket is down (no socket signal arrives), long while it is up, and longer after each pull in a
 * row that brought nothing.
 */
public class LoopIntervalGenerator {
    static final long SOCKET_DOWN_INTERVAL = 5000L;
    static final long SOCKET_UP_INTERVAL = 30000L;
    static final int MAX_BACK_OFF = 4;

    private static volatile boolean loopState = false;
    private static volatile boolean socketDown = true;
    private static volatile int pullNullIndex = 0;

    public static void setLoopState(boolean loop) {
        loopState = loop;
    }

    public static boolean isLoopState() {
        return loopState;
    }

    public static void resetPullNullIndex() {
        pullNullIndex = 0;
    }

    static void increasePullNullIndex() {
        if (pullNullIndex < MAX_BACK_OFF) {
            pullNullIndex++;
        }
    }

    public static void updateLoopInterval(boolean isSocketDown) {
        socketDown = isSocketDown;
    }

    /**
     * The base interval times one plus the empty pulls in a row, at most MAX_BACK_OFF of them.
     */
    public static long getLoopInterval() {
        return (socketDown ? SOCKET_DOWN_INTERVAL : SOCKET_UP_INTERVAL) * (1 + pullNullIndex);
    }
}
