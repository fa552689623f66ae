/*
 * Converts between MediaStore image ids, content Uris and file paths. getImageUriFromId appends
 * the id to the external images Uri, and getIdFromUri parses it back from the last path segment.
 * getPathFromId chains getImageUriFromId with getPathFromUri, which reads the DATA column through
 * the application's ContentResolver.
 */
package com.vivo.vs.mine.module.imagepicker;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.vivo.vs.core.base.BaseApplication;

public class ImageUriPathHelper {
    private static final String[] projection = {MediaStore.Images.Media.DATA};

    /**
     * 指定图片URI，返回图片的真实绝对路径
     * @return 图片的绝对路径
     */
    public static String getPathFromUri(Uri uri) {
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, projection, null, null, null);
        // A null or empty cursor returns null, and the cursor is closed first if it exists.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // Only the first row is read; the DATA column holds the file path.
        cursor.moveToFirst();
        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return imgPath;
    }

    /**
     * 指定图片ID，获得该图片在MediaStore中全局唯一的URI地址
     * @return 该图片对应的URI地址
     */
    public static Uri getImageUriFromId(long id) {
        // For id 42 this appends the segment 42 to EXTERNAL_CONTENT_URI.
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                .buildUpon().appendPath(Long.toString(id)).build();
    }

    /**
     * 指定图片ID，返回该图片的真实绝对路径
     * @return 图片的绝对路径
     */
    public static String getPathFromId(long id) {
        return getPathFromUri(getImageUriFromId(id));
    }

    /**
     * 指定图片URI，返回图片在MediaStore中全局唯一的ID
     * @return 图片Id
     */
    public static int getIdFromUri(Uri uri) {
        // Throws NumberFormatException if the last segment is not an int.
        return Integer.parseInt(uri.getLastPathSegment());
    }
}
