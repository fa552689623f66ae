/*
 * Gathers the settings screen's values and hands them to SettingView.showSettings in one call, and
 * empties both cache folders. clearCache deletes on a worker thread and then calls loadSettings on
 * the main thread, so the shown size is recomputed after the deletion.
 */
package com.vivo.vs.main.module.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.PreferencesUtils;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.main.R;

import java.io.File;
import java.util.Locale;

/**
 * Reads what the settings screen shows (notifications allowed, voice and shake switches, the size
 * of the caches, the app version) and empties the caches: the app's cache folder (images among
 * others) and the platform cache folder.
 */
public class SettingPresenter extends BasePresenter<SettingView> {

    /**
     * Preference key for the shake switch, read with a default of false.
     */
    private static final String KEY_SHAKE = "shake";

    public SettingPresenter(Context context, SettingView iView) {
        super(context, iView);
    }

    public static void setShakeEnabled(boolean enabled) {
        PreferencesUtils.putBoolean(BaseApplication.getInstance(), KEY_SHAKE, enabled);
    }

    public void loadSettings() {
        if (iView == null) {
            return;
        }
        // Total bytes under both cache folders.
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // The size is shown in megabytes with two decimals and a dot separator: 3670016 bytes
        // gives 3.50MB.
        iView.showSettings(NotificationManagerCompat.from(context).areNotificationsEnabled(),
                CorePreferencesManager.getVoice(),
                PreferencesUtils.getBoolean(BaseApplication.getInstance(), KEY_SHAKE, false),
                String.format(Locale.US, "%.2fMB", size / 1024f / 1024f),
                CommonUtils.getVersion());
    }

    /**
     * Deletes the caches' contents off the main thread, then shows the new size.
     */
    public void clearCache() {
        // Created on the calling thread but bound to the main looper, so the result is posted to
        // the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File dir : cacheDirs()) {
                    File[] files = dir.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Only the folders' contents are deleted; the cache folders themselves
                        // stay.
                        delete(files[i]);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSettings();
                        if (iView != null) {
                            iView.showMessage(context.getString(R.string.vs_main_cache_cleared));
                        }
                    }
                });
            }
        }).start();
    }

    private File[] cacheDirs() {
        // The app's own cache folder and the platform cache folder from FileUtils.
        return new File[]{context.getCacheDir(), FileUtils.getCachePath().getFile()};
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        // A file has no listing, so its own length counts; a folder counts the sum of everything
        // beneath it.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Children go first because a folder can only be deleted once it is empty.
            delete(files[i]);
        }
        file.delete();
    }
}
