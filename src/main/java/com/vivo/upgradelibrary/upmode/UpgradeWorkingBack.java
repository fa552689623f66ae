/*
 * Acts as a single download listener that turns integer codes from the downloader into one system
 * notification (id 10000000). Values 0 to 100 are progress, and the other constants are events.
 * The listener method posts every code to a handler on the main looper, so all notification
 * changes happen on that thread in order. There, NOTIFY_ENABLED is the only event that sets
 * mNotificationEnable, and most other events clear it. Static fields record whether a notification
 * is shown and in which phase, and callers can read them without an instance. The first
 * getInstance call needs a non-null context, because the constructor creates the handler only once
 * the context is known.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.download.OnDownloadTaskWorkingBackListener;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.AndroidSdkVersion;
import com.vivo.upgradelibrary.utils.RomVersionUtils;
import com.vivo.upgradelibrary.utils.Singleton;

public class UpgradeWorkingBack implements OnDownloadTaskWorkingBackListener {

    private static final String TAG = "UpgradeWorkingBack";

    private UpgradeWorkingBack() {
        if (sContext == null) return;
        init();
    }

    public enum NOTIFICATION_STATE {
        // 通知栏展示状态
        NONE,
        DOWNLOADING,
        DOWNLOAD_FAILED,
        CHECKING,
        CHECK_FAILED,
        INSTALL,
    }
    /**
     * NOTIFY_UPDATE is 0, which is also the value for zero progress. It serves as the handler's
     * what for progress messages, with the percentage carried in arg1.
     */
    public static final int NOTIFY_UPDATE = 0;
    public static final int NOTIFY_NET_FAILED = -1;
    public static final int NOTIFY_DISK_FAILED = -2;
    public static final int NOTIFY_DISABLED = -1000;
    public static final int NOTIFY_ENABLED = 1000;
    public static final int NOTIFY_CANCELED = 1500;
    public static final int NOTIFY_OVER = 2000;
    public static final int NOTIFY_CHECK_FAILED = 2100;
    public static final int NOTIFY_CHECK_SUCCESS = 2200;
    public static final int NOTIFY_INSTALL = 3000;

    private NotificationManager mNotificationManager = null;
    private int mProgress = 0;
    /**
     * A progress value is posted only after it has risen at least this many points above the last
     * shown value, unless no notification is showing.
     */
    private int mNotifyProgressGap = 10;

    private Handler mHandler = null;
    /**
     * Gates every post made by createNotification and updateNotification. It is set only by
     * NOTIFY_ENABLED and cleared by the other events except progress.
     */
    private boolean mNotificationEnable = false;
    private static boolean sHasNotification = false;

    private long mLastNotificationUpdateTime;
    // 记录当前的通知状态
    private static NOTIFICATION_STATE sNotificationState = NOTIFICATION_STATE.NONE;
    private static boolean sForceShowNotification = false;
    UpgrageModleHelper mHelper = UpgrageModleHelper.getInstance();

    private static Context sContext;

    private static final Singleton<UpgradeWorkingBack> sSingletonInstance = new Singleton<UpgradeWorkingBack>() {

        @Override
        protected UpgradeWorkingBack newInstance() {
            LogPrinter.print(TAG, "sSingletonInstance", "newInstance");
            return new UpgradeWorkingBack();
        }

    };

    /**
     * Only the first non-null context is kept, as its application context, and later contexts are
     * ignored.
     */
    public static UpgradeWorkingBack getInstance(Context context) {
        initContext(context);
        return sSingletonInstance.getInstance();
    }

    public static void forceCancelNotification(Context context) {
        if(context == null) return;
        UpgradeWorkingBack upgradeWorkingBack = getInstance(context);
        // Message what 0 is NOTIFY_UPDATE, so this drops pending progress updates, including the
        // delayed refresh scheduled on ROM 3.
        upgradeWorkingBack.mHandler.removeMessages(0);
        upgradeWorkingBack.mNotificationEnable = false;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(10000000);
        setNotificationState(false);
    }

    public static void tryForceShowNotification(Context context) {
        LogPrinter.print(TAG, "tryForceShowNotification");
        UpgradeWorkingBack upgradeWorkingBack = getInstance(context);
        // Enabling is asynchronous: the handler shows the last recorded progress on the main
        // thread.
        upgradeWorkingBack.mHandler.obtainMessage(NOTIFY_ENABLED).sendToTarget();
    }

    public static boolean isNotificationShowing() {
        return sHasNotification;
    }

    public static NOTIFICATION_STATE getCurrentNotificationState() {
        return sNotificationState;
    }

    private void init() {
        mHandler = new InternalHandler(Looper.getMainLooper());
    }

    @Override
    public void OnDownloadTaskWorkingBack(int progress) {
        switch (progress) {
            case NOTIFY_DISABLED: {
                mHandler.obtainMessage(progress).sendToTarget();
            }
            break;
            case NOTIFY_ENABLED: {
                // 通知栏使能，这一步显示
                mHandler.obtainMessage(progress).sendToTarget();
            }
            break;
            case NOTIFY_NET_FAILED:{
                mHandler.obtainMessage(progress).sendToTarget();
            }
            break;
            case NOTIFY_DISK_FAILED:{
                mHandler.obtainMessage(progress).sendToTarget();
            }
            break;
            case NOTIFY_CHECK_FAILED:
            case NOTIFY_CANCELED:{
                mHandler.obtainMessage(progress).sendToTarget();
            }
            break;
            // NOTIFY_OVER jumps ahead of queued progress messages, so they are handled after the
            // flag is cleared and cannot post the notification again.
            case NOTIFY_OVER:{
                // 下载结束消息插到队首
                Message msg = mHandler.obtainMessage(NOTIFY_OVER);
                mHandler.sendMessageAtFrontOfQueue(msg);
            }
            break;
            case NOTIFY_CHECK_SUCCESS:
            case NOTIFY_INSTALL:
                mHandler.obtainMessage(progress).sendToTarget();
            default:
                break;
        }

        // NOTIFY_UPDATE (0) matches no event case, so it is handled here as zero progress.
        if (progress >= 0 && progress <= 100) {
            if (isUpdateNotificationNeeded(progress)) {
                mHandler.obtainMessage(NOTIFY_UPDATE, progress, 0).sendToTarget();
            }
        }
    }

    private static int sCurrentProgress = 0;
    private boolean isUpdateNotificationNeeded(int progress) {
        // The latest value is always recorded, even when no update is posted, because enabling and
        // the ROM 3 refresh read it later.
        sCurrentProgress = progress;
        // For example, with 30 last shown and a gap of 10, progress 35 is skipped unless on ROM 3
        // at least 60 seconds have passed since the last update, while 40 is posted.
        if (isNotificationShowing() && progress < (mProgress + mNotifyProgressGap)) {
            return RomVersionUtils.IS_REAL_ROM_3
                    && (SystemClock.elapsedRealtime() - mLastNotificationUpdateTime >= 1000*60);
        }
        return true;
    }

    /**
     * On Android 8 and up, the channel and its group must exist before notify. The first
     * notification is posted only while notifications are enabled.
     */
    private void createNotification(int progress) {
        mNotificationManager = (NotificationManager)
                sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (AndroidSdkVersion.isUpAndroid8()) {
            int idByName = VivoUpgradeActivityDialog.getIdByName(sContext, "string", "vivo_upgrade_notification_channel_category");
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(
                    "vivo_upgrade_channel_group_id", sContext.getString(idByName));
            idByName = VivoUpgradeActivityDialog.getIdByName(sContext, "string", "vivo_upgrade_notification_channel_name");
            NotificationChannel channel = new NotificationChannel(
                    "vivo_upgrade_channel_id", sContext.getString(idByName),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setGroup("vivo_upgrade_channel_group_id");
            mNotificationManager.createNotificationChannelGroup(channelGroup);
            mNotificationManager.createNotificationChannel(channel);
        }
        // The channel and group are created even while notifications are disabled, so a later
        // enable can post at once.
        if (!mNotificationEnable) return;

        notifyNotification(mNotificationManager, mHelper.getNotifyDealer().createNotification(progress));
        mProgress = progress;
    }

    private void handleEnableNotification() {
        LogPrinter.print(TAG, "handleEnableNotification");
        // Reposts the last recorded progress. If no progress message has yet created the manager,
        // notifyNotification gets a null manager and nothing is posted.
        updateNotification(sCurrentProgress);
        setNotificationDetailState(NOTIFICATION_STATE.DOWNLOADING);
    }

    private void handleUpdateNotification(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }

        // The manager and channel are created lazily on the first progress message. When enabled,
        // that first call posts through createNotification and then posts again through
        // updateNotification.
        if (mNotificationManager == null) {
            createNotification(progress);
        }
        updateNotification(progress);
    }

    private void handleDownloadCanceled() {
        LogPrinter.print(TAG, "handleDownloadCanceled");
        cancelNotification();
        resetProgress();
    }

    private void handleDownloadOver() {
        // The notification is left in place and only marked CHECKING. Resetting progress lets the
        // next download's updates pass the gap check from zero.
        setNotificationDetailState(NOTIFICATION_STATE.CHECKING);
        resetProgress();
    }

    private void handleInstallPrepare() {
        cancelNotification();
    }

    private void handleDisableNotification() {
        resetProgress();
        cancelNotification();
    }

    private void handleNetFailed() {
        // The state is set before dealWithFailed, because the cancel path there goes through
        // setNotificationState(false), which resets it to NONE.
        setNotificationDetailState(NOTIFICATION_STATE.DOWNLOAD_FAILED);
        dealWithFailed("vivo_upgrade_download_notification_download_failed_text");
    }

    private void handleDiskFailed() {
        setNotificationDetailState(NOTIFICATION_STATE.DOWNLOAD_FAILED);
        dealWithFailed("vivo_upgrade_download_notification_sdcard_failed_text");
    }

    private void handleFileCheckFailed() {
        setNotificationDetailState(NOTIFICATION_STATE.CHECK_FAILED);
        dealWithFailed("vivo_upgrade_download_notification_check_failed_text");
    }

    private void handleFileCheckSuccess() {
        setNotificationDetailState(NOTIFICATION_STATE.INSTALL);
    }

    private void updateNotification(int progress) {
        //update notification only when notification is enabled
        if (!mNotificationEnable) return;

        notifyNotification(mNotificationManager,
                mHelper.getNotifyDealer().createUpdateNotification(progress));
        mProgress = progress;
        mLastNotificationUpdateTime = SystemClock.elapsedRealtime();
        // Every successful update marks the phase as DOWNLOADING again.
        setNotificationDetailState(NOTIFICATION_STATE.DOWNLOADING);
        LogPrinter.print(TAG, "updateNotification:  notify, progress = ", progress);
    }

    private void dealWithFailed(String failedTextResName) {
        resetProgress();
        //When dialog is showing, the failure notification is not shown.
        if (mNotificationManager == null) {
            return;
        } else if (VivoUpgradeActivityDialog.isActive()) {
            cancelNotification();
        } else {
            notifyNotification(mNotificationManager,
                    mHelper.getNotifyDealer().createFailedNotification(failedTextResName));
            LogPrinter.print(TAG, "failed tip:");
        }
    }

    private void notifyNotification(NotificationManager nm, Notification notification) {
        if (nm == null || notification == null) return;

        // Every post goes through here, so the shown flag turns true only when a non-null
        // notification is actually posted.
        setNotificationState(true);
        nm.notify(10000000, notification);
    }

    private void cancelNotification() {
        if(mNotificationManager == null) return;
        mNotificationManager.cancel(10000000);
        setNotificationState(false);
    }

    private void resetProgress() {
        mProgress = 0;
    }

    /**
     * Bound to the main looper by init, so every handle* method runs on that thread, one message
     * at a time.
     */
    private class InternalHandler extends Handler{

        private InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_DISABLED:
                    mNotificationEnable = false;
                    handleDisableNotification();
                    break;
                case NOTIFY_ENABLED:
                    mNotificationEnable = true;
                    handleEnableNotification();
                    break;

                case NOTIFY_NET_FAILED:
                    mNotificationEnable = false;
                    handleNetFailed();
                    break;

                case NOTIFY_DISK_FAILED:
                    mNotificationEnable = false;
                    handleDiskFailed();
                    break;

                case NOTIFY_UPDATE:
                    handleUpdateNotification(msg.arg1);
                    // On ROM 3, while the notification is showing, queued progress messages are
                    // merged into one message that runs 60 seconds later with the newest progress.
                    // This repeats while the notification stays visible.
                    if (RomVersionUtils.IS_REAL_ROM_3 && isNotificationShowing()) {
                        LogPrinter.print(TAG, "send delay update notification message.");
                        removeMessages(NOTIFY_UPDATE);
                        sendMessageDelayed(obtainMessage(NOTIFY_UPDATE, sCurrentProgress, 0),
                                1000 * 60);
                    }
                    break;

                case NOTIFY_CANCELED:
                    mNotificationEnable = false;
                    handleDownloadCanceled();
                    break;

                case NOTIFY_OVER:
                    mNotificationEnable = false;
                    handleDownloadOver();
                    break;

                case NOTIFY_CHECK_FAILED:
                    mNotificationEnable = false;
                    handleFileCheckFailed();
                    break;
                case NOTIFY_CHECK_SUCCESS:
                    mNotificationEnable = false;
                    handleFileCheckSuccess();
                    break;
                case NOTIFY_INSTALL:
                    mNotificationEnable = false;
                    handleInstallPrepare();
                default:
                    break;
            }
            // Progress messages are left out of this log to keep it from filling with percentages.
            if (msg.what != UpgradeWorkingBack.NOTIFY_UPDATE) {
                LogPrinter.print(TAG, "handleMessage:", getMsgString(msg.what),
                        "Notification Enabled:", mNotificationEnable);
            }

        }
    }

    private static void setNotificationState(boolean show) {
        LogPrinter.print(TAG, "setNotificationState:", show);
        sHasNotification = show;
        // Hiding also resets the phase to NONE, so a hidden notification never reports a stale
        // phase, while showing one keeps the current phase.
        if (!UpgradeWorkingBack.sHasNotification) {
            setNotificationDetailState(NOTIFICATION_STATE.NONE);
        }
    }

    private static void setNotificationDetailState(NOTIFICATION_STATE state) {
        LogPrinter.print(TAG, "setNotificationDetailState:", state);
        if(state != null) {
            sNotificationState = state;
        }
    }

    private static boolean isForceShowNotification() {
        // Reading the force flag also clears it, so each request is seen only once.
        boolean ret = sForceShowNotification;
        if (ret) { // 清除掉
            sForceShowNotification = false;
        }
        return ret;
    }

    private static void initContext(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Returns names for event codes only. Any other value, such as a nonzero progress, gives null.
     */
    public String getMsgString(int msg) {
        switch (msg) {
            case NOTIFY_UPDATE: return "NOTIFY_UPDATE";
            case NOTIFY_NET_FAILED: return "NOTIFY_NET_FAILED";
            case NOTIFY_DISK_FAILED: return "NOTIFY_DISK_FAILED";
            case NOTIFY_DISABLED: return "NOTIFY_DISABLED";
            case NOTIFY_ENABLED: return "NOTIFY_ENABLED";
            case NOTIFY_CANCELED: return "NOTIFY_CANCELED";
            case NOTIFY_OVER: return "NOTIFY_OVER";
            case NOTIFY_CHECK_FAILED: return "NOTIFY_CHECK_FAILED";
            case NOTIFY_CHECK_SUCCESS: return "NOTIFY_CHECK_SUCCESS";
            case NOTIFY_INSTALL: return "NOTIFY_INSTALL";
            default: return null;
        }
    }
}
