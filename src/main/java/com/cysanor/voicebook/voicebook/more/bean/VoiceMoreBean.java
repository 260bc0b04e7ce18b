/*
 * Wraps one page of a ranking's extra books in data, together with that page's number and the
 * total page count.
 */
package com.cysanor.voicebook.voicebook.more.bean;

import com.cysanor.voicebook.common.base.BaseBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

import java.util.List;

/**
 * One page of a ranking's "more" list.
 */
public class VoiceMoreBean extends BaseBean {

    private ResultBean data;

    public static class ResultBean {

        private int pageNo;

        /**
         * Total page count. Comparing pageNo with it shows whether a later page exists: pageNo 3
         * of pages 3 leaves none.
         */
        private int pages;

        private List<VoiceJpBangdanBookBean> dataList;
    
        public int getPageNo() {
            return pageNo;
        }

        public int getPages() {
            return pages;
        }

        public List<VoiceJpBangdanBookBean> getDataList() {
            return dataList;
        }
    }

    public ResultBean getData() {
        return data;
    }
}
