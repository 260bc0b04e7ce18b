/*
 * Requests the posts of a topic, page by page. Topic, user, start offset and sort order are sent
 * as parameters to the topicPosts endpoint.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * topic相关帖子 列表 拉取接口
 */
public class TopicPostsRequest extends ParamRequestSpec {
    private String topicId;
    private String userId;
    private int start;
    private int type;
    private int sort;

    public TopicPostsRequest(String topicId, String userId, int start, int type, int sort) {
        super(UrlManager.Api.topicPosts().getDomainName(), 0);

        this.topicId = topicId;
        this.userId = userId;
        this.start = start;
        this.type = type;
        this.sort = sort;
        // A negative start is clamped, so -5 becomes 0 and the server never receives a negative
        // offset.
        if (this.start < 0) {
            this.start = 0;
        }
    }

    @Override
    public String getPath() {
        return UrlManager.Api.topicPosts().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("topicId", topicId);
        params.put("userId", userId);
        // Sent as a decimal string after the clamp, for example "20".
        params.put("start", String.valueOf(start));
        params.put("sort", String.valueOf(sort));

        return params;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
