/*
 * Holds one page of a category's books under data: the page number, whether a further page exists,
 * and the book entries. Every field has only a getter, so data and the list stay null until a
 * response fills them.
 */
package com.cysanor.voicebook.voicebook.classify.bean;

import com.cysanor.voicebook.common.base.BaseBean;

import java.util.List;

/**
 * One page of the books of a category.
 */
public class VoiceClassifyDetailsInfo extends BaseBean {

    private ResultBean data;

    public static class ResultBean {

        private int pageNo;

        private boolean hasNextPage;

        private List<AudioBookListBean> audioBookList;
    
        public int getPageNo() {
            return pageNo;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<AudioBookListBean> getAudioBookList() {
            return audioBookList;
        }
    }

    public ResultBean getData() {
        return data;
    }
}
