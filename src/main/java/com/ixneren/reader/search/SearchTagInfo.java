package com.ixneren.reader.search;

import java.util.List;

/**
 * 搜索结果里的标签（按标签搜索）
 */
public class SearchTagInfo {

    private List<Tag> list;

    public List<Tag> getList() {
        return list;
    }

    public static class Tag {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
