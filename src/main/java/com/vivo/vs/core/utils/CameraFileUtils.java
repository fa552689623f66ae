/*
 * Lists the image files of a folder, such as the camera folder under public DCIM, as PhotoItemBean
 * entries of path and modification time.
 */
package com.vivo.vs.core.utils;

import android.os.Environment;

import com.vivo.vs.core.bean.PhotoItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Pictures of the system camera folder.
 */
public class CameraFileUtils {

    private static final CameraFileUtils INSTANCE = new CameraFileUtils();

    public static CameraFileUtils getInst() {
        return INSTANCE;
    }

    public String getSystemPhotoPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
    }

    /**
     * The jpg, jpeg and png files of dir, newest first.
     */
    public ArrayList<PhotoItemBean> findPicsInDir(String dir) {
        ArrayList<PhotoItemBean> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is missing, not a directory or unreadable; the answer is
        // then an empty list.
        if (files == null) {
            return result;
        }
        // Sorted before filtering so the result keeps newest-first order; comparing b to a
        // reverses it, and ties keep listing order since object sort is stable.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Extensions match in any case, e.g. IMG.JPG; subfolders are skipped, not searched.
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                result.add(new PhotoItemBean(file.getPath(), file.lastModified()));
            }
        }
        return result;
    }
}
