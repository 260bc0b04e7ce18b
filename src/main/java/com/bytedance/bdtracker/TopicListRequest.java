/*
 * Describes a topic-list request to UrlManager's topic-list entry. The constructor stores the
 * values it is given, and getParams turns the topic id, user id, start offset, sort and data type
 * into string query parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

public class TopicListRequest extends ParamRequestSpec {

    private String topicId;
    private String userId;
    private int start;
    private int pageSize;
    private int sort;
    private int dataType;

    public TopicListRequest(String topicId, String userId, int start,int pageSize, int sort, int dataType) {
        super(UrlManager.instance.getTopicListUrl().getDomainName(), 0);
        this.topicId = topicId;
        this.userId = userId;
        this.start = start;
        this.pageSize = pageSize;
        this.sort = sort;
        this.dataType = dataType;
        // A negative start is clamped to 0, so a start of -5 is sent as "start=0", while zero and
        // positive values pass through.
        if(this.start < 0){
            this.start = 0;
        }
    }

    @Override
    public String getPath() {
        return UrlManager.instance.getTopicListUrl().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map = new HashMap<>();
        // topicId and userId are put in unchanged, null included.
        map.put("topicId",topicId);
        map.put("userId",userId);
        // The ints are sent as decimal strings, so a sort of 2 becomes "2".
        map.put("start",String.valueOf(start));
        map.put("sort",String.valueOf(sort));
        map.put("dataType",String.valueOf(dataType));
        return map;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
