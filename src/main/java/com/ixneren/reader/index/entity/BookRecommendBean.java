/*
 * Carries the recommendations for a finished book. data holds the current book's status in
 * ThisBookInfoBean and a list of OtherBookInfoBean suggestions. parseJson returns whatever
 * JsonUtils.fromJson builds as a BookRecommendBean and leaves the instance it is called on
 * unchanged. Every nested field is read-only and may be null when absent.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

import java.util.List;

/**
 * 读完一本书后的推荐
 */
public class BookRecommendBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public Object parseJson(String json) {
        // Null or empty input returns null without calling the parser, so callers must null-check
        // the result.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The declared return type is Object, so callers cast the result to BookRecommendBean.
        return JsonUtils.fromJson(json, BookRecommendBean.class);
    }

    public static class DataBean {
        private ThisBookInfoBean thisBookInfo;
        private List<OtherBookInfoBean> otherBookInfo;

        public ThisBookInfoBean getThisBookInfo() {
            return thisBookInfo;
        }

        public List<OtherBookInfoBean> getOtherBookInfo() {
            return otherBookInfo;
        }

        public static class ThisBookInfoBean {
            private String bookStatue; // "03" 已完结

            public String getBookStatue() {
                return bookStatue;
            }
        }

        public static class OtherBookInfoBean {
            private String bookId;
            private String bookName;
            private String authorName;
            private String bookImg;
            private String introduction;
            private String categoryName;
            private String categoryColor;
            private String wordCount;
            /**
             * readPercent is a string, like wordCount and popularity, so it must be parsed before
             * any arithmetic.
             */
            private String readPercent;
            private String popularity;
            /**
             * itemSetId, sceneId and context are only stored and returned; nothing in this class
             * reads them.
             */
            private String itemSetId;
            private String sceneId;
            private String context;

            public String getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getBookImg() {
                return bookImg;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryColor() {
                return categoryColor;
            }

            public String getWordCount() {
                return wordCount;
            }

            public String getReadPercent() {
                return readPercent;
            }

            public String getPopularity() {
                return popularity;
            }

            public String getItemSetId() {
                return itemSetId;
            }

            public String getSceneId() {
                return sceneId;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
