/*
 * Resolves the app's storage locations and manages downloaded game files. The directory getters
 * pick a storage root through getSDCardFile. It tries mounted primary external storage first, then
 * a secondary volume found through StorageManager, and caches the first root it finds in a static
 * field. Each getter then creates its subdirectory under that root and wraps root and directory in
 * a StorageInfo. Game modules live instead under the app's internal files directory, with one
 * folder per game id and one subfolder per named module; the clean, index and verify helpers work
 * on those folders. Free space is reported in whole megabytes through StatFs.
 */
package com.vivo.vs.core.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import timber.log.Timber;

public class FileUtils {
    
    /**
     * Relative to the chosen storage root; the cache, video_img, img and game folders below are
     * nested inside it.
     */
    private static String platformDir = ".gameBattle/platform";

    private static String cacheDir = platformDir + "/cache";

    private static String videoImgDir = platformDir + "/video_img";

    private static String imgDir = platformDir + "/img";

    private static String gameDir = platformDir + "/game";

    /**
     * Root chosen by the first successful getSDCardFile call; once set it is reused by every later
     * call, whatever fallback flag they pass.
     */
    private static File sdCardFile;

    /**
     * Assigned when the class is initialised, so BaseApplication.getInstance() must already return
     * the application by then; gameCachePath dereferences it immediately.
     */
    private static Context appContext = BaseApplication.getInstance();
    /**
     * Internal path of the form filesDir/.game, which does not depend on external storage, unlike
     * the folders above.
     */
    private static String gameCachePath = appContext.getFilesDir().getAbsolutePath() + File.separator + ".game";


    /**
     * Uses no cache-dir fallback: when no volume is found the root is null, new File(null,
     * cacheDir) yields a relative path, and StorageInfo then reports free size 0.
     */
    public static StorageInfo getCachePath() {
        File sdCardFile = getSDCardFile(false);
        File resultFile = new File(sdCardFile, cacheDir);

        if (!resultFile.exists()) {
            resultFile.mkdirs();
        }

        return new StorageInfo(sdCardFile, resultFile);
    }

    /**
     * The only getter that asks for the fallback, so on a device without usable external storage
     * the game folder goes under the app cache directory.
     */
    public static StorageInfo getGamePath() {
        File sdCardFile = getSDCardFile(true);
        File resultFile = new File(sdCardFile, gameDir);

        if (!resultFile.exists()) {
            resultFile.mkdirs();
        }
        return new StorageInfo(sdCardFile, resultFile);
    }

    /**
     * 判断文件目录空间是否已满
     *
     * @return true:满  false:不满
     */
    public static boolean isFileFull(File sdf) {
        // The threshold 2097152 / 1024 / 1024 evaluates to 2, so the directory counts as full
        // below 2 MB free; because getFileFreeSize truncates, 1.9 MB free reports 1 and counts as
        // full.
        return getFileFreeSize(sdf) < 2097152L / 1024 / 1024;
    }

    /**
     * 获取磁盘可用空间（MB）
     *
     * @param sdf 磁盘目录
     */
    public static long getFileFreeSize(File sdf) {
        StatFs sf = new StatFs(sdf.getPath());
        long blockSize = sf.getBlockSize();

        long freeBlocks = sf.getAvailableBlocks();
        // Available blocks times block size in bytes, truncated to whole megabytes: 1000 blocks of
        // 4096 bytes is 4096000 bytes, which gives 3.
        return freeBlocks * blockSize / 1024 / 1024;
    }

    public static StorageInfo getImgPath() {
        return createStorageInfo(imgDir, false);
    }

    /**
     * Shared form of the getters: resolve the root, build dir under it, create the folders if
     * absent (the mkdirs result is ignored), and pair both in a StorageInfo.
     */
    private static StorageInfo createStorageInfo(String dir, boolean fallbackToCacheDir) {
        File sdCardFile = getSDCardFile(fallbackToCacheDir);
        File resultFile = new File(sdCardFile, dir);

        if (!resultFile.exists()) {
            resultFile.mkdirs();
        }

        return new StorageInfo(sdCardFile, resultFile);
    }

    /**
     * 获取SDCard根目录
     *
     * @param fallbackToCacheDir 无卡时是否回落到缓存目录
     */
    public static File getSDCardFile(boolean fallbackToCacheDir) {
        // A cached root short-circuits everything, so the fallback flag only matters while no root
        // has been found.
        if (sdCardFile != null) {
            return sdCardFile;
        }

        sdCardFile = getExternalDir();
        if (sdCardFile == null) {
            // Only tried when primary external storage is not in the mounted state.
            sdCardFile = findExtraStoragePath();
            if (sdCardFile == null && fallbackToCacheDir) {
                // Returned but not stored in sdCardFile, so a later call probes storage again, and
                // one without the fallback can still get null.
                return getCacheDirFallback();
            }
        }
        return sdCardFile;
    }

    public static StorageInfo getVideoImageCapturePath() {
        File sdCardFile = getSDCardFile(false);
        File resultFile = new File(sdCardFile, videoImgDir);

        if (!resultFile.exists()) {
            resultFile.mkdirs();
        }

        return new StorageInfo(sdCardFile, resultFile);
    }

