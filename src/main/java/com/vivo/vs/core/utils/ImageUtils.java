/*
 * Builds photo albums for an image picker. It walks the image rows of the external MediaStore,
 * groups the files by parent folder into a map from folder path to Album, and records each folder
 * path in the caller's list in the order it is first met. The system photo directory is handled on
 * its own: its album is rebuilt from a direct directory scan through CameraFileUtils. When
 * needCamera is set, each album also gets a camera placeholder item. setImageFilter applies or
 * clears a saturation filter on an ImageView.
 */
package com.vivo.vs.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.vivo.vs.core.R;
import com.vivo.vs.core.bean.Album;
import com.vivo.vs.core.bean.PhotoItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUtils {
    public static Map<String, Album> findGalleries(Context context, List<String> folderPaths, long limit, boolean needCamera) {
        // The caller's list is reset and the system photo path goes in first, so it stays at index
        // 0; the contains check below keeps it from being added twice.
        folderPaths.clear();
        folderPaths.add(CameraFileUtils.getInst().getSystemPhotoPath());
        String[] PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns._ID};
        Uri image_Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows are sorted by modification date ascending, so the photos in each album run from the
        // oldest change to the newest.
        Cursor cursor = context.getContentResolver().query(image_Uri, null, null, null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED);
        try {
            cursor.moveToPosition(-1);
            int idxData = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int idxName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            int idxDateAdded = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            Map<String, Album> data = new HashMap<String, Album>();

            while (cursor.moveToNext()) {
                String path = cursor.getString(idxData);
                long date = cursor.getLong(idxDateAdded);
                int lastSeparator = path.lastIndexOf("/");
                // Skips paths with no slash or only a leading one, such as "/a.jpg", since they
                // have no parent folder name.
                if (lastSeparator < 1) {
                    continue;
                }
                String parentFile = path.substring(0, path.lastIndexOf("/") );
                // A folder already in the map skips the file-existence check, so only the first
                // image met in each folder is checked on disk.
                if (data.keySet().contains(parentFile)) {
                } else if (null == path || !new File(path).exists()) {
                    continue;
                } else {
                    // Takes the last path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
                    String folderName = parentFile.substring(parentFile.lastIndexOf("/") + 1, parentFile.length());
                    if (!folderPaths.contains(parentFile)) {
                        folderPaths.add(parentFile);
                    }
                    data.put(parentFile, new Album(folderName, parentFile, new ArrayList<PhotoItemBean>()));
                    if (needCamera) {
                        // Added when the album is created, so the camera item comes before every
                        // photo of that folder.
                        data.get(parentFile).getPhotos().add(createCameraPhotoItem());
                    }
                }
                if (data.get(parentFile) != null && data.get(parentFile).getPhotos() != null) {
                    // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g. 1700
                    // becomes 1700000.
                    PhotoItemBean photoItemBean = new PhotoItemBean(path, date*1000);
                    data.get(parentFile).getPhotos().add(photoItemBean);
                }
            }
            ArrayList<PhotoItemBean> vivoSystemPhotos = CameraFileUtils.getInst().findPicsInDir(CameraFileUtils.getInst().getSystemPhotoPath());
            if (needCamera) {
                // Here the camera item goes after the scanned photos, unlike in the other albums.
                vivoSystemPhotos.add(createCameraPhotoItem());
            }
            // With needCamera set the list is never empty, so the album is dropped only when
            // needCamera is false and the scan finds nothing.
            if (vivoSystemPhotos.isEmpty()) {
                data.remove(CameraFileUtils.getInst().getSystemPhotoPath());
                folderPaths.remove(CameraFileUtils.getInst().getSystemPhotoPath());
            } else {
                // Replaces whatever the MediaStore pass built for this folder with the directory
                // scan and the localized album name.
                data.put(CameraFileUtils.getInst().getSystemPhotoPath(), new Album(context.getString(R.string.vs_album), CameraFileUtils.getInst().getSystemPhotoPath(), vivoSystemPhotos));
            }
            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static PhotoItemBean createCameraPhotoItem() {
        PhotoItemBean photoItemBean = new PhotoItemBean();
        photoItemBean.setIsCamera(true);
        photoItemBean.setCameraIcon(R.drawable.vs_album_camera);
        return photoItemBean;
    }
    public static void setImageFilter(ImageView imageView, int value) {
        // 50 clears the filter; any other value is used directly as the saturation factor, where 0
        // gives grayscale and 1 leaves the colors unchanged.
        if (value == 50) {
            imageView.setColorFilter(null);
            return;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(value);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
    }
}
