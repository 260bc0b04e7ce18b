package com.cysanor.voicebook.voicebook.home.bean;

import com.cysanor.voicebook.common.base.BaseBean;

/**
 * Answer of the "swap batch" request: the new ranking list.
 */
public class VoiceItemChangeBean extends BaseBean {

    private VoiceJpBangdan data;

    public VoiceJpBangdan getData() {
        return data;
    }
}
