/*
 * Response wrapper extending BaseBean whose data field carries one ChapterPageInfo, a page of
 * chapters with its paging numbers.
 */
package com.cysanor.voicebook.voicebook.voicedetail.entity;

import com.cysanor.voicebook.common.base.BaseBean;

public class BaseChapterInfo extends BaseBean {

    private ChapterPageInfo data;

    public ChapterPageInfo getData() {
        return data;
    }

    public void setData(ChapterPageInfo data) {
        this.data = data;
    }
}
