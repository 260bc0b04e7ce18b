/*
 * Base for upload progress callbacks that holds a final tag tying each callback to its request.
 */
package com.cysanor.voicebook.common.okserver.upload;

import com.cysanor.voicebook.common.okserver.ProgressListener;

/**
 * <p>描述：上传任务回调，携带请求标识 tag</p>
 */
public abstract class UploadListener<T> implements ProgressListener<T> {

    public final Object tag;

    /**
     * @param tag 请求的标识
     */
    public UploadListener(Object tag) {
        this.tag = tag;
    }

}
