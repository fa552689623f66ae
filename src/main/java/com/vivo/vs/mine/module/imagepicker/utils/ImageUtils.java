/*
 * Bitmap helpers used before an upload: decode a file scaled down by a power-of-two sample factor,
 * read its EXIF rotation, and rotate a bitmap. decodeSampledBitmapFromFile first reads only the
 * image bounds and passes them to calculateInSampleSize, then decodes the pixels with that factor.
 * The rotation helpers work on their own and are applied afterwards by the caller.
 */
package com.vivo.vs.mine.module.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth,
                                                     int reqHeight, Bitmap.Config preferredConfig) {
        // 首先解析图片的尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 计算inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = preferredConfig;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    /**
     * Doubles the factor while both halved dimensions stay above the target. Example 4000x3000
     * with target 720x1280: halves are 2000 and 1500; factor 1 gives 2000 > 720 and 1500 > 1280,
     * so 2; factor 2 gives 750, not above 1280, so it returns 2 and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            // 计算出实际宽高和目标宽高的比率
            while ((halfWidth / inSampleSize) > reqWidth
                    && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations fall to default and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // A read failure leaves degree at 0, so the caller skips rotation.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must use only the returned bitmap.
     * On OutOfMemoryError the input is returned unrotated.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Bitmap returnBm = null;
        try {
            // 根据旋转角度，生成旋转矩阵
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            try {
                returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
            }
            if (returnBm == null) {
                returnBm = bitmap;
            }
            // Recycles only when a distinct bitmap was made, so the returned one stays usable.
            if (bitmap != returnBm) {
                try {
                    bitmap.recycle();
                } catch (OutOfMemoryError e) {
                }
            }
        } catch (OutOfMemoryError e) {
        }
        return returnBm != null ? returnBm : bitmap;
    }

}
