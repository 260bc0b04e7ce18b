/*
 * Models the store menu in three levels. DataBean is a first-level classification by name,
 * ListBean groups its entries by type, and ItemBean is a second-level entry with its own id, its
 * parent's flid, a name, a type and a position. Only type and position on ItemBean can change
 * after filling. Lists may be null when absent.
 */
package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * 书城的一级分类（name），每个一级分类下的分组（type 10/11）和二级分类项
 */
public class BookStoreClassificationBean {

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
                private int id; // 二级分类 id（thirdCateId）
                private int flid; // 所属一级分类 id
                private String name;
                /**
                 * An item's type is separate from its ListBean's type; setType changes only the
                 * item.
                 */
                private int type;
                /**
                 * position is independent of the item's index in its list; setPosition changes
                 * only this field.
                 */
                private int position;

                public int getId() {
                    return id;
                }

                public int getFlid() {
                    return flid;
                }

                public String getName() {
                    return name;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }
            }
        }
    }
}
