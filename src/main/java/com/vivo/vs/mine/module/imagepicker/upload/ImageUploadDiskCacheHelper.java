/*
 * Stores compressed image bytes in a disk LRU cache inside Glide's photo cache directory, keyed by
 * a string id, and hands back the cached file for that id. A lazily created singleton owns the one
 * DiskCache. putFile wraps the byte stream in a writer that the cache calls with a target file,
 * and getFile looks the same key up again. Keys are rebuilt from the id on every call, so put and
 * get must be given the identical id string to meet.
 */
package com.vivo.vs.mine.module.imagepicker.upload;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.StringSignature;
import com.vivo.vs.core.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUploadDiskCacheHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile ImageUploadDiskCacheHelper instance;

    private final DiskCache diskCache;

    private ImageUploadDiskCacheHelper() {
        // Capped at 250 * 1024 * 1024 = 262,144,000 bytes; past that the LRU cache evicts its
        // least recently used entries.
        diskCache = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(BaseApplication.getInstance()), 250 * 1024 * 1024);
    }

    public static ImageUploadDiskCacheHelper getInstance() {
        if (instance == null) {
            synchronized (ImageUploadDiskCacheHelper.class) {
                // Second null check inside the lock stops two threads that both saw null from each
                // building a cache.
                if (instance == null) {
                    instance = new ImageUploadDiskCacheHelper();
                }
            }
        }

        return instance;
    }

    /**
     * The stream's current bytes are written as the whole entry; the writer closes the stream
     * afterwards.
     */
    public void putFile(String id, ByteArrayOutputStream outputStream){
        StringSignature sourceKey = new StringSignature(id);
        DiskCache.Writer writer= new CacheWriter(outputStream);
        diskCache.put(sourceKey,writer);
    }

    public File getFile(String id){
        StringSignature sourceKey = new StringSignature(id);
        return diskCache.get(sourceKey);
    }

    private static final class CacheWriter implements DiskCache.Writer {

        private ByteArrayOutputStream stream;

        private CacheWriter(ByteArrayOutputStream out) {
            stream =  out;
        }

        @Override
        public boolean write(File fileName) {
            // Starts true so an IOException before the flush makes write return false, which tells
            // the cache not to commit the entry.
            boolean needAbort = true;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName);
                fos.write(stream.toByteArray());
                fos.flush();
                needAbort = false;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Closing a ByteArrayOutputStream keeps its bytes.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return !needAbort;
        }
    }
}
