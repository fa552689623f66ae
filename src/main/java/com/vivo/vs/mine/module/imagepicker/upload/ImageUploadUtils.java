/*
 * Uploads an image as a multipart form post carrying the logged-in user's identifiers, compressing
 * it first when it exceeds a size threshold. upload queues a task on a single-thread executor that
 * validates the input and picks the file through getUploadFile: a disk cache hit, a freshly
 * compressed cached copy, or the original. The task then builds the request and enqueues it with
 * OkHttp. Calls in flight are tracked by file path in uploadCalls, so a second upload of the same
 * path is reported as a repeat and cancelUpload can stop one. UploadCallback removes the entry and
 * maps the outcome onto the Callback methods, which run on the executor thread or OkHttp's
 * callback thread.
 */
package com.vivo.vs.mine.module.imagepicker.upload;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vivo.ic.VLog;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.mine.bean.UploadFileResultBean;
import com.vivo.vs.mine.module.imagepicker.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploadUtils {

    public static final int UPLOAD_TYPE_CHAT = 1;
    public static final int UPLOAD_TYPE_COMPLAINT = 2;

    /**
     * Keyed by the caller's original file path, not the cached file. An entry is added just before
     * enqueue and removed by cancelUpload or by either UploadCallback method.
     */
    private static final Map<String, Call> uploadCalls = new ConcurrentHashMap<>();
    /**
     * Uses at most one worker thread, so upload tasks run one at a time, and the thread exits
     * after 30 s idle. Up to 50 tasks wait in the queue; when it is full the oldest waiting task
     * is dropped, and its callback is never called.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(50), new ThreadPoolExecutor.DiscardOldestPolicy());

    private static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take 5 s, while sending the file and reading the reply may each stall for
        // 30 s.
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    /**
     * @param filePath          需要上传的文件
     * @param serverUrl         上传服务器路径
     * @param compressionKbSize 需要压缩的最小值，单位为kb
     * @param callback          上传回调
     */
    public static void upload(final String filePath, final String serverUrl, final int compressionKbSize, final int type, @NonNull final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(filePath)) {
                    callback.onUploadError(filePath, "needed upload file is null!");
                    return;
                }

                if (TextUtils.isEmpty(serverUrl)) {
                    callback.onUploadError(filePath,"server url is null!");
                    return;
                }
                // Because tasks run one at a time, this check and the put below are not
                // interleaved with another upload task.
                if (uploadCalls.containsKey(filePath)) {
                    callback.onRepeatUploading(filePath);
                    return;
                }

                if (TextUtils.isEmpty(filePath)) {
                    callback.onUploadError(filePath,"upload file path is empty!");
                    return;
                }

                File uploadFile = new File(filePath);
                if (!uploadFile.exists()) {
                    callback.onUploadError(filePath,"upload file is not exists!");
                    return;
                }

                // May swap in a compressed copy from the disk cache, so the name sent to the
                // server can differ from the original file's.
                uploadFile = getUploadFile(uploadFile, compressionKbSize);

                if (uploadFile == null) {
                    callback.onUploadError(filePath,"upload file is null!");
                    return;
                }
                // openId, token and playerId form fields all come from this cached login.
                if (!UserInfoCache.getInstance().isHaveUserInfo()) {
                    callback.onUploadError(filePath,"can not find user info");
                    return;
                }
                LoginBean bean = UserInfoCache.getInstance().getUserInfo();
                String openId = bean.getChannelOpenId();
                String token = bean.getAuthToken();
                String playerId = String.valueOf(bean.getUserId());

                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM)
                        .addFormDataPart("openId", openId)
                        .addFormDataPart("token", token)
                        .addFormDataPart("playerId", playerId)
                        .addFormDataPart("type", String.valueOf(type));


                MediaType imageTypeMdeia = MediaType.parse("image/jpeg");
                // The part is always labelled image/jpeg, also when the original file is sent
                // without compression.
                builder.addFormDataPart("file", uploadFile.getName(), RequestBody.create(imageTypeMdeia, uploadFile));

                Request request = new Request.Builder().url(serverUrl).post(builder.build()).build();

                Call call = httpClient.newCall(request);

                // Registered before enqueue so UploadCallback's remove always finds it, even if
                // the response comes back at once.
                uploadCalls.put(filePath, call);

                call.enqueue(new UploadCallback(filePath, callback));
            }
        });
    }

    /**
     * After call.cancel OkHttp reports the call through onFailure, which checks for the "Canceled"
     * message and calls onUploadCancel.
     */
    public synchronized static void cancelUpload(String filePath){
        Call call = uploadCalls.get(filePath);
        if (call != null) {
            call.cancel();
            uploadCalls.remove(filePath);
        }
    }

    /**
     * Example with compressionKbSize 200 and a 1500 KB photo: 1500 > 200, so it decodes near
     * 720x1280 and applies EXIF rotation. It then compresses as JPEG at quality 100 and steps the
     * quality down by 10 until the bytes are at most 204,800 or quality 0 has been tried, and
     * caches the result under the file's absolute path.
     */
    private static File getUploadFile(File file, int compressionKbSize) {
        if (!file.exists()) {
            return null;
        }

        // A hit is returned whatever compressionKbSize is, so a copy compressed for one threshold
        // is reused for another.
        File cacheFile = ImageUploadDiskCacheHelper.getInstance().getFile(file.getAbsolutePath());
        if (cacheFile != null) {
            VLog.d(ImageUploadUtils.class.getSimpleName(), "image upload cache file : " + cacheFile.getAbsolutePath());
            return cacheFile;
        }

        // Integer division truncates: a 200.9 KB file with threshold 200 gives 200, which is not
        // greater, so it is sent as is.
        if (file.length() / 1024 > compressionKbSize) {
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 720, 1280, Bitmap.Config.RGB_565);
            int degree = ImageUtils.getBitmapDegree(file.getAbsolutePath());
            if (degree != 0)
                bitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            // options goes 100, 90 … 0; after the quality 0 attempt the loop ends even if the
            // bytes are still over the limit.
            while (baos.toByteArray().length > compressionKbSize * 1024 && options > 0) {
                baos.reset();
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            ImageUploadDiskCacheHelper.getInstance().putFile(file.getAbsolutePath(), baos);
            cacheFile = ImageUploadDiskCacheHelper.getInstance().getFile(file.getAbsolutePath());
            if (cacheFile != null) {
                VLog.d(ImageUploadUtils.class.getSimpleName(), "image upload cache file : " + cacheFile.getAbsolutePath());
                return cacheFile;
            }
        }

        // Reached when the file is under the threshold or the cache write produced no file; the
        // original is sent.
        return file;
    }

    private static class UploadCallback implements okhttp3.Callback {
        private String filePath;
        private Callback callback;

        private UploadCallback(String filePath, @NonNull Callback callback) {
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            uploadCalls.remove(filePath);
            // A cancel from cancelUpload is told apart from a real network failure by its
            // "Canceled" message.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals("Canceled")) {
                callback.onUploadCancel(filePath);
            } else {
                callback.onNetError(filePath, e.getMessage());
            }

            VLog.e(ImageUploadUtils.class.getSimpleName(), "upload file failure, reason :" + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            uploadCalls.remove(filePath);
            String res = "";
            if (null != response.body()) {
                // The body can be read only once, so it is kept in res for both logging and
                // parsing.
                res = response.body().string();
            }
            VLog.d(ImageUploadUtils.class.getSimpleName(), "upload file response : " + res);
            if (200 == response.code()) {
                Gson gson = new Gson();
                try {
                    UploadFileResultBean bean = gson.fromJson(res, UploadFileResultBean.class);

                    // A non-zero code or missing data counts as failure even with HTTP 200, and
                    // the server's msg is passed on.
                    if (bean.getCode() != 0 || bean.getData() == null) {
                        callback.onUploadError(filePath,bean.getMsg());
                        return;
                    }

                    callback.onUploadSuccess(filePath, bean);

                } catch (JsonParseException e) {
                    callback.onUploadError(filePath,e.getMessage());
                }
            } else {
                // Any status other than 200 is reported through onUploadError with the HTTP reason
                // phrase, not onNetError.
                callback.onUploadError(filePath,response.message());
            }
        }
    }

    public interface Callback {

        void onUploadSuccess(String filePath, UploadFileResultBean result);

        void onUploadError(String filePath, String msg);

        void onUploadCancel(String filePath);

        void onNetError(String filePath, String msg);

        void onRepeatUploading(String filePath);
    }
}
