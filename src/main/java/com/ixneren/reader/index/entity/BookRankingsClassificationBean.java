/*
 * Models the ranking menu in three levels. Each DataBean is a named classification holding
 * ListBean groups, and each group holds ItemBean entries with a display name, an action URL, a
 * long bdid and a type. Only ItemBean has setters, for bdid and type, so everything else stays as
 * it was filled. Any of the lists may be null when absent.
 */
package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * 排行榜的分类（name），每个分类下的榜单分组（type 10）和榜单项
 */
public class BookRankingsClassificationBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int type;
            private List<ItemBean> item;

            public int getType() {
                return type;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String name;
                private String actionUrl;
                private long bdid;
                private int type;

                public String getName() {
                    return name;
                }

                public String getActionUrl() {
                    return actionUrl;
                }

                public long getBdid() {
                    return bdid;
                }

                /**
                 * Only bdid and type can change after filling; name and actionUrl keep the values
                 * they were given.
                 */
                public void setBdid(long bdid) {
                    this.bdid = bdid;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
