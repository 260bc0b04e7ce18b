package com.cysanor.voicebook.voicebook.voicedetail.entity;

import com.cysanor.voicebook.common.base.BaseBean;

/**
 * Response of the book detail request.
 */
public class BaseVoiceDetailInfo extends BaseBean {

    private VoiceDetailInfo data;

    public VoiceDetailInfo getData() {
        return data;
    }
}