    private static File getExternalDir() {
        // Primary external storage is used only in the MEDIA_MOUNTED state; read-only or removed
        // media yields null.
        if (isMounted()) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public static boolean isMounted() {
        String ext_state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(ext_state);
    }


    private static File getCacheDirFallback() {
        return appContext.getCacheDir();
    }

    /**
     * 通过反射获取存储卷路径，返回第一个非USB、非主外部存储且总容量大于256MB的卷
     */
    private static File findExtraStoragePath() {
        StorageManager storageManager = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
        Method getVolumePathsMethod;
        try {
            // getVolumePaths is looked up by name at run time; if it is absent the
            // NoSuchMethodException is printed and the method returns null.
            getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            Object invoke = getVolumePathsMethod.invoke(storageManager);
            String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
            for (int i = 0; i < ((String[]) invoke).length; i++) {
                String storagePath = ((String[]) invoke)[i];
                if (storagePath != null) {
                    String lowerPath = storagePath.toLowerCase();
                    // Skips volumes whose path contains usb in any letter case, and skips the
                    // primary volume's path.
                    if (!lowerPath.contains("usb") && !lowerPath.equals(externalStorageDirectory)) {
                        File pathFile = new File(storagePath);
                        // The truncated total size must exceed 256 MB, and the first volume in the
                        // returned order that passes wins; for example a 200 MB card is skipped
                        // and a 32 GB one is returned.
                        if (getTotalSizeMb(pathFile) > 256) {
                            return pathFile;
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static long getTotalSizeMb(File path) {
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total blocks times block size, in whole megabytes, with the same truncation as
        // getFileFreeSize.
        return blockSize * totalBlocks / 1024 / 1024;
    }

    /**
     * 清除旧游戏zip包文件
     *
     * @param name 当前下载的游戏模块
     */
    public static boolean cleanOldGame(int gameId, String name) {
        // Keeps only the subfolder called name inside the game's folder and deletes every other
        // subfolder, leaving plain files alone; if listFiles returns null, the resulting exception
        // is caught and false is returned.
        try {
            // 获取该游戏名称的缓存目录
            File file =FileUtil.getFileByPath(getGamePathDir(gameId));
            File[] files = file.listFiles();
            // 遍历删除，排除本次已下载的，其他旧的模块都直接删除
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (!name.equals(files[i].getName())) {
                        FileUtil.deleteDir(files[i].getPath());
                        // Logged once for each deleted folder.
                        Timber.tag("FileUtils").i("cleanOldGame success "  );
                    }
                }
            }
            // Reached even when nothing was deleted, for example when name is the only folder.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.tag("FileUtils").i("cleanOldGame failed "  );
        return false;
    }

    /**
     * 清除旧游戏zip包
     */
    public static boolean cleanGameZip(int gameId) {
        try {

            // Targets the whole folder for gameId, so every module subfolder under it is affected,
            // not only zip files.
            File file = FileUtil.getFileByPath(FileUtils.getGamePathDir(gameId));
            if (null != file) {
                FileUtil.deleteDir(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Timber.tag("FileUtils").i("cleanOldGame is "  );
        return true;
    }

    public static String getGameIndexHtml(int gameId, String name) {
        // The layout is gameCachePath/gameId/name/index.html; for example gameId 12 and name v3
        // give .../.game/12/v3/index.html.
        String path = getGamePathDir(gameId) + File.separator + name + File.separator + "index.html";
        Timber.tag("FileUtils").i(" game index.html path is'%s' ", path );
        return path;
    }

    public static String starGameIndexHtml(int gameId,String name){

        return "file://" + getGameIndexHtml(gameId,name);
    }




    public static String getGameCachePath() {
        // Creates the .game folder on each call before returning its path.
        FileUtil.createOrExistsDir(gameCachePath);
        return gameCachePath;
    }

    public static String getGamePathDir(int gameId) {
        // Each level is ensured separately, so the whole chain of folders exists after the call.
        FileUtil.createOrExistsDir(gameCachePath);
        String gamePath = gameCachePath + File.separator + String.valueOf(gameId);
        FileUtil.createOrExistsDir(gamePath);
        return gamePath;
    }

    public static String getGameVrsionPathDir(int gameId, String name) {
        // Module folder inside the game folder, for example .../.game/12/v3.
        String gamePath = getGamePathDir(gameId) + File.separator + name;
        FileUtil.createOrExistsDir(gamePath);
        return gamePath;
    }

    /**
     * Opens filePath as a JAR with verification on and reads each entry to the end, which is when
     * JarFile checks that entry's digests. It then requires code signers on every non-directory
     * entry outside META-INF. Any exception, such as a digest mismatch thrown while reading, makes
     * the result false.
     */
    public static boolean verify(String filePath) {
        boolean isVerify = true;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(filePath, true);
            JarEntry entry = jarFile.getJarEntry("META-INF/MANIFEST.MF");
            InputStream inputStream = jarFile.getInputStream(entry);
            inputStream.close();
            // 取到清单文件
            jarFile.getManifest();
            // 遍历读取JAR中所有文件的输入流，读完后校验每个文件都有签名
            Enumeration<JarEntry> entirs = jarFile.entries();
            // Reused for every entry; only the act of reading matters, not the bytes.
            byte[] buffer = new byte[8192];
            while (entirs.hasMoreElements()) {
                JarEntry jarEntry = entirs.nextElement();
                InputStream entryStream = jarFile.getInputStream(jarEntry);
                try {
                    while (entryStream.read(buffer) != -1) {
                        // 读完整个条目才会进行摘要校验
                    }
                } finally {
                    entryStream.close();
                }
                String entryName = jarEntry.getName();
                // Signers are only known after the full read above; the prefix check ignores case,
                // so meta-inf/ entries are exempt too.
                if (!jarEntry.isDirectory() && !entryName.toUpperCase().startsWith("META-INF/")
                        && (jarEntry.getCodeSigners() == null || jarEntry.getCodeSigners().length == 0)) {
                    // The first unsigned entry ends the scan.
                    isVerify = false;
                    break;
                }
            }
            jarFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            isVerify = false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isVerify;
    }

}
