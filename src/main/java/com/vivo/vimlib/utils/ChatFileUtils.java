/*
 * Builds file-system paths for chat voice files under the app's private files directory. Each
 * public path method except getLowChatRootPath first calls initRootDir, which caches rootDir from
 * the library context once. The send and receive methods then create the per-battle, per-target
 * directory and append a fresh UUID-named .amr file name. getCurChatRootPath returns only the
 * battle directory and does not create it, while getLowChatRootPath reads the context directly and
 * skips the cache.
 */
package com.vivo.vimlib.utils;

import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.VimManagerImpl;

import java.io.File;

public class ChatFileUtils {

    /**
     * Cached root, empty until initRootDir finds a context; shared by every path method that calls
     * initRootDir.
     */
    private static String rootDir = "";

    public static String getVoiceSendFilePath(String targetId) {
        initRootDir();

        StringBuilder sb = new StringBuilder();
        sb.append(rootDir)
                .append(File.separator)
                .append(RawMessageManager.getInstance().getBattleId())
                .append(File.separator)
                .append(targetId)
                .append(File.separator)
                .append("send").append(File.separator);

        File file = new File(sb.toString());
        // Only the directory part is created here; the returned file itself is not created.
        if (!file.exists()) {
            file.mkdirs();
        }

        // A UUID without dashes gives a 32 hex character name, so each call returns a new path,
        // e.g. target 42 gives <filesDir>/chat_vs/<battleId>/42/send/<32 hex>.amr.
        sb.append(CommonMethods.generateUUID()).append(".amr");

        return sb.toString();
    }

    public static String getVoiceRecvFilePath(String targetId) {
        initRootDir();

        StringBuilder sb = new StringBuilder();
        sb.append(rootDir)
                .append(File.separator)
                .append(RawMessageManager.getInstance().getBattleId())
                .append(File.separator)
                .append(targetId)
                .append(File.separator)
                .append("recv").append(File.separator);

        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }

        // Same layout as the send path but under recv, so sent and received clips for one target
        // stay in separate folders.
        sb.append(CommonMethods.generateUUID()).append(".amr");

        return sb.toString();
    }

    public static String getCurChatRootPath() {
        initRootDir();

        StringBuilder sb = new StringBuilder();
        sb.append(rootDir).append(File.separator)
                .append(RawMessageManager.getInstance().getBattleId())
                .append(File.separator);

        return sb.toString();
    }

    private static void initRootDir() {
        // A non-empty value means the root is already set, so the context is read only until the
        // first successful call.
        if (!TextUtils.isEmpty(rootDir)) {
            return;
        }

        if (VimManagerImpl.getInstance().getContext() != null) {
            rootDir = VimManagerImpl.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "chat_vs";
        } else {
            // rootDir stays empty here, so the next call tries again.
            VLog.e("ChatFileUtils", "initRootDir failed and dir is null");
        }
    }

    public static String getLowChatRootPath() {
        // Sits under a chat directory beside chat_vs and, unlike the voice paths, ends with a
        // separator.
        return VimManagerImpl.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "chat" + File.separator;
    }
}
