/*
 * Builds a multipart POST for a file upload, used by NetClient in place of its default urlencoded
 * form.
 */
package com.vivo.vimlib.net.adapter;

import com.vivo.vimlib.net.NetClient;
import com.vivo.vimlib.utils.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A multipart upload: each param as a form part, then the file as part "file" of the given mime.
 */
public class UploadRequestCreator implements NetClient.IRequestCreator {
    private final String mime;
    private final File file;

    public UploadRequestCreator(String mime, File file) {
        this.mime = mime;
        this.file = file;
    }

    @Override
    public Request create(String url, HashMap<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty parts, as in NetClient's form.
            body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The file part comes after the params and carries the file's own name. A mime string that
        // MediaType.parse cannot read gives a null media type.
        body.addFormDataPart(Constants.UploadRequestParams.FILE, file.getName(),
                RequestBody.create(MediaType.parse(mime), file));
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
