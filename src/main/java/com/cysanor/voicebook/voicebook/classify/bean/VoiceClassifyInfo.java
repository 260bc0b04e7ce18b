/*
 * Holds the category list under data, each entry an id and a name. select is a transient UI flag,
 * left out of Java serialization, so a restored or fresh entry starts unselected until setSelect
 * is called.
 */
package com.cysanor.voicebook.voicebook.classify.bean;

import com.cysanor.voicebook.common.base.BaseBean;
import java.util.List;

/**
 * Category list of the audio books.
 */
public class VoiceClassifyInfo extends BaseBean {

    private List<ResultBean> data;

    public static class ResultBean {

        private String id;

        private String name;

        private transient boolean select;
    
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public List<ResultBean> getData() {
        return data;
    }
}
