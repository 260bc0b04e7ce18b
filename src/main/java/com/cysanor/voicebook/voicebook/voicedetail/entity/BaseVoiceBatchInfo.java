package com.cysanor.voicebook.voicebook.voicedetail.entity;

import com.cysanor.voicebook.common.base.BaseBean;
import java.util.List;

/**
 * Response with all chapters of a book.
 */
public class BaseVoiceBatchInfo extends BaseBean {

    private List<ChapterInfo> data;

    public List<ChapterInfo> getData() {
        return data;
    }
}
