/*
 * Builds a POST OkHttp request whose body is the file set by upFile, streamed as octet-stream, or
 * an empty body when no file was set.
 */
package com.cysanor.base.okutil.request;

import com.cysanor.base.okutil.request.base.Request;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST 请求；upFile 把文件内容作为请求体上传
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private File file;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest() {
        // OkHttp requires a non-null body for POST, so with no file a zero-length body is sent.
        RequestBody body = file != null
                ? RequestBody.create(MediaType.parse("application/octet-stream"), file)
                : RequestBody.create(null, new byte[0]);
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }
}
