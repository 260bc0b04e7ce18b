/*
 * Builds the task-centre list request for the taskInfo endpoint, passing cnid and id as name/value
 * pairs.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 任务中心的任务列表 (TaskInfoBean); id 为空时取全部.
 */
public class TaskInfoRequest extends EndpointRequest {
    public TaskInfoRequest(String cnid, String id) {
        super(UrlManager.Api.taskInfo(), 0, "cnid", cnid, "id", id);
    }
}
